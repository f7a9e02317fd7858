/*
 * Pays or refunds part of an order from a member's stored-value card. A card number typed with the
 * search action or returned by the scanner is looked up on the server, which fills member and the
 * static rank fields. Confirming then posts a card deduction built from those fields and the
 * amounts on screen. Only after the server reports success is a PayFlowsMel added to the shared
 * list; the remainder then either becomes the new Total_daifu or, when nothing is left, the order
 * is submitted.
 */
package mobile.manager.yitao.com.yitaoposproject.pay_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.activity.BaseActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.CaptureActivity;
import mobile.manager.yitao.com.yitaoposproject.model.MemberMel;
import mobile.manager.yitao.com.yitaoposproject.model.PayFlowsMel;
import mobile.manager.yitao.com.yitaoposproject.model.PaymentMel;
import mobile.manager.yitao.com.yitaoposproject.utils.CommonUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.Constants;
import mobile.manager.yitao.com.yitaoposproject.utils.HttpUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.JsonUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.TimeUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCardActivity extends BaseActivity {

    EditText Et_difu;
    ImageView im_scan;
    EditText Et_member_xf;
    TextView Tv_daishou;
    Button  btn_queding_xf;
    TextView tv_df;
    TextView tv_ds;
    /**
     * 会员消费界面
     */
    String orderNO;
    /**
     * Set to this in onCreate and used for the scanner intent and both HTTP requests.
     */
    Context context;
    /**
     * Static, so the rank name and id from the last successful lookup outlive this screen and are
     * sent by Card_Pay even if a later lookup fails.
     */
    private static String rankName; //等级名称
    private static String rankId; //等级id
    /**
     * Filled only by a successful lookup in getmemberdata; Card_Pay reads its id, nickname and
     * card number, so a member must be looked up before confirming.
     */
    private MemberMel member; //会员
    /**
     * Stored-value card entry from the shared list; the loop in onCreate keeps the last entry
     * named 储值卡.
     */
    private static PaymentMel payment;
    /**
     * Set in onResume rather than onCreate: 5 when curtag is 1 (refund), otherwise 1.
     */
    private int orderType;

    private static final String EXTRA_CONTENT = "content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_tab_content);
        initview();
        context = this;
        for (int i = 0; i < YitaoAppcation.getPamentList().size(); i++) {
            if (YitaoAppcation.getPamentList().get(i).getPayname().equals("储值卡")) {
                payment = YitaoAppcation.getPamentList().get(i);
            }
        }

        // Opens the scanner with mark 5 and request code 1; onActivityResult matches that code to
        // receive the card number.
        im_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CaptureActivity.class);
                intent.putExtra("mark", 5);
                startActivityForResult(intent, 1);
            }
        });

        // Confirming sends the deduction request; nothing is recorded locally until the server
        // answers with code 1.
        btn_queding_xf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    /*插入订单数据*/
                    Card_Pay();



            }
        });


        Et_member_xf.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a lookup; returning false leaves the
                // event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String memberCardNo = Et_member_xf.getText().toString();
                    getmemberdata(memberCardNo);
                }
                return false;
            }
        });
    }

    private void initview() {

        tv_df = (TextView) findViewById(R.id.tv_df);
        tv_ds = (TextView) findViewById(R.id.tv_ds);
        btn_queding_xf = (Button) findViewById(R.id.btn_queding_xf);
        im_scan = (ImageView) findViewById(R.id.im_scan);
        Et_member_xf = (EditText) findViewById(R.id.Et_member_xf);
        Tv_daishou = (TextView) findViewById(R.id.Tv_daishou);
        Et_difu = (EditText) findViewById(R.id.Et_difu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (YitaoAppcation.curtag == 1) {
            orderType = 5;
            tv_ds.setText("待退：");
            Tv_daishou.setText("" + YitaoAppcation.Total_daifu);
            tv_df.setText("退款：");
        } else {
            tv_ds.setText("待收：");
            Tv_daishou.setText(YitaoAppcation.Total_daifu);
            orderType = 1;
            tv_df.setText("抵付：");

        }
        // Prefills the deduction with the whole pending remainder, so confirming unchanged tries
        // to settle it in one go.
        Et_difu.setText("" + YitaoAppcation.Total_daifu);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Only a SCAN_RESULT result is read; the scanned card number is shown in the field and
            // looked up at once.
            if (resultCode == Constants.SCAN_RESULT) {
                final String membercardNO = data.getStringExtra("scanResult");
                Et_member_xf.setText(membercardNO);
                getmemberdata(membercardNO);
            }
        }
    }

    private void getmemberdata(String memberCardNo) {
        if (TextUtils.isEmpty(memberCardNo)) {
            ToastUtil.show("未扫描到会员卡号");
        } else {
            // The lookup is by card number only: the Mobile parameter is left blank, and the
            // device is identified by SystemUtil.getIMEI.
            String req_path = HttpUtil.serverPath + "User/GetUserInfo?" + "SellerId=" + YitaoAppcation.getSellerInfo().getSellerid() + "&MachineGuid=" + SystemUtil.getIMEI(context) + "&CardSn=" + memberCardNo + "&Mobile=";
            HttpUtil.stringRequest(context, req_path, null, new HttpUtil.ResponseListener() {
                @Override
                public void responseListener(String respose) {
                    if (TextUtils.isEmpty(respose)) {
                        ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                    } else {
                        try {
                            JSONObject result = new JSONObject(respose);
                            // code 1 means success: the user object is parsed into member, and the
                            // userrank object supplies the rank name and id. Any other code shows
                            // the server's message and leaves member unchanged.
                            if (result.getInt("code") == 1) {
                                JSONObject data = result.getJSONObject("data");
                                member = JsonUtil.parseJsonToBean(data.optString("user"), MemberMel.class);
                                //会员等级
                                JSONObject userRank = data.getJSONObject("userrank");
                                // Prefixing with an empty string turns whatever type the JSON
                                // holds into its text form.
                                rankName = "" + userRank.get("rankname");
                                rankId = "" + userRank.get("rankid");
                            } else {
                                ToastUtil.show(result.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged, so member and the rank fields
                            // may keep values from an earlier lookup.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    private void Card_Pay() { //会员支付，扣除储值卡
        // The order number is read once and reused for PaymentSN and for the local record, so both
        // refer to the same order.
        orderNO = YitaoAppcation.getOrderNO();
        final Map<String, String> param = new HashMap<>();
        param.put("SellerId", YitaoAppcation.getSellerInfo().sellerid);
        param.put("ShopId", YitaoAppcation.getShopInfo().getShopid());
        // This request identifies the device through getDeviceId_2, whereas the lookup uses
        // getIMEI.
        param.put("MachineGuid", YitaoAppcation.getDeviceId_2());
        param.put("ShopName", YitaoAppcation.getShopInfo().getShopname());
        param.put("UserId", member.getUserid());
        param.put("UserName", member.getNickname());
        param.put("RankId", rankId);
        param.put("RankName", rankName);
        param.put("FlowType", "2");
        param.put("PaymentId", payment.getPaymentid());
        param.put("PaymentCode", payment.getPaycode());
        param.put("PaymentName", payment.getPayname());
        param.put("PaymentSN", orderNO);
        param.put("CardSN", member.getCardsn());
        // SavingMoney is the amount due as shown and RealMoney the amount typed; the response
        // handler parses both back out of this map to work out the remainder.
        param.put("SavingMoney", Tv_daishou.getText().toString());
        param.put("RealMoney", Et_difu.getText().toString());
        param.put("SellerUserName", YitaoAppcation.getSellerInfo().getSellername());
        param.put("Memo", "");
        String req_path = HttpUtil.serverPath + "User/UserCardFlow?";
        HttpUtil.stringRequest(context, req_path, param, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String respose) {
                if (TextUtils.isEmpty(respose)) {
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                } else {
                    try {
                        JSONObject result = new JSONObject(respose);
                        if (result.getInt("code") == 1) {
                            ToastUtil.show("会员消费成功");
                            //添加收款记录
                            double payAmont = Double.parseDouble(param.get("RealMoney"));
                            PayFlowsMel flows = new PayFlowsMel();
                            flows.setPayAmt(payAmont);
                            flows.setPaymentName(payment.getPayname());
                            flows.setPaymentId(payment.getPaymentid());
                            flows.setPaymentCode(payment.getPaycode());
                            flows.setPayCardNo(member.getCardsn());
                            flows.setOrderDate(TimeUtil.getCurDate());
                            flows.setOrderNo(orderNO);
                            YitaoAppcation.payFlowsMelList.add(flows);
                            // Example: 120 due and 50 deducted leaves 70, which becomes
                            // Total_daifu and refills both the due label and the amount field for
                            // another deduction.
                            double sy1 = Double.parseDouble(param.get("SavingMoney")) - payAmont;
                            if (sy1 > 0) { //仍有待收入
                                YitaoAppcation.Total_daifu = SystemUtil.getformatNUM(sy1);
                                ToastUtil.show("支付已成功！仍需支付" + YitaoAppcation.Total_daifu);
                                Tv_daishou.setText(YitaoAppcation.Total_daifu);
                                Et_difu.setText(YitaoAppcation.Total_daifu);
                            } else {
                                // Settled: the order is submitted with the member and the full
                                // Total. Unlike the cash and bank-card screens, no giveChange is
                                // set here.
                                CommonUtil.order_add(context, YitaoAppcation.getOrderNO(), payment, member, YitaoAppcation.Total, null, null, orderType);
                            }

                        } else {
                            ToastUtil.show(result.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


}
