/*
 * Caches a product's catalogue data as a row of the LiteOrm table Product. Almost every attribute
 * is a public String, including numeric-looking ones such as discount, score, stock and dates, so
 * callers parse them when they need numbers; only isdiscount is an int. Fields are public and are
 * also exposed through pass-through getters and setters, so both routes reach the same state.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * Product_SKuMel declares the same product fields under the same names for its own table, so
 * adding or renaming a field here leaves that copy unchanged.
 */
@Table("Product")
public class Product implements Serializable {

    /**
     * The auto-increment key in column _id is assigned by the database on insert. It is private
     * and has no accessor, so callers cannot read through this class which row an object came
     * from.
     */
    @Column("_id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    /**
     * productid is the product's own identifier, kept as text apart from the local _id key;
     * nothing here makes it unique.
     */
    public String productid;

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
     * isdiscount is an int here but a String in Product_SKuMel, so copying between the two classes
     * needs a conversion, e.g. 1 becomes "1".
     */
    public int getIsdiscount() {
        return isdiscount;
    }

    public void setIsdiscount(int isdiscount) {
        this.isdiscount = isdiscount;
    }

    /**
     * discountvalue and scorevalue are text. Converting them to numbers is left to callers, who
     * must handle null because these fields have no default.
     */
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

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    /**
     * The field declarations follow the accessors. All of them start as null, and isdiscount as 0,
     * because none has an initializer.
     */
    public String sellerid;
    public String cateid;
    public String productname;
    public String shortname;
    public String mnemonic;
    public int isdiscount;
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
