/*
 * Read-only merchant details, with sellerid and sellername also public. Being Serializable, it can
 * be kept in the preferences and read back as a copy, whose changes do not reach the stored value.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import java.io.Serializable;

/**
 * The merchant from login data.sellerinfo. logo is an image URL.
 */
public class SellerInfo implements Serializable {
    public String sellerid;
    public String sellername;
    String contacts;
    String mobile;
    String email;
    String address;
    String logo;

    public String getSellerid() {
        return sellerid;
    }

    public String getSellername() {
        return sellername;
    }

    public String getContacts() {
        return contacts;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getLogo() {
        return logo;
    }
}
