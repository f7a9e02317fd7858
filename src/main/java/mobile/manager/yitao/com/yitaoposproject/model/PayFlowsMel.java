/*
 * Stores one payment record per row of the LiteOrm table PayFlows, tying a paid amount, change,
 * card number and payment and currency details to an order number and date. Seller and shop have
 * no setters. Instead their getters refill the fields from the application-wide seller and shop
 * objects on every call, so the values follow those objects at the moment of reading. All other
 * fields go through plain pass-through accessors.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;

@Table("PayFlows")
public class PayFlowsMel implements Serializable {
    /**
     * Unlike the other tables in this package, the key column is named Id, not _id; the database
     * assigns it on insert.
     */
    @Column("Id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int Id;
    int SellerId;
    int ShopId;
   String OrderDate="";  /*支付时间*/
   String OrderNo="";   /*售单，退货单，充值单号*/
   int PayFlag=1;
   String PaymentId="";
   String PaymentCode="";
   String PaymentName="";
   int CurrencyId;
   String CurrencyCode="";
   String CurrencyName="";
   double PayAmt;
    String PayCardNo="";
    double ChgAmount;
    String Memo="";
    /**
     * WeiXinPayFlowJson and AliPayFlowJson hold text as given, and this class never parses them.
     */
    String WeiXinPayFlowJson="";
    String AliPayFlowJson="";

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * Re-reads the seller id from YitaoAppcation on each call and overwrites the field.
     * Integer.parseInt turns "12" into 12 but throws NumberFormatException on text such as "12a".
     * Until this getter has run, the field stays 0.
     */
    public int getSellerId() {
        SellerId= Integer.parseInt(YitaoAppcation.getSellerInfo().getSellerid());
        return SellerId;
    }

    /**
     * Uses the same pattern for the shop id, taken from YitaoAppcation's shop info and parsed. It
     * has the same failure on non-numeric text and the same 0 before the first call.
     */
    public int getShopId() {
        ShopId= Integer.parseInt(YitaoAppcation.getShopInfo().getShopid());
        return ShopId;
    }

    public int getPayFlag() {
        return PayFlag;
    }

    public void setPayFlag(int payFlag) {
        PayFlag = payFlag;
    }

    public String getPaymentId() {
        return PaymentId;
    }

    public void setPaymentId(String paymentId) {
        PaymentId = paymentId;
    }

    public String getPaymentCode() {
        return PaymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        PaymentCode = paymentCode;
    }

    public String getPaymentName() {
        return PaymentName;
    }

    public void setPaymentName(String paymentName) {
        PaymentName = paymentName;
    }

    public int getCurrencyId() {
        return CurrencyId;
    }

    public void setCurrencyId(int currencyId) {
        CurrencyId = currencyId;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public String getCurrencyName() {
        return CurrencyName;
    }

    public void setCurrencyName(String currencyName) {
        CurrencyName = currencyName;
    }

    public double getPayAmt() {
        return PayAmt;
    }

    public void setPayAmt(double payAmt) {
        PayAmt = payAmt;
    }

    public String getPayCardNo() {
        return PayCardNo;
    }

    public void setPayCardNo(String payCardNo) {
        PayCardNo = payCardNo;
    }

    public double getChgAmount() {
        return ChgAmount;
    }

    public void setChgAmount(double chgAmount) {
        ChgAmount = chgAmount;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    public String getWeiXinPayFlowJson() {
        return WeiXinPayFlowJson;
    }

    public void setWeiXinPayFlowJson(String weiXinPayFlowJson) {
        WeiXinPayFlowJson = weiXinPayFlowJson;
    }

    public String getAliPayFlowJson() {
        return AliPayFlowJson;
    }

    public void setAliPayFlowJson(String aliPayFlowJson) {
        AliPayFlowJson = aliPayFlowJson;
    }
}
