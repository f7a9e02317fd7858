/*
 * Takes a cash payment or refund toward the order total held in YitaoAppcation and shows the
 * change while the amount is typed. onCreate picks the 现金 payment entry and the order type from
 * curtag, onResume prefills the pending amount, and a text watcher compares each edit with the
 * amount due. Confirming validates the amount and appends a PayFlowsMel to the shared
 * payFlowsMelList. It then either lowers Total_daifu to the remainder or stores the change and
 * submits the order with CommonUtil.order_add.
 */
package mobile.manager.yitao.com.yitaoposproject.pay_activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

public class CashActivity extends BaseActivity implements View.OnClickListener {


    /**
     *现金活动
     */
    private EditText Et_shou; //收款金额
    private TextView tv_givechange;
    private TextView tv_ds_cash;  //待付还是待收
    private TextView tv_sk; //收款还是退款
    private RelativeLayout re_zhaoling;
    /**
     * Cash entry from the shared payment list; if several entries are named 现金, the loop in
     * onCreate keeps the last.
     */
    private PaymentMel payment;
    private Button btn_queding_cash;
    private static String Money;


    /**
     * 收银台界面
     */
    private static final String EXTRA_CONTENT = "content";

    /**
     * 5 for a refund (curtag 1) and 1 for a collection; passed to order_add once the amount due is
     * covered.
     */
    private int orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tab_cash);
        initview();
        for (int i = 0; i < YitaoAppcation.getPamentList().size(); i++) {
            if (YitaoAppcation.getPamentList().get(i).getPayname().equals("现金")) {
                payment = YitaoAppcation.getPamentList().get(i);
            }
        }

        if (YitaoAppcation.curtag == 1) {
            // The change row is only shown when collecting; in refund mode the watcher still
            // computes change, but the row is hidden.
            re_zhaoling.setVisibility(View.GONE);
            orderType = 5;
        } else {
            re_zhaoling.setVisibility(View.VISIBLE);
            orderType = 1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (YitaoAppcation.curtag == 1) {
            tv_ds_cash.setText("待退：" + YitaoAppcation.Total_daifu);
            tv_sk.setText("退款：");
        } else {
            tv_ds_cash.setText("待收：" + YitaoAppcation.Total_daifu);
            tv_sk.setText("收款：");
        }

        // Prefills the amount with the pending remainder, so confirming without editing pays
        // exactly what is owed; setting the text also fires the change watcher.
        Et_shou.setText("" + YitaoAppcation.Total_daifu);
    }

    private void initview() {
        tv_sk = (TextView) findViewById(R.id.tv_sk);
        tv_givechange = (TextView) findViewById(R.id.tv_givechange);
        tv_ds_cash = (TextView) findViewById(R.id.tv_ds_cash);
        re_zhaoling = (RelativeLayout) findViewById(R.id.re_zhaoling);
        btn_queding_cash = (Button) findViewById(R.id.btn_queding_cash);
        btn_queding_cash.setOnClickListener(this);
        Et_shou = (EditText) findViewById(R.id.Et_shou);
        // Recomputes the change in tv_givechange on every edit of the amount field, including the
        // programmatic edits made in onResume and onClick.
        Et_shou.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." is not a number yet.
                if (s.length() > 0 && !s.toString().equals(".")) {
                    Double allmoney = Double.parseDouble(TextUtils.isEmpty(YitaoAppcation.Total_daifu) ? YitaoAppcation.Total : YitaoAppcation.Total_daifu);
                    Double givemoney = Double.parseDouble(s.toString());
                    // Change is measured against the amount still due: 40 due with 50 typed shows 10.00.
                    if (givemoney > allmoney) {
                        tv_givechange.setText(SystemUtil.getformatNUM(givemoney-allmoney));
                    } else {
                        tv_givechange.setText("0.00");
                    }

                } else {
                    tv_givechange.setText("0.00");
                }
            }
        });

    }


    @Override
    public void onClick(View v) {

        // Empty input or a lone dot would make parseDouble throw, so both are refused first.
        if (Et_shou.getText().toString().equals("") || Et_shou.getText().toString().equals(".")) {
            ToastUtil.show("请输入金额！");
            return;
        }

        // Zero and negative amounts are refused, so every stored record has a positive amount.
        if (Double.parseDouble(Et_shou.getText().toString()) <= 0) {
            ToastUtil.show("请输入大于0的金额！");
            return;
        }

        if(YitaoAppcation.curtag==1){
            // Only refunds are capped. With 30 pending, entering 40 is refused. A collection may
            // be larger, and the excess becomes change. With nothing paid yet, the whole Total is pending.
            if (Double.parseDouble(Et_shou.getText().toString()) > Double.parseDouble(TextUtils.isEmpty(YitaoAppcation.Total_daifu) ? YitaoAppcation.Total : YitaoAppcation.Total_daifu)) {
                ToastUtil.show("退款金额不能大于待退金额");
                return;
            }
        }


        double allAmount = 0;
        double payAmont = 0;

        // The amount due is the pending Total_daifu, or the whole Total before any partial
        // payment.
        if (TextUtils.isEmpty(YitaoAppcation.Total_daifu)) {
            allAmount = Double.parseDouble(YitaoAppcation.Total);
            payAmont = Double.parseDouble(Et_shou.getText().toString());
        } else {
            allAmount = Double.parseDouble(YitaoAppcation.Total_daifu);
            payAmont = Double.parseDouble(Et_shou.getText().toString());
        }

        //添加收款记录
        PayFlowsMel flows = new PayFlowsMel();
        flows.setPayAmt(payAmont);
        flows.setPaymentName(payment.getPayname());
        flows.setPaymentId(payment.getPaymentid());
        flows.setPaymentCode(payment.getPaycode());
        flows.setOrderDate(TimeUtil.getCurDate());
        flows.setOrderNo(YitaoAppcation.getOrderNO());
        // Cash records carry no card number, unlike the bank-card and member-card records.
        YitaoAppcation.payFlowsMelList.add(flows);


        // Example: 100 due and 30 paid leaves 70 pending; Total_daifu becomes 70 as formatted by
        // SystemUtil.getformatNUM, and the screen stays open for the next payment.
        double sy1 = allAmount - payAmont;
        if (sy1 > 0) { //仍有待收入
            //设置代收
            YitaoAppcation.Total_daifu = SystemUtil.getformatNUM(sy1);
            ToastUtil.show("支付已成功！仍需支付"+YitaoAppcation.Total_daifu);
            // Keeps the refund or collection prefix that onResume uses.
            tv_ds_cash.setText((YitaoAppcation.curtag == 1 ? "待退：" : "待收：") + YitaoAppcation.Total_daifu);

            // Refilling the field with the new remainder makes the watcher show 0.00 change,
            // because the typed amount now equals the amount due.
            Et_shou.setText("" + YitaoAppcation.Total_daifu);

        } else {

            //找零金额
            // Example: 80 due and 100 paid stores 20 as giveChange, then submits the order with
            // the full Total.
            YitaoAppcation.giveChange = payAmont - allAmount;

            CommonUtil.order_add(context, YitaoAppcation.getOrderNO(), payment, null, YitaoAppcation.Total, null, null, orderType);
        }

    }


}
