/*
 * Recharges a member's stored-value card. onCreate reads the member, rank name and rank id from
 * the launching Intent, shows the card number, fills the payment-type list from the application's
 * cached payment list and reserves one trade number through YitaoAppcation.getOrderNO. The confirm
 * button reads the selected payment type: the WeChat and Alipay types open CaptureActivity with
 * the amount and trade number, and any other type posts the recharge at once. For the scan types,
 * the recharge is posted later, when the local "com.wxpay.scan" broadcast arrives with a trade
 * number, and it reuses the payment fields the button stored.
 */
package mobile.manager.yitao.com.yitaoposproject.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.adapter.BtnAdapter;
import mobile.manager.yitao.com.yitaoposproject.model.MemberMel;
import mobile.manager.yitao.com.yitaoposproject.model.PaymentMel;
import mobile.manager.yitao.com.yitaoposproject.utils.ClickTools;
import mobile.manager.yitao.com.yitaoposproject.utils.HttpUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;
import mobile.manager.yitao.com.yitaoposproject.view.NoScrollListView;

import org.json.JSONException;
import org.json.JSONObject;

public class CardRechargeActivity extends BaseActivity {
    private EditText Et_cz_money;
    private TextView Et_member;
    /**
     * Taken from the required "member" extra; its card number is shown on screen, and its user id,
     * nickname and card number go into every recharge request.
     */
    private MemberMel member;
    private String rankName, rankId;
    private List<PaymentMel> paymentdata;
    private BtnAdapter btnAdapter;
    private NoScrollListView paytypeList;
    private Button btn_czqd;
    private EditText Etbeizhu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cardrecharge);

        Et_cz_money = (EditText) findViewById(R.id.Et_cz_money);
        Et_member = (TextView) findViewById(R.id.Et_member);
        btn_czqd = (Button) findViewById(R.id.btn_czqd);
        Etbeizhu = (EditText) findViewById(R.id.Etbeizhu); //备注

        btn_czqd.setOnTouchListener(ClickTools.TouchDark);

        paytypeList = (NoScrollListView) findViewById(R.id.paytypeList);
        rankName = getIntent().getStringExtra("rankname");
        rankId = getIntent().getStringExtra("rankid");
        member = (MemberMel) getIntent().getSerializableExtra("member");
        Et_member.setText(member.getCardsn() + "");

        wXpayBroast = new WXpayBroast();
        IntentFilter popfilter = new IntentFilter("com.wxpay.scan");
        // Only this app's own scanner reports a paid recharge; other apps can't reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(wXpayBroast, popfilter);

        // Reserved once per screen, so repeated non-scan attempts and every scanner launch from
        // this screen share the same trade number.
        out_tradeNo = YitaoAppcation.getOrderNO();

        getPayment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wXpayBroast);
    }

    /**
     * Set by czqdbtn_click and read by cardRecharge, including when the broadcast triggers it, so
     * a scan payment relies on the button having run first.
     */
    String out_tradeNo, payid, payCode, payname;

    private void getPayment() {
        paymentdata = YitaoAppcation.getPamentList();
        btnAdapter = new BtnAdapter(paymentdata, context);
        paytypeList.setAdapter(btnAdapter);

    }

    public void czback(View view) {
        finish();
    }

    public void czqdbtn_click(View view) {
        // The last checked entry wins; if none is checked, index stays 0 and the first payment
        // type is used.
        int index = 0;
        for (int i = 0; i < btnAdapter.select.size(); i++) {
            if (btnAdapter.select.get(i)) {
                index = i;
            }
        }
        payid = paymentdata.get(index).getPaymentid();
        payCode = paymentdata.get(index).getPaycode();
        payname = paymentdata.get(index).getPayname();

        // Only an empty amount is rejected here; the text is passed on exactly as typed.
        if (Et_cz_money.getText().toString().equals("")) {
            ToastUtil.show("请输入充值金额");
        } else {
            if (payname.equals("微信")) {
                // The WeChat settings are checked in the order appid, mchid, apikey, and only the
                // first missing one is reported.
                if (YitaoAppcation.getWechatInfo() == null) {
                    ToastUtil.show("您还没有配置微信信息");
                } else {
                    if (YitaoAppcation.getWechatInfo().getAppid() == null) {
                        ToastUtil.show("您还没有配置微信appid");
                    } else if (YitaoAppcation.getWechatInfo().getMchid() == null) {
                        ToastUtil.show("您还没有配置mchid");
                    } else if (YitaoAppcation.getWechatInfo().getApikey() == null) {
                        ToastUtil.show("您还没有配置微信签名apikey");
                    } else {
                        Intent intent = new Intent(context, CaptureActivity.class);
                        intent.putExtra("cz_money", Et_cz_money.getText().toString());
                        intent.putExtra("tradeno", out_tradeNo);
                        // This branch sends mark 3 and the Alipay branch sends mark 4, so the two
                        // scan flows stay apart in CaptureActivity.
                        intent.putExtra("mark", 3);
                        startActivity(intent);
                    }
                }


            } else if (payname.equals("支付宝")) {

                Intent intent = new Intent(context, CaptureActivity.class);
                intent.putExtra("cz_money", Et_cz_money.getText().toString());
                intent.putExtra("tradeno", out_tradeNo);
                intent.putExtra("mark", 4);
                startActivity(intent);

            } else {
                // Non-scan payment types need no external confirmation, so the request uses the
                // trade number reserved in onCreate.
                cardRecharge(out_tradeNo);
            }
        }
    }

    private void cardRecharge(String out_tradeNo) {
        Map<String, String> map = new HashMap<>();
        map.put("SellerId", YitaoAppcation.getSellerInfo().sellerid);
        map.put("ShopId", YitaoAppcation.getShopInfo().getShopid());
        map.put("MachineGuid", YitaoAppcation.getDeviceId_2());
        map.put("ShopName", YitaoAppcation.getShopInfo().getShopname());

        map.put("UserId", member.getUserid());
        map.put("UserName", member.getNickname());
        map.put("RankId", rankId);
        map.put("RankName", rankName);

        map.put("FlowType", "1");
        map.put("PaymentId", payid);
        map.put("PaymentCode", payCode);
        map.put("PaymentName", payname);
        map.put("PaymentSN", out_tradeNo);
        map.put("CardSN", member.getCardsn());
        // SavingMoney and RealMoney both carry the entered text, so the two amounts are always
        // equal.
        map.put("SavingMoney", Et_cz_money.getText().toString());
        map.put("RealMoney", Et_cz_money.getText().toString());
        map.put("SellerUserName", YitaoAppcation.getSellerInfo().getSellername());
        map.put("Memo", Etbeizhu.getText().toString());

        String url = HttpUtil.serverPath + "User/UserCardFlow?";

        HttpUtil.stringRequest(context, url, map, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String response) {
                // An empty response is treated as failure; the screen stays open so the user can
                // retry.
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                    return;
                }
                try {
                    JSONObject oj = new JSONObject(response);
                    int code = oj.getInt("code");
                    // Only code 1 counts as success; for any other code, the server's message is
                    // shown and the screen stays open.
                    if (code == 1) {
                        ToastUtil.show("会员充值成功");
                        // The flag is raised only for the duration of this single getOrderNO call,
                        // and it is lowered again before the screen closes.
                        YitaoAppcation.isOrderAdd = true;
                        YitaoAppcation.getOrderNO();
                        YitaoAppcation.isOrderAdd = false;
                        CardRechargeActivity.this.finish();
                    } else {
                        ToastUtil.show(oj.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                }


            }
        });
    }


    WXpayBroast wXpayBroast;

    class WXpayBroast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "tradeNO" extra becomes PaymentSN instead of out_tradeNo, while the amount, memo
            // and payment fields come from the current screen and the last button press.
            String tradeno = intent.getStringExtra("tradeNO");
            cardRecharge(tradeno);
        }

    }


}
