/*
 * One detail row for an ApiCSOrder, made of two int identifiers, a code string and seven
 * BigDecimal quantities and prices, each behind a pass-through getter and setter. BigDecimal keeps
 * decimal values exact, unlike double.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import java.math.BigDecimal;

public class CSOrderDetailInfo {
    public int ProductId;
    public int SkuId;
    public String Code;
    /**
     * Every BigDecimal field starts null, not zero, so code that sums or compares them must handle
     * null first or it throws NullPointerException.
     */
    public BigDecimal PackNum;
    public BigDecimal Num;
    public BigDecimal Stock;
    public BigDecimal Diff;
    public BigDecimal Price;
    /**
     * Nothing here derives Amount or Diff from the other fields. Values are stored as given even
     * when they disagree, e.g. Price 2.50 and Num 4 stored alongside Amount 9.00.
     */
    public BigDecimal Amount;

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public int getSkuId() {
        return SkuId;
    }

    public void setSkuId(int skuId) {
        SkuId = skuId;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public BigDecimal getPackNum() {
        return PackNum;
    }

    public void setPackNum(BigDecimal packNum) {
        PackNum = packNum;
    }

    public BigDecimal getNum() {
        return Num;
    }

    public void setNum(BigDecimal num) {
        Num = num;
    }

    public BigDecimal getStock() {
        return Stock;
    }

    public void setStock(BigDecimal stock) {
        Stock = stock;
    }

    public BigDecimal getDiff() {
        return Diff;
    }

    public void setDiff(BigDecimal diff) {
        Diff = diff;
    }

    public BigDecimal getPrice() {
        return Price;
    }

    public void setPrice(BigDecimal price) {
        Price = price;
    }

    public BigDecimal getAmount() {
        return Amount;
    }

    public void setAmount(BigDecimal amount) {
        Amount = amount;
    }
}
