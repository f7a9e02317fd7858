/*
 * Fields are read only through getters. The _id key has no getter and is set by LiteOrm on insert.
 * paymentid, paycode and payname are all text, so comparisons must use equals.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * A payment method from Seller/GetPaymentList, kept both in its table and in the preferences.
 */
@Table("paymentmel")
public class PaymentMel implements Serializable {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("_id")
    private int id;

    String paymentid;
    String paycode;
    String payname;

    public String getPaymentid() {
        return paymentid;
    }

    public String getPaycode() {
        return paycode;
    }

    public String getPayname() {
        return payname;
    }
}
