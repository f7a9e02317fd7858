/*
 * Order-history row that LiteOrm stores in the myorders table. Field names serve as column names,
 * which is why they keep their capitalised spelling. Renaming OrderNo or OrderType would break
 * queries that name those columns. Amounts and count are text; only OrderType is an int.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * One local order-history row. OrderType: 1 sale, 2 items returned, 3 whole order returned, 5 sale
 * in refund mode. Queries name the columns OrderNo and OrderType.
 */
@Table("myorders")
public class MyOrders implements Serializable {
    /**
     * Assigned by LiteOrm when the row is inserted. There is no accessor, so nothing here reads or
     * sets it.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("_id")
    private int id;

    String OrderNo;
    String Total;
    String Num;
    String CreatTime;
    String Sellername;
    String Youhui;
    /**
     * Stays 0 until setOrderType is called, and 0 is not one of the listed types.
     */
    int OrderType;

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getNum() {
        return Num;
    }

    public void setNum(String num) {
        Num = num;
    }

    public String getCreatTime() {
        return CreatTime;
    }

    public void setCreatTime(String creatTime) {
        CreatTime = creatTime;
    }

    public String getSellername() {
        return Sellername;
    }

    public void setSellername(String sellername) {
        Sellername = sellername;
    }

    public String getYouhui() {
        return Youhui;
    }

    public void setYouhui(String youhui) {
        Youhui = youhui;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }
}
