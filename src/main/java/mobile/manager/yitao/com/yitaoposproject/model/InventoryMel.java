/*
 * Serializable inventory record for one SKU. It holds the names and ids of the product, category,
 * brand and SKU, two stock strings, a picture URL string and four prices. Getters and setters pass
 * values through unchanged. toString builds a one-line text from the descriptive fields and leaves
 * the price and SKU fields out.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class InventoryMel implements Serializable {

    public String productname;
    public int productid;
    public String catename;
    public String cateid;
    public String brandname;
    public String skuname;
    /**
     * stock and pdian_stock are both Strings, so comparing them or taking a difference needs
     * parsing by the caller, and null or non-numeric text fails at that step.
     */
    public String stock;
    public String picurl;
    public String pdian_stock;

    public int skuid;
    public String code;

    /**
     * PurcPrice is a double while the other three prices are BigDecimal. Mixing them needs a
     * conversion such as BigDecimal.valueOf(PurcPrice), which gives 0.1 for 0.1, whereas new
     * BigDecimal(0.1) keeps the full binary expansion.
     */
    public double PurcPrice;
    public BigDecimal SalePrice;
    public BigDecimal VipPrice;
    /**
     * The BigDecimal fields start null, so arithmetic on an unset price or factor throws
     * NullPointerException.
     */
    public BigDecimal PackFactor;

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public double getPurcPrice() {
        return PurcPrice;
    }

    public void setPurcPrice(double purcPrice) {
        PurcPrice = purcPrice;
    }

    public BigDecimal getSalePrice() {
        return SalePrice;
    }

    public void setSalePrice(BigDecimal salePrice) {
        SalePrice = salePrice;
    }

    public BigDecimal getVipPrice() {
        return VipPrice;
    }

    public void setVipPrice(BigDecimal vipPrice) {
        VipPrice = vipPrice;
    }

    public BigDecimal getPackFactor() {
        return PackFactor;
    }

    public void setPackFactor(BigDecimal packFactor) {
        PackFactor = packFactor;
    }

    public int getSkuid() {
        return skuid;
    }

    public void setSkuid(int skuid) {
        this.skuid = skuid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getSkuname() {
        return skuname;
    }

    public void setSkuname(String skuname) {
        this.skuname = skuname;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPdian_stock() {
        return pdian_stock;
    }

    public void setPdian_stock(String pdian_stock) {
        this.pdian_stock = pdian_stock;
    }

    /**
     * Covers nine fields and omits skuid, code and the four prices. Every value except pdian_stock
     * is wrapped in single quotes, e.g. productid 12 with a null pdian_stock gives
     * "productid='12'" and "pdian_stock=null".
     */
    @Override
    public String toString() {
        return "InventoryMel{" +
                "productname='" + productname + '\'' +
                ", productid='" + productid + '\'' +
                ", catename='" + catename + '\'' +
                ", cateid='" + cateid + '\'' +
                ", brandname='" + brandname + '\'' +
                ", skuname='" + skuname + '\'' +
                ", stock='" + stock + '\'' +
                ", picurl='" + picurl + '\'' +
                ", pdian_stock=" + pdian_stock +
                '}';
    }
}
