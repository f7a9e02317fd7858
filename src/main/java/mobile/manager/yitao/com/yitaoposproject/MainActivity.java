/*
 * Logs a POS user in through one of two forms and, on first use, fills the local database before
 * opening ShopHomeActivity. One form takes a mobile number and password; the other takes a
 * merchant ID, a user ID and a password. A successful server reply is parsed into seller, shop and
 * admin objects kept statically in YitaoAppcation. If the local category table is empty, a fixed
 * chain of steps runs: getfldata, then getspdata, then getsp_SKUdata, then DownTask, then
 * getPayment. The page counters and lists in the fields hold data across these callbacks, and
 * Loginmethd resets them before each attempt.
 */
package mobile.manager.yitao.com.yitaoposproject;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.manager.yitao.com.yitaoposproject.activity.BaseActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.ShopHomeActivity;
import mobile.manager.yitao.com.yitaoposproject.model.AdminSellerUserInfo;
import mobile.manager.yitao.com.yitaoposproject.model.AlipayMel;
import mobile.manager.yitao.com.yitaoposproject.model.CategoryMel;
import mobile.manager.yitao.com.yitaoposproject.model.MyOrders;
import mobile.manager.yitao.com.yitaoposproject.model.OrderInfoList;
import mobile.manager.yitao.com.yitaoposproject.model.PayFlowsMel;
import mobile.manager.yitao.com.yitaoposproject.model.PaymentMel;
import mobile.manager.yitao.com.yitaoposproject.model.Product;
import mobile.manager.yitao.com.yitaoposproject.model.ProductSku;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.model.SellerInfo;
import mobile.manager.yitao.com.yitaoposproject.model.ShopInfo;
import mobile.manager.yitao.com.yitaoposproject.model.WeChatAccountInfo;
import mobile.manager.yitao.com.yitaoposproject.update.UpdateAppManager;
import mobile.manager.yitao.com.yitaoposproject.utils.ClickTools;
import mobile.manager.yitao.com.yitaoposproject.utils.DBManager;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.HttpUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.JsonUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView b_tabline;
    private LinearLayout ll_kj_login,ll_pt_login;
    private Button btn_ksdl,btn_ptdl,btn_login;
    RequestPMBrocast requestPMBrocast ;
    private UpdateAppManager manager;
    /**
     * Selects the active form: 0 is the mobile form (kj_login) and 1 is the merchant form
     * (pt_login). It is set in onCreate and by txListener, and read by Loginmethd and tabimage.
     */
    int currIndex;
    private EditText ET_mobile;//快捷手机号码
    private EditText ET_password;//快捷密码
    private EditText ET_shanghu;//商户ID
    private EditText ET_UserNumber;//用户ID
    private EditText ET_pt_password;//普通密码
    /**
     * start is set when a login attempt begins and is used for the total elapsed time printed in
     * getPayment; start4 is reset on every product page request.
     */
    long start,start4;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        manager = new UpdateAppManager(this, false);
        manager.getUpdateMsg();
        initview();
        initImageView();
        // Restores the form used last time: pt_login stores login tag 1 and kj_login stores 0.
        if (YitaoAppcation.getLoginTag()==1){
            currIndex=1;
            ll_kj_login.setVisibility(View.GONE);
            ll_pt_login.setVisibility(View.VISIBLE);
        }else {
            currIndex=0;
            ll_kj_login.setVisibility(View.VISIBLE);
            ll_pt_login.setVisibility(View.GONE);
        }
        // Must run after currIndex is set and after initImageView has sized the indicator, because
        // the animation offset depends on both.
        tabimage();
        // From API 23 permissions are granted at run time, so the device ID is stored here only if
        // all four are already held; otherwise onRequestPermissionsResult stores it after the
        // dialog closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermissionAllGranted(new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                    .permission.READ_EXTERNAL_STORAGE})) {
                // 已授权，则获取设备ID
                YitaoAppcation.setDeviceId(SystemUtil.getIMEI(context));

            }else {
                // 没有授权，则申请授权
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},1);
            }
        }else {
            // Below API 23 the permissions come with installation, so the ID can be read at once.
            YitaoAppcation.setDeviceId(SystemUtil.getIMEI(context));
        }
    }


    /**
     * Returns false at the first permission not granted. An empty array returns true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        //false代表没有全部授权
        for (String permission : permissions){
            if (ContextCompat.checkSelfPermission(this, permission) !=   PackageManager.PERMISSION_GRANTED){
                return  false;
            }
        }
        //全部授权了
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one passed to requestPermissions in onCreate. The device ID is
        // read again without inspecting grantResults.
        if (requestCode == 1){
            YitaoAppcation.setDeviceId(SystemUtil.getIMEI(context));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * The tab buttons get txListener with indexes 0 and 1 to match currIndex, while the login
     * button goes through onClick. Fields are then prefilled from values that the login callbacks
     * saved after an earlier successful login.
     */
    private void initview() {
        ET_mobile = (EditText) findViewById(R.id.ET_mobile);
        ET_password = (EditText) findViewById(R.id.ET_password);
        ET_shanghu = (EditText) findViewById(R.id.ET_shanghu);
        ET_UserNumber = (EditText) findViewById(R.id.ET_UserNumber);
        ET_pt_password=(EditText)findViewById(R.id.ET_pt_password);
        b_tabline = (ImageView) findViewById(R.id.b_tabline);
        btn_ksdl=(Button)findViewById(R.id.btn_ksdl);
        btn_ptdl=(Button)findViewById(R.id.btn_ptdl);
        ll_kj_login=(LinearLayout) findViewById(R.id.ll_kj_login);
        ll_pt_login=(LinearLayout) findViewById(R.id.ll_pt_login);
        btn_login=(Button)findViewById(R.id.btn_login);
        btn_ksdl.setOnClickListener(new txListener(0));
        btn_ptdl.setOnClickListener(new txListener(1));
        btn_login.setOnClickListener(this);
        if(!TextUtils.isEmpty(appcation.getMobile())){
            ET_mobile.setText(appcation.getMobile());
        }
        if(!TextUtils.isEmpty(appcation.getShangHuID())){
            ET_shanghu.setText(appcation.getShangHuID());
        }
        if(!TextUtils.isEmpty(appcation.getUserID())){
            ET_UserNumber.setText(appcation.getUserID());
        }
        if(!TextUtils.isEmpty(appcation.getPt_pwd())){
            ET_pt_password.setText(appcation.getPt_pwd());
        }
        if(!TextUtils.isEmpty(appcation.getKj_pwd())){
            ET_password.setText(appcation.getKj_pwd());
        }
    }
    public void initImageView() {
        // The indicator is half the screen width minus 60, the same step tabimage uses. For
        // example, a DISPLAY_WID of 1080 gives 480.
        int screenW = YitaoAppcation.DISPLAY_WID;
        b_tabline.getLayoutParams().width = screenW / 2 - 60;// 调整指示线宽度
    }
    /**
     * Logs in with merchant ID, user ID and password. Unlike kj_login, it has no fast double-click
     * guard. Its success path matches kj_login except for the check that clears the database and
     * the fields it saves.
     */
    private void pt_login() {
        String url = HttpUtil.serverPath+"Seller/UserLogin";
//        SellerId	int	商户id
//        Username	string	员工账号
//        Password	string	员工生产密码
//        MachineGuid	string	机器唯一标志
//        MachineName	string	机器名称
        Map<String,String> params = new HashMap<>();
        params.put("SellerId",ET_shanghu.getText().toString());
        params.put("Username",ET_UserNumber.getText().toString());
        params.put("Password",ET_pt_password.getText().toString());
        params.put("MachineGuid", SystemUtil.getIMEI(context));
        params.put("MachineName",SystemUtil.getSystemModel());
        // The dialog stays open until a callback closes it, or until the download chain replaces
        // it.
        showDialog("正在登陆，请稍等...");
        HttpUtil.stringRequest(context, url, params, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String response) {
                // An empty response string counts as a failed login.
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showToast("登陆失败", Toast.LENGTH_LONG);
                    disDialog();
                } else {
                    // The tag is stored before the code is checked, so any non-empty reply,
                    // including a rejection, makes this form the default next time.
                    YitaoAppcation.setLoginTag(1);
                    try {
                        JSONObject jsonObject_data = new JSONObject(response);
                        // A code of 1 means success. If "code" is missing, getInt throws and the
                        // catch block reports failure.
                        if (jsonObject_data.getInt("code") == 1) {
                            JSONObject jsonObject = jsonObject_data.getJSONObject("data");
                            AdminSellerUserInfo adminmsg = JsonUtil.parseJsonToBean(jsonObject.optString("adminselleruserinfo"), AdminSellerUserInfo.class);
                            SellerInfo sellermsg = JsonUtil.parseJsonToBean(jsonObject.optString("sellerinfo"), SellerInfo.class);
                            ShopInfo shopmsg = JsonUtil.parseJsonToBean(jsonObject.optString("shopinfo"), ShopInfo.class);
                            // Payment account blocks are optional. When the key is absent or empty
                            // the setter is not called, so YitaoAppcation keeps whatever was
                            // stored before.
                            if(jsonObject.has("wechataccountinfo")&&!TextUtils.isEmpty(jsonObject.get("wechataccountinfo").toString())){
                                WeChatAccountInfo weChatAccountInfo = JsonUtil.parseJsonToBean(jsonObject.optString("wechataccountinfo"), WeChatAccountInfo.class);
                                YitaoAppcation.setWechatInfo(weChatAccountInfo);
                            }
                            if(jsonObject.has("alipayaccountinfo")&&!TextUtils.isEmpty(jsonObject.get("alipayaccountinfo").toString())){
                                AlipayMel alipayMel = JsonUtil.parseJsonToBean(jsonObject.optString("alipayaccountinfo"), AlipayMel.class);
                                YitaoAppcation.setAlipayMel(alipayMel);
                            }

                            //如果上次不是同一个用户 清除数据库
                            if (YitaoAppcation.getSellerInfo() != null) {
                                // Clears cached categories, orders, pay flows and order lists when
                                // the entered merchant ID differs from the saved one or from the
                                // stored seller ID. An empty category table then triggers a full
                                // download below.
                                if (!appcation.getShangHuID().equals(ET_shanghu.getText().toString()) || !ET_shanghu.getText().toString().equals(YitaoAppcation.getSellerInfo().getSellerid())) {
                                    DatabaseManager.getInstance().delete(CategoryMel.class);
                                    DatabaseManager.getInstance().delete(MyOrders.class);
                                    DatabaseManager.getInstance().delete(PayFlowsMel.class);
                                    DatabaseManager.getInstance().delete(OrderInfoList.class);

                                }
                            }
                            YitaoAppcation.setAdminSellerUserInfo(adminmsg);
                            YitaoAppcation.setSellerInfo(sellermsg);
                            YitaoAppcation.setShopInfo(shopmsg);
                            appcation.setShangHuID(ET_shanghu.getText().toString());
                            appcation.setUserID(ET_UserNumber.getText().toString());
                            appcation.setPt_pwd(ET_pt_password.getText().toString());
                            // Concatenation turns the value into a string: a JSON null becomes
                            // "null". A missing key makes get throw and is handled by the catch.
                            YitaoAppcation.setMachineid(""+jsonObject.get("machineid"));
                            long time = System.currentTimeMillis();
                            // An empty category table is what decides a full download. If it is
                            // non-empty, the user goes straight to the home screen with the cached
                            // products and nothing is refreshed.
                            List<CategoryMel> categorydata = DatabaseManager.getInstance().getQueryAll(CategoryMel.class);
                            // The login dialog is closed before a new one with the download
                            // message may be shown.
                            disDialog();
                            long time2 = System.currentTimeMillis();
                            // Integer division prints whole seconds, so 1500 ms prints 1 and 900
                            // ms prints 0.
                            System.out.println("查询分类数据时间："+(time2-time)/1000);
                            if (categorydata.size()==0){
                                showDialog("正在下传数据，请稍后...");
                                getfldata();
                            }else {
                                Intent intent = new Intent(context,ShopHomeActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }else {
                            ToastUtil.show(jsonObject_data.getString("message"));
                            disDialog();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing "data" object lands here and ends the
                        // attempt with a failure toast.
                        e.printStackTrace();
                        disDialog();
                        ToastUtil.showToast("登陆失败", Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }
//    Mobile	string	手机号码
//    Password	string	生产密码
//    MachineGuid	string	机器唯一标志
//    MachineName	string	机器名称
    private void kj_login() {
        // A second tap within ClickTools' window returns before any dialog or request is made.
        if (ClickTools.isFastDoubleClick()) {
            return;
        }
        String url = HttpUtil.serverPath+"Seller/AdminLogin";
        Map<String,String> params = new HashMap<>();
        params.put("Mobile",ET_mobile.getText().toString());
        params.put("Password",ET_password.getText().toString());
        params.put("MachineGuid", SystemUtil.getIMEI(context));
        params.put("MachineName",SystemUtil.getSystemModel());

        showDialog("正在登陆，请稍等...");
        HttpUtil.stringRequest(context, url, params, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String response) {
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showToast("登陆失败", Toast.LENGTH_LONG);
                    disDialog();
                } else {
                    // Tag 0 makes the mobile form the default on the next start, even if the
                    // server rejects this login.
                    YitaoAppcation.setLoginTag(0);
                    try {
                        JSONObject jsonObject_data = new JSONObject(response);
                        if (jsonObject_data.getInt("code") == 1) {
                            JSONObject jsonObject = jsonObject_data.getJSONObject("data");
                            AdminSellerUserInfo adminmsg = JsonUtil.parseJsonToBean(jsonObject.optString("adminselleruserinfo"), AdminSellerUserInfo.class);
                            SellerInfo sellermsg = JsonUtil.parseJsonToBean(jsonObject.optString("sellerinfo"), SellerInfo.class);
                            ShopInfo shopmsg = JsonUtil.parseJsonToBean(jsonObject.optString("shopinfo"), ShopInfo.class);
                            if(jsonObject.has("wechataccountinfo")&&!TextUtils.isEmpty(jsonObject.get("wechataccountinfo").toString())){
                                WeChatAccountInfo weChatAccountInfo = JsonUtil.parseJsonToBean(jsonObject.optString("wechataccountinfo"), WeChatAccountInfo.class);
                                YitaoAppcation.setWechatInfo(weChatAccountInfo);
                            }
                            if(jsonObject.has("alipayaccountinfo")&&!TextUtils.isEmpty(jsonObject.get("alipayaccountinfo").toString())){
                                AlipayMel alipayMel = JsonUtil.parseJsonToBean(jsonObject.optString("alipayaccountinfo"), AlipayMel.class);
                                YitaoAppcation.setAlipayMel(alipayMel);
                            }

                            //如果上次不是同一个用户 清除数据库
                            if (YitaoAppcation.getSellerInfo() != null) {
                                // Compares the new shop and seller IDs with those still held from
                                // the previous login. Any change clears the same four tables as in
                                // pt_login.
                                if (!shopmsg.getShopid().equals(YitaoAppcation.getShopInfo().getShopid()) || !sellermsg.getSellerid().equals(YitaoAppcation.getSellerInfo().getSellerid())) {
                                    DatabaseManager.getInstance().delete(CategoryMel.class);
                                    DatabaseManager.getInstance().delete(MyOrders.class);
                                    DatabaseManager.getInstance().delete(PayFlowsMel.class);
                                    DatabaseManager.getInstance().delete(OrderInfoList.class);

                                }
                            }

                            YitaoAppcation.setAdminSellerUserInfo(adminmsg);
                            YitaoAppcation.setSellerInfo(sellermsg);
                            YitaoAppcation.setShopInfo(shopmsg);
                            // The mobile number and password are saved for initview to prefill
                            // next time.
                            appcation.setMobile(ET_mobile.getText().toString());
                            YitaoAppcation.setMachineid(""+jsonObject.get("machineid"));
                            appcation.setKj_pwd(ET_password.getText().toString());
                            List<CategoryMel> categorydata = DatabaseManager.getInstance().getQueryAll(CategoryMel.class);
                            disDialog();
                            if (categorydata.size()==0){
                                showDialog("正在下传数据，请稍后...");
                                getfldata();
                            }else {
                                Intent intent = new Intent(context,ShopHomeActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }else {
                            ToastUtil.show(jsonObject_data.getString("message"));
                            disDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        disDialog();
                        ToastUtil.showToast("登陆失败", Toast.LENGTH_LONG);
                    }
                }
            }
        });

    }
    @Override
    public void onClick(View v) {
        // Only the login button is routed here. The tab buttons have their own txListener.
        if (v.getId()==R.id.btn_login){
            Loginmethd();
        }
    }

    /**
     * Resets both page counters and all three download lists, so a retry starts at page 1 and does
     * not append to a partial earlier download.
     */
    private void Loginmethd() {
        start = System.currentTimeMillis();
        Pagesku=1;
        page=1;
        categorydata = new ArrayList<>();
        productdata= new ArrayList<>();
        productskudata=  new ArrayList<>();
        // Fields are validated in order, and the first empty one shows its toast and stops the
        // attempt.
        if (currIndex==0){
            if (ET_mobile.getText().toString().equals("")){
                ToastUtil.show("请输入手机号");
            }else if (ET_password.getText().toString().equals("")){
                ToastUtil.show(getResources().getString(R.string.dlmm));
            }else {
                kj_login();
            }
        }else {
            if (ET_shanghu.getText().toString().equals("")){
                ToastUtil.show(getResources().getString(R.string.shh));
            }else if (ET_UserNumber.getText().toString().equals("")){
                ToastUtil.show(getResources().getString(R.string.yonghu));
            }else if (ET_pt_password.getText().toString().equals("")){
                ToastUtil.show(getResources().getString(R.string.dlmm));
            }else {
                pt_login();
            }
        }
    }
    /**
     * The start and end X are equal, so the indicator jumps to its place rather than sliding.
     * setFillAfter keeps it there. With currIndex 1 and a width of 1080, it sits at 480.
     */
    private void tabimage() {
        Animation animation = null;
        int screenW = YitaoAppcation.DISPLAY_WID / 2 - 60;
        animation = new TranslateAnimation(currIndex * screenW, screenW * currIndex,0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        b_tabline.startAnimation(animation);
    }
    /**
     * The 1-based product page number, advanced by getspdata after each non-empty page.
     */
    int page=1;
    List<CategoryMel> categorydata = new ArrayList<>();
    List<Product> productdata=  new ArrayList<>();
    /**
     * Fetches all categories in one request and replaces categorydata. Only on a success code does
     * it go on to the product pages.
     */
    private void getfldata() {
        String url=HttpUtil.serverPath+"Category/List?SellerId="+YitaoAppcation.getSellerInfo().sellerid+"&MachineGuid=" + SystemUtil.getIMEI(context);
        HttpUtil.stringRequest(context, url, null, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String response) {
                if (TextUtils.isEmpty(response)) {
                    disDialog();
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 1) {
                            Gson gson= new Gson();
                            categorydata = gson.fromJson(jsonObject.optString("data"),new TypeToken<List<CategoryMel>>(){}.getType());
                            getspdata();

                        } else {
                            // dialog comes from BaseActivity. It is checked so that a dialog that
                            // is already closed is not dismissed again.
                            if(dialog.isShowing()){
                                disDialog();
                            }
                            ToastUtil.show(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        disDialog();
                        ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                    }
                }
            }
        });

    }
    int Pagesku=1;
    List<ProductSku> productskudata=  new ArrayList<>();
    /**
     * Downloads products 2000 per page, calling itself from its own callback. Each non-empty page
     * is appended and page is advanced. An empty page, or the "没有数据了" message, moves on to the
     * SKUs. For example, 4500 products take pages of 2000, 2000 and 500, then an empty page 4.
     */
    private void getspdata() {
        start4 = System.currentTimeMillis();
        String url=HttpUtil.serverPath+"Product/ProductPosListPage?SellerId="+YitaoAppcation.getSellerInfo().sellerid+"&ShopId="+YitaoAppcation.getShopInfo().getShopid()+"&page="+page+"&size=2000&MachineGuid=" + SystemUtil.getIMEI(context);
        System.out.println("url:"+url);
        HttpUtil.stringRequest(context, url, null, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String response) {
                // This time covers only the network wait for the current page, since start4 is
                // reset on every call.
                long time1 = System.currentTimeMillis();
                System.out.println("----网络请求商品数据----秒"+(time1-start4)/1000);
                if (TextUtils.isEmpty(response)) {
                    disDialog();
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                } else {
                    try {
                        long time2 = System.currentTimeMillis();
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 1) {
                            Gson gson= new Gson();
                            List<Product> data = gson.fromJson(jsonObject.optString("data"),new TypeToken<List<Product>>(){}.getType());
                            if (data!=null&&data.size()>0){
                                productdata.addAll(data);
                                page++;
                                getspdata();
                            }else {
                                getsp_SKUdata();
                            }
                            // The next page request has already been issued asynchronously, so
                            // this measures only parsing and appending.
                            long time3 = System.currentTimeMillis();
                            System.out.println("----解析商品的时间gson----秒"+(time3-time2)/1000);
                        } else {
                            // A non-success code with this exact message means the end of the
                            // list, not an error.
                            if ("没有数据了".equals(jsonObject.getString("message"))){
                                getsp_SKUdata();
                            }else {
                                if(dialog.isShowing()){
                                    disDialog();
                                }
                                ToastUtil.show(jsonObject.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        disDialog();
                        ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }


    /**
     * Pages through SKUs with Pagesku the same way getspdata pages through products. When both
     * lists are complete it starts DownTask.
     */
    private void getsp_SKUdata() {
        String url=HttpUtil.serverPath+"Product/ProductSkuListPage?SellerId="+YitaoAppcation.getSellerInfo().sellerid+"&ShopId="+YitaoAppcation.getShopInfo().getShopid()+"&page="+Pagesku+"&size=2000&MachineGuid=" + SystemUtil.getIMEI(context);
        HttpUtil.stringRequest(context, url, null, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String response) {
                if (TextUtils.isEmpty(response)) {
                    disDialog();
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 1) {
                            Gson gson= new Gson();
                            List<ProductSku> data = gson.fromJson(jsonObject.optString("data"),new TypeToken<List<ProductSku>>(){}.getType());
                            if (data!=null&&data.size()>0){
                                Pagesku++;
                                productskudata.addAll(data);
                                getsp_SKUdata();
                            }else {
                                new DownTask().execute();

                            }

                        } else {
                            if ("没有数据了".equals(jsonObject.getString("message"))){
                                new DownTask().execute();
                            }else {
                                if(dialog.isShowing()){
                                    disDialog();
                                }
                                ToastUtil.show(jsonObject.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        disDialog();
                        ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }
    /**
     * Writes the downloaded lists to the database off the UI thread. onPostExecute runs back on
     * the UI thread and continues with getPayment while the download dialog is still showing.
     */
    public class DownTask extends AsyncTask<String, Void, String> {

        long time1;
        @Override
        protected void onPreExecute() {
            time1 = System.currentTimeMillis();
        }
        @Override
        protected String doInBackground(String... params) {
            // Products, SKUs and combined rows are deleted before the inserts, so a new download
            // replaces the old rows instead of adding to them. Categories are not deleted here
            // because this path starts only when the category table was empty.
            DatabaseManager.getInstance().delete(Product.class);
            DatabaseManager.getInstance().delete(ProductSku.class);
            DatabaseManager.getInstance().delete(Product_SKuMel.class);
            DatabaseManager.getInstance().insertAll(categorydata);
            DatabaseManager.getInstance().insertAll(productdata);
            DatabaseManager.getInstance().insertAll(productskudata);
            // DBManager builds the combined rows from the tables just filled, so it must run after
            // the product and SKU inserts. The local variable hides the productdata field.
            ArrayList<Product_SKuMel> productdata = DBManager.getInstance(context).getspdata();
            DatabaseManager.getInstance().insertAll(productdata);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            long time2 = System.currentTimeMillis();
            System.out.println("全部商品入库的时间："+(time2-time1)/1000);
            getPayment();
        }
    }
    private void getPayment() {
        // Stored PaymentMel rows are cleared; the fetched list is then kept in YitaoAppcation
        // rather than in that table.
        DatabaseManager.getInstance().delete(PaymentMel.class);
        String url=HttpUtil.serverPath+"Seller/GetPaymentList?SellerId="+YitaoAppcation.getSellerInfo().getSellerid()+"&MachineGuid=" + SystemUtil.getIMEI(context);
        HttpUtil.stringRequest(context, url, null, new HttpUtil.ResponseListener() {
            @Override
            public void responseListener(String response) {
                if (TextUtils.isEmpty(response)) {
                    if(dialog.isShowing()){
                        disDialog();
                    }
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 1) {
                            Gson gson= new Gson();
                            List<PaymentMel> paymentdata = gson.fromJson(jsonObject.optString("data"),new TypeToken<List<PaymentMel>>(){}.getType());
                            // Keeps only the five named payment types, in the order the server
                            // sends them, and drops every other name. If the list is null or
                            // empty, the setter is not called and the earlier list remains.
                            if (paymentdata!=null&&paymentdata.size()>0){
                                List<PaymentMel> paymeldata = new ArrayList<>();
                                for (int i = 0; i < paymentdata.size(); i++) {
                                    PaymentMel paymentMel = paymentdata.get(i);
                                    if(paymentMel.getPayname().equals("现金")){
                                        paymeldata.add(paymentMel);
                                    }
                                    if(paymentMel.getPayname().equals("银行卡")){
                                        paymeldata.add(paymentMel);
                                    }
                                    if(paymentMel.getPayname().equals("个人微信")){
                                        paymeldata.add(paymentMel);
                                    }
                                    if(paymentMel.getPayname().equals("个人支付宝")){
                                        paymeldata.add(paymentMel);
                                    }
                                    if(paymentMel.getPayname().equals("储值卡")){
                                        paymeldata.add(paymentMel);
                                    }
                                }
                                YitaoAppcation.setPamentList(paymeldata);
                            }
                            // The home screen opens only on a success code. On failure the user
                            // stays here, with the product data already written by DownTask.
                            if(dialog.isShowing()){
                                disDialog();
                            }
                            long time3 = System.currentTimeMillis();
                            System.out.println("----进入首页花费的时间----秒"+(time3-start)/1000);
                            Intent intent = new Intent(context,ShopHomeActivity.class);
                            startActivity(intent);
                            finish();

                        } else {
                            if(dialog.isShowing()){
                                disDialog();
                            }
                            ToastUtil.show(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        disDialog();
                        ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }
    /**
     * Switches between the two login forms. The index given at construction becomes currIndex, the
     * indicator moves, and the matching layout is shown while the other is hidden.
     */
    public  class  txListener implements View.OnClickListener {
        private int index=0;

        public txListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {

            currIndex=index;
            tabimage();

                if(index==0){

                    ll_kj_login.setVisibility(View.VISIBLE);
                    ll_pt_login.setVisibility(View.GONE);
                }else if(index==1){
                    ll_kj_login.setVisibility(View.GONE);
                    ll_pt_login.setVisibility(View.VISIBLE);
                }

        }
    };
    class RequestPMBrocast extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
        }

    }
}
