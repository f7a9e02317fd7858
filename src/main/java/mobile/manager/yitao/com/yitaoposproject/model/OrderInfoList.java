/*
 * Stores one line of a sale order as a row of the LiteOrm table orderinfolist, holding the item,
 * its prices, quantity, money, discount figures and score settings. The class only stores values
 * and computes nothing, so callers must set every total and discounted figure. Getters and setters
 * pass fields through unchanged. The Serializable marker lets a whole line move as one serialized
 * object.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * LiteOrm maps the class to this table name; renaming it points the class at a different table and
 * leaves rows already saved under the old name behind.
 */
@Table("orderinfolist")
public class OrderInfoList implements Serializable {
   /**
    * The primary key sits in column _id and the database fills it on insert, so a new line reads 0
    * until it has been saved, unless setId was called.
    */
   @Column("_id")
   @PrimaryKey(AssignType.AUTO_INCREMENT)
   private int Id;
   /**
    * Int fields default to 0, so a line whose seller, shop, order or row number was never set
    * stores 0 rather than an absent value.
    */
   int SellerId;
   int ShopId;
   int OrderId;
   /**
    * String fields start as empty text, so their getters give "" rather than null unless a setter
    * was handed null.
    */
   String OrderSN="";
   int RowNo;
   String ItemCode="";
   String ItemId="";
   /**
    * Price, quantity and money are separate doubles. SaleMoney is not derived from SalePrice times
    * SaleQty here, so a caller that changes one must update the others itself.
    */
   double OriginalPrice;
   double SalePrice;
   double SaleQty;
   double SaleMoney;
   String SalesmanCode="";
   String ItemName="";
   double VipPrice;
   double MinPrice;
   String UnitName="";
   int CategoryId=0;
   int BrandId;
   /**
    * The Bak fields hold a second set of price and money figures beside the live ones; this class
    * never copies between the two sets.
    */
   double BakSalePrice;
   double BakSaleMoney;/*折扣金额*/
   int BakDiscountType2;/*折扣类型*/
   double BakSalePrice2;/*折扣后售价*/
   double BakSaleMoney2;/*折扣后金额*/
   /**
    * The measure flag is text here with default "1", while ProductSku keeps measureflag as an int,
    * so copying between them needs a conversion.
    */
   String MeasureFlag="1";/*计量方式*/
   String ImagePath="";
   /**
    * Scoring is a text flag defaulting to "Y", not a boolean, so checks on it must compare
    * strings.
    */
   String IsScore="Y";/*IsScore:是否可积分*/
   int ScoreValue=0;/*积分值*/
   /**
    * TuiNum has no initializer and starts at 0.0.
    */
   double TuiNum;

    public double getTuiNum() {
        return TuiNum;
    }

    public void setTuiNum(double tuiNum) {
        TuiNum = tuiNum;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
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

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public String getOrderSN() {
        return OrderSN;
    }

    public void setOrderSN(String orderSN) {
        OrderSN = orderSN;
    }

    public int getRowNo() {
        return RowNo;
    }

    public void setRowNo(int rowNo) {
        RowNo = rowNo;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public double getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        OriginalPrice = originalPrice;
    }

    public double getSalePrice() {
        return SalePrice;
    }

    public void setSalePrice(double salePrice) {
        SalePrice = salePrice;
    }

    public double getSaleQty() {
        return SaleQty;
    }

    public void setSaleQty(double saleQty) {
        SaleQty = saleQty;
    }

    public double getSaleMoney() {
        return SaleMoney;
    }

    public void setSaleMoney(double saleMoney) {
        SaleMoney = saleMoney;
    }

    public String getSalesmanCode() {
        return SalesmanCode;
    }

    public void setSalesmanCode(String salesmanCode) {
        SalesmanCode = salesmanCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public double getVipPrice() {
        return VipPrice;
    }

    public void setVipPrice(double vipPrice) {
        VipPrice = vipPrice;
    }

    public double getMinPrice() {
        return MinPrice;
    }

    public void setMinPrice(double minPrice) {
        MinPrice = minPrice;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public int getBrandId() {
        return BrandId;
    }

    public void setBrandId(int brandId) {
        BrandId = brandId;
    }

    public double getBakSalePrice() {
        return BakSalePrice;
    }

    public void setBakSalePrice(double bakSalePrice) {
        BakSalePrice = bakSalePrice;
    }

    public double getBakSaleMoney() {
        return BakSaleMoney;
    }

    public void setBakSaleMoney(double bakSaleMoney) {
        BakSaleMoney = bakSaleMoney;
    }

    public int getBakDiscountType2() {
        return BakDiscountType2;
    }

    public void setBakDiscountType2(int bakDiscountType2) {
        BakDiscountType2 = bakDiscountType2;
    }

    public double getBakSalePrice2() {
        return BakSalePrice2;
    }

    public void setBakSalePrice2(double bakSalePrice2) {
        BakSalePrice2 = bakSalePrice2;
    }

    public double getBakSaleMoney2() {
        return BakSaleMoney2;
    }

    public void setBakSaleMoney2(double bakSaleMoney2) {
        BakSaleMoney2 = bakSaleMoney2;
    }

    public String getMeasureFlag() {
        return MeasureFlag;
    }

    public void setMeasureFlag(String measureFlag) {
        MeasureFlag = measureFlag;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public String getIsScore() {
        return IsScore;
    }

    public void setIsScore(String isScore) {
        IsScore = isScore;
    }

    public int getScoreValue() {
        return ScoreValue;
    }

    public void setScoreValue(int scoreValue) {
        ScoreValue = scoreValue;
    }
}
