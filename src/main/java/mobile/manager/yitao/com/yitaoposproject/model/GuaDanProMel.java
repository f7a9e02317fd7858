/*
 * Serializable holder of three package-private String fields (a product name, a product id and a
 * code). Outside the package they are read and replaced only through the plain getters and
 * setters.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import java.io.Serializable;

public class GuaDanProMel implements Serializable {
    String ProductName;
    String ProductId;
    String pcode;

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

}
