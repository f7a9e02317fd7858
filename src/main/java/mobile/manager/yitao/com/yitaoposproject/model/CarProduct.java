/*
 * Serializable cart entry that ties a Product_SKuMel to a code, a product id string and two int
 * positions. The accessors only store and return values, and nothing keeps the fields consistent
 * with each other.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import java.io.Serializable;

public class CarProduct implements Serializable {

    /**
     * Both indexes default to 0, which is also a valid first position, so an unset entry looks the
     * same as one pointing at index 0.
     */
    public int cate_index;
    public int pro_index;
    public String code;
    public Product_SKuMel productMel;
    public String ProductId;

    public Product_SKuMel getProductMel() {
        return productMel;
    }

    public void setProductMel(Product_SKuMel productMel) {
        this.productMel = productMel;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCate_index() {
        return cate_index;
    }

    public void setCate_index(int cate_index) {
        this.cate_index = cate_index;
    }

    public int getPro_index() {
        return pro_index;
    }

    public void setPro_index(int pro_index) {
        this.pro_index = pro_index;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }
}
