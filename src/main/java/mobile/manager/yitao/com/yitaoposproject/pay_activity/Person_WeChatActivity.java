/*
 * Takes a personal WeChat payment or refund toward the current order, possibly as one part of a
 * split payment. onResume picks the mode from YitaoAppcation.curtag (1 means refund with order
 * type 5, otherwise collection with order type 1) and prefills the outstanding amount. onClick
 * validates the entry and appends a PayFlowsMel to the shared payFlowsMelList. It then either
 * lowers Total_daifu or, once the amount is covered, records change and hands the order to
 * CommonUtil.order_add.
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
import mobile.manager.yitao.com.yitaoposproject.utils.Edit_TextWatcher;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.TimeUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;

/**
 * 个人微信支付界面
 */
public class Person_WeChatActivity extends BaseActivity implements  View.OnClickListener {
    private TextView tv_ds_cash;
    private Button btn_queding_cash;
    private EditText Et_shou;
    private static String Money;
    private PaymentMel payment;
    private TextView tv_sk;
    private static final String EXTRA_CONTENT = "content";
    private int orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_wx);
        tv_ds_cash = (TextView) findViewById(R.id.tv_ds_cash);
        btn_queding_cash = (Button) findViewById(R.id.btn_queding_cash);
        Et_shou = (EditText) findViewById(R.id.Et_shou);
        tv_sk = (TextView) findViewById(R.id.tv_sk);
        btn_queding_cash.setOnClickListener(this);
        // Scans the shared payment list for the entry named "个人微信", and the last match wins.
        // onClick uses payment without a check, so that entry must exist before the button is
        // tapped.
        for(int i=0;i<YitaoAppcation.getPamentList().size();i++)
        {
            if(YitaoAppcation.getPamentList().get(i).getPayname().equals("个人微信"))
            {
                payment=YitaoAppcation.getPamentList().get(i);
            }
        }
        Et_shou.addTextChangedListener(new Edit_TextWatcher(Et_shou));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return to this tab, so the shown amount reflects what
        // other payment tabs left outstanding.
        if (YitaoAppcation.curtag == 1) {
            orderType = 5;
            tv_ds_cash.setText("待退：" + YitaoAppcation.Total_daifu);
            tv_sk.setText("退款：");
        } else {
            tv_ds_cash.setText("待收：" + YitaoAppcation.Total_daifu);
            orderType = 1;
            tv_sk.setText("收款：");
        }
        Et_shou.setText(YitaoAppcation.Total_daifu + "");
    }



    @Override
    public void onClick(View v) {
        if (Et_shou.getText().toString().equals("")) {
            ToastUtil.show("请输入收款金额");
            return;
        }
        if (Double.parseDouble(Et_shou.getText().toString()) <= 0) {
            ToastUtil.show("请输入大于0的金额！");
            return;
        }
        // In refund mode the amount may not exceed what is still to be refunded, so a refund never
        // produces change.
        if (YitaoAppcation.curtag == 1 && Double.parseDouble(Et_shou.getText().toString()) > Double.parseDouble(YitaoAppcation.Total_daifu)) {
            ToastUtil.show("退款金额不能大于待退金额");
            return;
        }
        double Total = 0;
        double Total_shou = 0;
        // With no outstanding amount yet, the whole order total is the base; otherwise only the
        // remainder is.
        if (TextUtils.isEmpty(YitaoAppcation.Total_daifu)) {
            Total = Double.parseDouble(YitaoAppcation.Total);
            Total_shou = Double.parseDouble(Et_shou.getText().toString());
        } else {
            Total = Double.parseDouble(YitaoAppcation.Total_daifu);
            Total_shou = Double.parseDouble(Et_shou.getText().toString());
        }

        PayFlowsMel payflowsmel =new PayFlowsMel();
        payflowsmel.setPayAmt(Total_shou);
        payflowsmel.setPaymentName(payment.getPayname());
        payflowsmel.setPaymentId(payment.getPaymentid());
        payflowsmel.setPaymentCode(payment.getPaycode());
        payflowsmel.setOrderDate(TimeUtil.getCurDate());
        payflowsmel.setOrderNo(YitaoAppcation.getOrderNO());
        // The flow is added before the balance check, so a partial payment stays in the shared
        // list next to flows from other tabs.
        YitaoAppcation.payFlowsMelList.add(payflowsmel);

       // Example: with 50 outstanding, entering 20 leaves 30 due; entering 60 gives -10, so
       // giveChange becomes 10 and the order is submitted.
       double shu=Total-Total_shou;
        if (shu > 0) {
            YitaoAppcation.Total_daifu=SystemUtil.getformatNUM(shu);
            ToastUtil.show("支付已成功！仍需支付" + YitaoAppcation.Total_daifu);
            tv_ds_cash.setText((YitaoAppcation.curtag == 1 ? "待退：" : "待收：") + YitaoAppcation.Total_daifu);
            Et_shou.setText(YitaoAppcation.Total_daifu + "");
        } else {
            YitaoAppcation.giveChange=Total_shou-Total;
            // Submits with the full order total, not the last partial amount.
            CommonUtil.order_add(context, YitaoAppcation.getOrderNO(), payment, null, YitaoAppcation.Total, null, null, orderType);
        }
    }
}
