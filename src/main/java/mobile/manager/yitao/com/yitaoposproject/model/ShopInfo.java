/*
 * Shop details from login, all kept as text. shopname and endtime are public, and endtime has no
 * getter, so it is read as a field.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import java.io.Serializable;

/**
 * The shop from login data.shopinfo. endtime is the licence expiry shown on the home screen and
 * printendstring the footer printed under each receipt.
 */
public class ShopInfo implements Serializable {
    String shopid;
    public String shopname;
    public String endtime;
    String printendstring;

    public String getShopid() {
        return shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public String getPrintendstring() {
        return printendstring;
    }
}
