/*
 * Category row mapped by LiteOrm to the table "categorymel" and also Serializable. It carries
 * string ids, a name, a cart count kept as a string, and its own list of Product_SKuMel items.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.ArrayList;

@Table("categorymel")
public class CategoryMel implements Serializable {
    /**
     * The AUTO_INCREMENT key is assigned by the ORM on insert. The field is private and has no
     * getter or setter, so only the ORM or this class touches it.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("_id")
    private int id;

    /**
     * Kept as a String starting at "0", so counting up means parsing and formatting again, e.g.
     * "3" parsed to 3, plus 1, stored back as "4".
     */
    public String cartNum = "0";

    public String sellerid;
    public String parentid;
    public String cateid;
    public String name;

    public ArrayList<Product_SKuMel> getProduct_sKudata() {
        return product_sKudata;
    }

    public void setProduct_sKudata(ArrayList<Product_SKuMel> product_sKudata) {
        this.product_sKudata = product_sKudata;
    }

    /**
     * Starts empty so callers can add items at once. The getter returns this live list, so changes
     * made through it alter this object.
     */
    public ArrayList<Product_SKuMel> product_sKudata = new ArrayList<>();

    public String getCartNum() {
        return cartNum;
    }

    public void setCartNum(String cartNum) {
        this.cartNum = cartNum;
    }

    public String getSellerid() {
        return sellerid;
    }

    public void setSellerid(String sellerid) {
        this.sellerid = sellerid;
    }


    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
