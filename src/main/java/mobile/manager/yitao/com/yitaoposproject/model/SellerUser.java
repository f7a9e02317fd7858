/*
 * Carries a seller-side user's account data as a Serializable object: identifiers, a cashier flag,
 * POS grant text, discount limits, contact number, and seller and shop names. It has no LiteOrm
 * annotations, so unlike the model classes beside it, this code does not map it to any table.
 * Every member is a plain getter or setter over fields that start as 0 or as empty text.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import java.io.Serializable;

public class SellerUser implements Serializable {
    int UserId;
    int SellerId;
    int ShopId;
    String UserName="";
    String NickName="";
    /**
     * IsCashier is an int rather than a boolean, so callers test it numerically; it is 0 until
     * set.
     */
    int IsCashier;
    String PosGrant="";
    /**
     * DiscountLimit is an int while DiscountAmount is a double; this class relates neither one to
     * the other nor to any order.
     */
    int DiscountLimit;
    double DiscountAmount;
    /**
     * Password and Salt are stored exactly as given, and this class neither transforms nor
     * compares them.
     */
    String Password="";
    String Salt="";
    String mobile="";/*这是登录时，返回的电话号码*/
    String sellername="";
    String shopname="";

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getSellerId() {
        return SellerId;
    }

    public void setSellerId(int sellerId) {
        SellerId = sellerId;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public int getIsCashier() {
        return IsCashier;
    }

    public void setIsCashier(int isCashier) {
        IsCashier = isCashier;
    }

    public String getPosGrant() {
        return PosGrant;
    }

    public void setPosGrant(String posGrant) {
        PosGrant = posGrant;
    }

    public int getDiscountLimit() {
        return DiscountLimit;
    }

    public void setDiscountLimit(int discountLimit) {
        DiscountLimit = discountLimit;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getSalt() {
        return Salt;
    }

    public void setSalt(String salt) {
        Salt = salt;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSellername() {
        return sellername;
    }

    public void setSellername(String sellername) {
        this.sellername = sellername;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }
}
