/*
 * Flattens a product and one of its SKUs into a single row of the LiteOrm table productall, and
 * adds car_ fields holding a count and two totals. Its SKU fields repeat ProductSku and its
 * product fields repeat Product, but here every one is a String. Copying in therefore needs
 * conversions, such as int measureflag and int isdiscount to text. All state is in public fields
 * with pass-through getters and setters. Nothing here computes totals, so callers fill the car_
 * fields themselves and keep them consistent with the price strings.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("productall")
public class Product_SKuMel implements Serializable {
    /**
     * The auto-increment key in column _id is set by the database on insert and cannot be reached
     * through any accessor in this class.
     */
    @Column("_id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
   /*从productsku中copy过来之后，转成String,下面是输入之后计算进行保存的*/
   public String car_num;
   /**
    * The car_totalprice and car_totalprice_vip doubles are not derived from car_num or from the
    * price strings, so a caller that changes the count must also set both totals itself.
    */
   public double car_totalprice;
    public double car_totalprice_vip;
    /**
     * cartnum_dgg has no initializer, so it reads null until set, unlike duoguige, which starts
     * false.
     */
    public String cartnum_dgg;
    public boolean duoguige=false;

    public String getCartnum_dgg() {
        return cartnum_dgg;
    }

    public void setCartnum_dgg(String cartnum_dgg) {
        this.cartnum_dgg = cartnum_dgg;
    }

    public boolean isDuoguige() {
        return duoguige;
    }

    public void setDuoguige(boolean duoguige) {
        this.duoguige = duoguige;
    }

    /**
     * The VIP total is stored apart from car_totalprice, and setting one leaves the other
     * unchanged.
     */
    public double getCar_totalprice_vip() {
        return car_totalprice_vip;
    }

    public void setCar_totalprice_vip(double car_totalprice_vip) {
        this.car_totalprice_vip = car_totalprice_vip;
    }

    public String getCar_num() {
        return car_num;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public double getCar_totalprice() {
        return car_totalprice;
    }

    public void setCar_totalprice(double car_totalprice) {
        this.car_totalprice = car_totalprice;
    }

    public String getSkuid() {
        return skuid;
    }

    public void setSkuid(String skuid) {
        this.skuid = skuid;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSkuname() {
        return skuname;
    }

    public void setSkuname(String skuname) {
        this.skuname = skuname;
    }

    /**
     * Stock values are text, so numeric comparisons need parsing first; comparing the strings
     * directly would put "10" before "9".
     */
    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getStocklow() {
        return stocklow;
    }

    public void setStocklow(String stocklow) {
        this.stocklow = stocklow;
    }

    public String getStoreplace() {
        return storeplace;
    }

    public void setStoreplace(String storeplace) {
        this.storeplace = storeplace;
    }

    /**
     * specvalues and specprops are passed through as opaque text, and this class neither splits
     * nor validates them.
     */
    public String getSpecvalues() {
        return specvalues;
    }

    public void setSpecvalues(String specvalues) {
        this.specvalues = specvalues;
    }

    public String getUnitname() {
        return unitname;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }

    public String getUnitid() {
        return unitid;
    }

    public void setUnitid(String unitid) {
        this.unitid = unitid;
    }

    public String getSpecprops() {
        return specprops;
    }

    public void setSpecprops(String specprops) {
        this.specprops = specprops;
    }

    public String getPurcprice() {
        return purcprice;
    }

    public void setPurcprice(String purcprice) {
        this.purcprice = purcprice;
    }

    /**
     * Sale and VIP prices come back as raw strings; "12.50" must go through Double.parseDouble to
     * give 12.5 before any arithmetic.
     */
    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public String getVipprice() {
        return vipprice;
    }

    public void setVipprice(String vipprice) {
        this.vipprice = vipprice;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * measureflag is a String here while ProductSku stores an int, so a copied value must be
     * converted, e.g. 1 to "1", and parsed back for numeric checks.
     */
    public String getMeasureflag() {
        return measureflag;
    }

    public void setMeasureflag(String measureflag) {
        this.measureflag = measureflag;
    }

    /**
     * isdefault is text with no default, and nothing here limits its values.
     */
    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    /**
     * These are the SKU fields, all held as text. Double.parseDouble throws NullPointerException
     * on a null price and NumberFormatException on non-numeric text, so callers must guard both
     * cases.
     */
    public String skuid;
    public String code;
    public String skuname;
    public String stock;
    public String stocklow;
    public String storeplace;
    public String specvalues;
    public String unitname;
    public String unitid;
    public String specprops;
    public String purcprice;
    public String saleprice;
    public String vipprice;
    public String weight;
    public String volume;
    public String measureflag;
    public String isdefault;

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getSellerid() {
        return sellerid;
    }

    public void setSellerid(String sellerid) {
        this.sellerid = sellerid;
    }

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }

    /**
     * isdiscount is text here but an int in Product.
     */
    public String getIsdiscount() {
        return isdiscount;
    }

    public void setIsdiscount(String isdiscount) {
        this.isdiscount = isdiscount;
    }

    public String getDiscountvalue() {
        return discountvalue;
    }

    public void setDiscountvalue(String discountvalue) {
        this.discountvalue = discountvalue;
    }

    public String getIsscore() {
        return isscore;
    }

    public void setIsscore(String isscore) {
        this.isscore = isscore;
    }

    public String getScorevalue() {
        return scorevalue;
    }

    public void setScorevalue(String scorevalue) {
        this.scorevalue = scorevalue;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getLowerstock() {
        return lowerstock;
    }

    public void setLowerstock(String lowerstock) {
        this.lowerstock = lowerstock;
    }

    public String getVendorid() {
        return vendorid;
    }

    public void setVendorid(String vendorid) {
        this.vendorid = vendorid;
    }

    public String getProductiondate() {
        return productiondate;
    }

    public void setProductiondate(String productiondate) {
        this.productiondate = productiondate;
    }

    public String getValiditydays() {
        return validitydays;
    }

    public void setValiditydays(String validitydays) {
        this.validitydays = validitydays;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProducttype() {
        return producttype;
    }

    public void setProducttype(String producttype) {
        this.producttype = producttype;
    }

    public String getSaleway() {
        return saleway;
    }

    public void setSaleway(String saleway) {
        this.saleway = saleway;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getRecommondtype() {
        return recommondtype;
    }

    public void setRecommondtype(String recommondtype) {
        this.recommondtype = recommondtype;
    }

    /**
     * addtime is plain text, and no date parsing or format check happens here.
     */
    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    /**
     * These are the product fields repeating Product, plus shopid, which Product lacks. Every
     * field here starts null because none has an initializer, so the getters can return null.
     */
    public String shopid;
    public String productid;
    public String sellerid;
    public String cateid;
    public String productname;
    public String shortname;
    public String mnemonic;
    public String isdiscount;
    public String discountvalue;
    public String isscore;
    public String scorevalue;
    public String brandid;
    public String lowerstock;
    public String vendorid;
    public String productiondate;
    public String validitydays;
    public String orders;
    public String status;
    public String producttype;
    public String saleway;
    public String picurl;
    public String recommondtype;
    public String addtime;
}
