/*
 * Container pairing header values (seller, shop, user, status, remark) with a list of
 * CSOrderDetailInfo rows. Callers fill the header through the setters or the public fields and add
 * rows to the list before passing the object on.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import java.util.ArrayList;
import java.util.List;

public class ApiCSOrder {
    public String SellerId;
    public String ShopId;
    public String UserId;
    /**
     * Defaults to 1, so an object that never calls setCheckStatus still carries 1 rather than
     * Java's default of 0.
     */
    public int CheckStatus = 1;
    public String Remark;


    /**
     * Starts as an empty ArrayList so add calls work at once. setListCSOrderDetailInfo replaces
     * the reference, and after a null is passed, later add calls throw.
     */
    public List<CSOrderDetailInfo> ListCSOrderDetailInfo = new ArrayList<>();

    public String getSellerId() {
        return SellerId;
    }

    public void setSellerId(String sellerId) {
        SellerId = sellerId;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getCheckStatus() {
        return CheckStatus;
    }

    public void setCheckStatus(int checkStatus) {
        CheckStatus = checkStatus;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public List<CSOrderDetailInfo> getListCSOrderDetailInfo() {
        return ListCSOrderDetailInfo;
    }

    public void setListCSOrderDetailInfo(List<CSOrderDetailInfo> listCSOrderDetailInfo) {
        ListCSOrderDetailInfo = listCSOrderDetailInfo;
    }
}
