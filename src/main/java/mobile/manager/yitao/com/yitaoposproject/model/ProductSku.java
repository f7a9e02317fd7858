/*
 * Keeps one SKU of a product, with its code, stock, prices, unit and specification, as a row of
 * the LiteOrm table productsku, using public fields with no accessors and no Serializable marker.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("productsku")
public class ProductSku{
    public String skuid;
    public String productid;
    public String sellerid;
    public String code;
    public String skuname;
    public String stock;
    public String stocklow;
    public String storeplace;
    public String orders;
    public String saleway;
    public String specvalues;
    public String unitid;
    public String purcprice;
    public String saleprice;
    public String vipprice;

    @Column("_id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    public String weight;
    public String volume;
    public String specprops;
    /**
     * measureflag is the only int here; Product_SKuMel holds the same field as a String.
     */
    public int measureflag;
    public String isdefault;
    public String unitname;
    public String shopid;
}
