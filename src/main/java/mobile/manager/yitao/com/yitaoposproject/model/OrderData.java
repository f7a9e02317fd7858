/*
 * Serializable bundle that groups one Order, one SellerUser, a list of PayFlowsMel and a list of
 * OrderInfoList with the seller, sale user and machine identifiers. The nested objects and lists
 * are created at construction so callers can fill them in place, and the setters swap whole
 * references.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderData implements Serializable{

    /**
     * Created eagerly, so getOrder returns null only after setOrder(null). The getter returns the
     * live object, so edits made through it change this bundle.
     */
    public Order order = new Order();
    public String SellerId;
    public String SaleUserId;

    public String MachineId;//机器id
    public String Machinecode;//机器编号

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        MachineId = machineId;
    }

    public String getMachinecode() {
        return Machinecode;
    }

    public void setMachinecode(String machinecode) {
        Machinecode = machinecode;
    }

    public String getSellerId() {
        return SellerId;
    }

    public void setSellerId(String sellerId) {
        SellerId = sellerId;
    }

    public String getSaleUserId() {
        return SaleUserId;
    }

    public void setSaleUserId(String saleUserId) {
        SaleUserId = saleUserId;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public SellerUser getSellerUser() {
        return sellerUser;
    }

    public void setSellerUser(SellerUser sellerUser) {
        this.sellerUser = sellerUser;
    }

    public SellerUser sellerUser = new SellerUser();
    /**
     * Both lists start empty and are returned live. Writing this object with Java serialization
     * succeeds only if every element is itself serializable, otherwise it throws
     * NotSerializableException.
     */
    public List<PayFlowsMel> PayFlowsList = new ArrayList<>();

    public List<PayFlowsMel> getPayFlowsList() {
        return PayFlowsList;
    }

    public void setPayFlowsList(List<PayFlowsMel> payFlowsList) {
        PayFlowsList = payFlowsList;
    }

    public List<OrderInfoList> getOrderInfoList() {
        return OrderInfoList;
    }

    public void setOrderInfoList(List<OrderInfoList> orderInfoList) {
        OrderInfoList = orderInfoList;
    }

    public List<OrderInfoList> OrderInfoList = new ArrayList<>();

}
