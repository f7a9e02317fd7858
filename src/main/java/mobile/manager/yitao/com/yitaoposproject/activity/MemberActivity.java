/*
 * Looks up a member by phone number or card number and shows their balance, points, card, contact
 * details and rank. From here the member can be handed back to the caller, or the recharge, scan
 * or member-editing screens can be opened. A lookup starts from the keyboard's search key, from a
 * scanned code, or from onResume when the search box already holds text. getmemberdata fills the
 * labels and the member, rankId and rankName fields from the response, and the consume and
 * recharge actions check the card-number label rather than member before acting.
 */
package mobile.manager.yitao.com.yitaoposproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.model.MemberMel;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.Constants;
import mobile.manager.yitao.com.yitaoposproject.utils.HttpUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.JsonUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.TestPhoneNum;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员
 */

public class MemberActivity extends BaseActivity implements View.OnClickListener {
    private ImageView IM_jf_menu,im_scan;
    private EditText Et_member;
    private Button Btn_kscz, btn_cjjf,btn_xiaofei;
    private TextView Tv_yue,TV_jifen,Tv_huiyuanhao,Tv_mobile,Tv_name,Tv_type,Tv_birthday;

    /**
     * Set by each successful lookup and kept until the next one; passed to CardRechargeActivity
     * and stored through DatabaseManager on consume.
     */
    private MemberMel member;//查询到的用户信息
    /**
     * Both rank fields are read as text from the response's "userrank" object and are only
     * forwarded to the recharge screen.
     */
    private String rankId;
    private String rankName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member);
        initview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rerunning the lookup whenever the screen comes back with text in the box refreshes
        // balance and points after the recharge or editing screens close, since onActivityResult
        // does not read their results.
        if (!Et_member.getText().toString().equals(""))
            getmemberdata(Et_member.getText().toString());
    }

    private void initview(){
        IM_jf_menu=(ImageView)findViewById(R.id.IM_jf_menu);
        im_scan=(ImageView)findViewById(R.id.im_scan);
        Et_member=(EditText)findViewById(R.id.Et_member);
        Btn_kscz=(Button)findViewById(R.id.Btn_kscz);
        Tv_yue=(TextView)findViewById(R.id.Tv_yue);
        Tv_birthday=(TextView)findViewById(R.id.Tv_birthday);
        Tv_name=(TextView)findViewById(R.id.Tv_name);
        Tv_type=(TextView)findViewById(R.id.Tv_type);
        Tv_mobile=(TextView)findViewById(R.id.Tv_mobile);
        Tv_huiyuanhao=(TextView)findViewById(R.id.Tv_huiyuanhao);
        TV_jifen=(TextView)findViewById(R.id.TV_jifen);
        btn_cjjf=(Button)findViewById(R.id.btn_cjjf);
        btn_xiaofei=(Button)findViewById(R.id.btn_xiaofei);

        im_scan.setOnClickListener(this);
        IM_jf_menu.setOnClickListener(this);
        Btn_kscz.setOnClickListener(this);

        //搜索框
        Et_member.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a lookup; returning false still lets the system
                // apply its default handling for the action.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        getmemberdata(Et_member.getText().toString());
                        break;
                }
                return false;
            }

        });
    }

    public void hyback(View v){
        finish();
    }

    /**
     * 会员消费按钮
     * @param v
     */
    public void xfbtn_click(View v){

        // The card-number label is written only by a successful lookup, so an empty label means
        // there is no member to return.
        if (Tv_huiyuanhao.getText().toString().equals("")){
            ToastUtil.show("请查询会员");
        }else {
            // The locally stored record and the isUseVIP flag are what this screen leaves behind
            // alongside RESULT_OK; without a member, RESULT_OK is still returned.
            if (member != null) {
                DatabaseManager.getInstance().insert(member);
                YitaoAppcation.isUseVIP=true;
            }
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 查询（输入为手机号时按手机号查询，否则按卡号查询）
     */
    private void getmemberdata(String input){
        String cardnumber="";
        String mobile="";
        // Input goes as Mobile only when it is non-empty, TestPhoneNum.iszimu_shuzi returns false
        // and isMobileNO returns true. Anything else, including an empty string, goes as CardSn,
        // and the other parameter is sent empty. For example, a scanned code that fails isMobileNO
        // is searched as a card number.
        if ((input.length()>0)&&(!TestPhoneNum.iszimu_shuzi(input))&&(TestPhoneNum.isMobileNO(input))){
            mobile=input;
        }else {
            cardnumber=input;
        }
        // Both values are encoded into the query string, so "&" or "=" stay part of them.
        String url = HttpUtil.serverPath + "User/GetUserInfo?SellerId="+ YitaoAppcation.getSellerInfo().getSellerid()+ "&MachineGuid="+ SystemUtil.getIMEI(context)+"&CardSn="+ Uri.encode(cardnumber)+"&Mobile="+ Uri.encode(mobile);
        HttpUtil.stringRequest(context, url, null, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String responseInfo) {
                if (TextUtils.isEmpty(responseInfo)) {
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                }else {
                    try {
                        JSONObject jo=new JSONObject(responseInfo);
                        if (jo.getInt("code")==1) {
                            JSONObject jodata=jo.getJSONObject("data");

                            // The member comes from the "user" field of "data", read as a string
                            // and parsed into MemberMel.
                            member=JsonUtil.parseJsonToBean(jodata.optString("user"), MemberMel.class);

                            Tv_yue.setText(member.getUsermoney());
                            TV_jifen.setText(member.getUserscore());
                            // Prefixing with "" turns each value into text, so a null field is
                            // shown as the word null.
                            Tv_huiyuanhao.setText(""+member.getCardsn());
                            Tv_mobile.setText(""+member.getMobile());
                            Tv_name.setText(""+member.getNickname());
                            Tv_birthday.setText(""+member.getBirthday());


                            // A missing "userrank" throws JSONException here, after the labels and
                            // member above are already set, so the failure toast appears over a
                            // partly filled screen.
                            JSONObject joranj=jodata.getJSONObject("userrank");
                            Tv_type.setText(""+joranj.get("rankname"));
                            rankName= ""+joranj.get("rankname");
                            rankId= ""+joranj.get("rankid");
                        }else {
                            ToastUtil.show(jo.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                    }

                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_scan://扫描框
                Intent it=new Intent(context, CaptureActivity.class);
                // Only request code 1 is handled in onActivityResult, where a
                // Constants.SCAN_RESULT code carries the scanned text in "scanResult".
                it.putExtra("mark",5);
                startActivityForResult(it,1);
                break;
            case R.id.IM_jf_menu://编辑会员
                startActivity(new Intent(context,AddMemberActivity.class));
                break;

            case R.id.Btn_kscz://充值
                if (Tv_huiyuanhao.getText().toString().equals("")){
                    ToastUtil.show("请查询会员号或手机号");
                }else {
                    // The recharge screen gets the member object plus the rank id and name from
                    // the last lookup under request code 2, whose result is not read here.
                    it=new Intent(context,CardRechargeActivity.class);
                    it.putExtra("member",member);
                    it.putExtra("rankid",rankId);
                    it.putExtra("rankname",rankName);
                    startActivityForResult(it,2);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {//扫描是否成功
            if (resultCode == Constants.SCAN_RESULT) {//添加数据
                // The scanned text is shown, put into the search box and looked up at once, using
                // the same phone-or-card rule as typed input.
                String result = data.getStringExtra("scanResult");
                ToastUtil.show(result);
                //这里返回条码直接查询
                Et_member.setText(result);
                getmemberdata(Et_member.getText().toString());

            }
        }

    }
}
