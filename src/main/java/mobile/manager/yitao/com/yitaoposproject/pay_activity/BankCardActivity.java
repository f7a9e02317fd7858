/*
 * Takes a bank-card payment or refund toward the order total held in YitaoAppcation. onCreate
 * picks the 银行卡 payment entry and sets the labels and order type from curtag, and onResume shows
 * the amount due from Total_daifu, or Total when nothing is pending. Each confirm adds a
 * PayFlowsMel to the shared payFlowsMelList. A partial amount lowers Total_daifu for the next
 * payment, while a full or larger one records change and submits the order.
 */
package mobile.manager.yitao.com.yitaoposproject.pay_activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.activity.BaseActivity;
import mobile.manager.yitao.com.yitaoposproject.model.PayFlowsMel;
import mobile.manager.yitao.com.yitaoposproject.model.PaymentMel;
import mobile.manager.yitao.com.yitaoposproject.utils.CommonUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.TimeUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;

public class BankCardActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 银行卡
     */
    private Button btn_queding_bankcard;
    private EditText Et_cardNO;
    private TextView Tv_daishou;
    private TextView tv_ds; //待付还是待收
    private TextView tv_shoukuan; //默认待付款
    private TextView tv_Sk; //收款还是退款
    /**
     * Bank-card entry from the shared payment list, chosen in onCreate; its name, id and code are
     * copied into every record and passed to order_add.
     */
    private PaymentMel payment;

    /**
     * 收银台界面
     */
    private static final String EXTRA_CONTENT = "content";
    private int ordertype;   // 退款为5，否则为1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tab_bankcard);

        Tv_daishou = (TextView) findViewById(R.id.Tv_daishou);
        tv_ds = (TextView) findViewById(R.id.tv_ds);
        tv_Sk = (TextView) findViewById(R.id.tv_Sk);
        tv_shoukuan = (TextView) findViewById(R.id.Et_shoukuan);
        Et_cardNO = (EditText) findViewById(R.id.Et_cardNO);
        btn_queding_bankcard = (Button) findViewById(R.id.btn_queding_bankcard);
        btn_queding_bankcard.setOnClickListener(this);

        // The loop scans the whole list without stopping, so if several entries are named 银行卡 the
        // last one is kept.
        for (int i = 0; i < YitaoAppcation.getPamentList().size(); i++) {
            if (YitaoAppcation.getPamentList().get(i).getPayname().equals("银行卡")) {
                payment = YitaoAppcation.getPamentList().get(i);
            }
        }


        // curtag 1 switches the screen to refund wording and order type 5; any other value means
        // collection with type 1.
        if (YitaoAppcation.curtag == 1) {
            tv_ds.setText("待退");
            tv_Sk.setText("退款");
            ordertype = 5;

        } else {
            tv_ds.setText("待收");
            tv_Sk.setText("收款");
            ordertype = 1;

        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every resume, so both fields follow the shared Total_daifu after another
        // payment screen changes it. With no earlier payment the whole Total is due.
        String due = TextUtils.isEmpty(YitaoAppcation.Total_daifu) ? YitaoAppcation.Total : YitaoAppcation.Total_daifu;
        Tv_daishou.setText(due + "");
        tv_shoukuan.setText(due + "");

    }

    @Override
    public void onClick(View v) {

        // An empty card number stops here, before any amount is parsed or any record is added.
        if (Et_cardNO.getText().toString().equals("")) {
            ToastUtil.show("请输入银行卡号");
            return;
        } else {
            double allAmount = 0;
            double payAmont = 0;

            // The amount due is the remainder in Total_daifu once an earlier partial payment has
            // set it, otherwise the whole Total; the amount paid always comes from the amount
            // field.
            if (TextUtils.isEmpty(YitaoAppcation.Total_daifu)) {
                allAmount = Double.parseDouble(YitaoAppcation.Total);
                payAmont = Double.parseDouble(tv_shoukuan.getText().toString());
            } else {
                allAmount = Double.parseDouble(YitaoAppcation.Total_daifu);
                payAmont = Double.parseDouble(tv_shoukuan.getText().toString());
            }
            //添加收款记录
            PayFlowsMel flows = new PayFlowsMel();
            flows.setPayAmt(payAmont);
            flows.setPaymentName(payment.getPayname());
            flows.setPaymentId(payment.getPaymentid());
            flows.setPaymentCode(payment.getPaycode());
            flows.setOrderDate(TimeUtil.getCurDate());
            flows.setPayCardNo(Et_cardNO.getText().toString());
            flows.setOrderNo(YitaoAppcation.getOrderNO());
            // The record is appended before the remainder is checked, so each confirm leaves one
            // entry whether or not the order completes.
            YitaoAppcation.payFlowsMelList.add(flows);

            // Example: 100 due and 60 entered gives 40, which becomes the new Total_daifu and
            // refills both fields; entering 100 gives 0 and goes to submission.
            double sy1 = allAmount - payAmont;
            if (sy1 > 0) { //仍有待收入
                //设置代收
                YitaoAppcation.Total_daifu = SystemUtil.getformatNUM(sy1);
                ToastUtil.show("支付已成功！仍需支付"+YitaoAppcation.Total_daifu);
                Tv_daishou.setText(YitaoAppcation.Total_daifu + "元");
                tv_shoukuan.setText("" + YitaoAppcation.Total_daifu);
            } else {
                YitaoAppcation.giveChange = payAmont - allAmount;
                // Submission passes the full Total, not the last amount paid, together with the
                // refund or collection order type chosen in onCreate.
                CommonUtil.order_add(context, YitaoAppcation.getOrderNO(), payment, null, YitaoAppcation.Total, null, null, ordertype);
            }
        }


    }
}
