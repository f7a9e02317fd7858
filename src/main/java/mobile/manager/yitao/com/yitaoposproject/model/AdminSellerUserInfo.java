/*
 * Holds the logged-in account's ids and names with getters only; username is also a public field.
 * Because it is Serializable, it can go through SharedPreferencesUtil.putPreferences or an Intent
 * extra.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import java.io.Serializable;

/**
 * The logged-in account from login data.adminselleruserinfo. username is also parsed as an int
 * staff number by the order code.
 */
public class AdminSellerUserInfo implements Serializable {
    String userid;
    String sellerid;
    String shopid;
    public String username;
    String nickname;
    String shopname;

    public String getUserid() {
        return userid;
    }

    public String getSellerid() {
        return sellerid;
    }

    public String getShopid() {
        return shopid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getShopname() {
        return shopname;
    }
}
