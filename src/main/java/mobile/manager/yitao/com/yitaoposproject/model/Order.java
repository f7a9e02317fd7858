/*
 * Serializable order header holding sale amounts, member and category details, source identifiers
 * and payment totals, each behind a getter and setter. Most String fields start as "" and a few
 * ints start at non-zero defaults, so a freshly built Order already carries values. OrderData
 * creates one by default. Money amounts use double, so sums carry binary rounding.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import java.io.Serializable;

public class Order implements Serializable {

    /**
     * DataFlag is public while every other field is package-private, so code in other packages can
     * set it directly but reaches the rest only through the accessors.
     */
    public int DataFlag;
    /**
     * Discount and DiscountRate are separate doubles, and nothing here keeps them in step, so
     * setting one leaves the other unchanged.
     */
    double Discount;    //折扣

    public int getDataFlag() {
        return DataFlag;
    }

    public void setDataFlag(int dataFlag) {
        this.DataFlag = dataFlag;
    }

    public double getDiscount() {
        return Discount;
    }

    public void setDiscount(double discount) {
        this.Discount = discount;
    }

    int Id;
    int SellerId;
    int ShopId;
    /**
     * Strings default to "" rather than null, so callers can call length or equals on them without
     * a null check unless a setter has stored null.
     */
    String OrderSN = "";
    /**
     * Amounts are double, e.g. 0.1 + 0.2 gives 0.30000000000000004, so totals built from them may
     * need rounding before display or comparison.
     */
    double SaleMoney;
    int CategoryId;
    double YingTuiAmount;
    /**
     * Source has no getter or setter, so only code in this package can change it from its default
     * of 2.
     */
    int Source = 2;
    int SourceOrderId;
    String SourceOrderNo = "";
    String OrderDateTime = "";
    int UserId;
    /**
     * Defaults to 1 instead of 0, so getOrderType on a new Order returns 1 until setOrderType
     * runs.
     */
    int OrderType = 1;
    int MemberId;
    String MemberCode = "";
    String MemberCardNo = "";
    String MemberName = "";
    String MemberPhone = "";
    String Birthday = "";
    String CategoryCode = "";
    String CategoryName = "";
    String Scheme = "";
    double DiscountRate;
    String IsCountScore = "";
    String IsSaving = "";
    /**
     * Netreceipts and Givechange are stored independently, and nothing here derives one from the
     * other or from SaleMoney. For example, receipts of 100.0 with SaleMoney 86.5 do not set
     * Givechange to 13.5.
     */
    double Netreceipts;
    double Givechange;
    /**
     * Starts as "" like the other strings, but its setter accepts null, and after that the
     * empty-string default is gone.
     */
    String WxSheetNo = "";

    public int getSourceOrderId() {
        return SourceOrderId;
    }

    public void setSourceOrderId(int sourceOrderId) {
        SourceOrderId = sourceOrderId;
    }

    public String getOrderDateTime() {
        return OrderDateTime;
    }

    public void setOrderDateTime(String orderDateTime) {
        OrderDateTime = orderDateTime;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public double getNetreceipts() {
        return Netreceipts;
    }

    public void setNetreceipts(double netreceipts) {
        Netreceipts = netreceipts;
    }

    public double getGivechange() {
        return Givechange;
    }

    public void setGivechange(double givechange) {
        Givechange = givechange;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public int getSellerId() {
        return SellerId;
    }

    public void setSellerId(int sellerId) {
        this.SellerId = sellerId;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        this.ShopId = shopId;
    }

    public String getOrderSN() {
        return OrderSN;
    }

    public void setOrderSN(String orderSN) {
        this.OrderSN = orderSN;
    }

    public double getSaleMoney() {
        return SaleMoney;
    }

    public void setSaleMoney(double saleMoney) {
        this.SaleMoney = saleMoney;
    }

    public double getYingTuiAmount() {
        return YingTuiAmount;
    }

    public void setYingTuiAmount(double yingTuiAmount) {
        this.YingTuiAmount = yingTuiAmount;
    }

    public String getSourceOrderNo() {
        return SourceOrderNo;
    }

    public void setSourceOrderNo(String sourceOrderNo) {
        this.SourceOrderNo = sourceOrderNo;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        this.UserId = userId;
    }

    public int getMemberId() {
        return MemberId;
    }

    public void setMemberId(int memberId) {
        this.MemberId = memberId;
    }

    public String getMemberCode() {
        return MemberCode;
    }

    public void setMemberCode(String memberCode) {
        this.MemberCode = memberCode;
    }

    public String getMemberCardNo() {
        return MemberCardNo;
    }

    public void setMemberCardNo(String memberCardNo) {
        this.MemberCardNo = memberCardNo;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        this.MemberName = memberName;
    }

    public String getMemberPhone() {
        return MemberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.MemberPhone = memberPhone;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        this.Birthday = birthday;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        this.CategoryId = categoryId;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.CategoryCode = categoryCode;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.CategoryName = categoryName;
    }

    public String getScheme() {
        return Scheme;
    }

    public void setScheme(String scheme) {
        this.Scheme = scheme;
    }

    public double getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(double discountRate) {
        this.DiscountRate = discountRate;
    }

    public String getIsCountScore() {
        return IsCountScore;
    }

    public void setIsCountScore(String isCountScore) {
        this.IsCountScore = isCountScore;
    }

    public String getIsSaving() {
        return IsSaving;
    }

    public void setIsSaving(String isSaving) {
        this.IsSaving = isSaving;
    }

    public String getWxSheetNo() {
        return WxSheetNo;
    }

    public void setWxSheetNo(String wxSheetNo) {
        this.WxSheetNo = wxSheetNo;
    }
}
