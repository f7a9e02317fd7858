/*
 * Home screen for the signed-in seller. It reads the shop, seller and admin user from the
 * application-wide YitaoAppcation getters, fills the header views from them, and then requests
 * "Shop/Report" to fill a grid of report entries. onCreate runs these steps in order: views are
 * found, then filled, then the request is sent, whose callback sets the grid's adapter. The public
 * View-taking methods open the cashier, inventory, about and shop-info screens.
 */
package mobile.manager.yitao.com.yitaoposproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.adapter.HomeReportAdapter;
import mobile.manager.yitao.com.yitaoposproject.model.AdminSellerUserInfo;
import mobile.manager.yitao.com.yitaoposproject.model.ReportMel2;
import mobile.manager.yitao.com.yitaoposproject.model.SellerInfo;
import mobile.manager.yitao.com.yitaoposproject.model.ShopInfo;
import mobile.manager.yitao.com.yitaoposproject.utils.HttpUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ImageUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;
import mobile.manager.yitao.com.yitaoposproject.view.MyGridView;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopHomeActivity extends BaseActivity {
	private ShopInfo shopInfo;
    private SellerInfo sellerInfo;
    private AdminSellerUserInfo adminSellerUserInfo;
    private TextView tv_shopname, TV_userID, TV_shanghuID, tv_endtime;
    private ImageView shoplogo;
    private MyGridView centergrid;
    /**
     * Starts empty and is replaced as a whole by the parsed list when a report arrives.
     */
    private ArrayList<ReportMel2> data = new ArrayList<ReportMel2>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        shopInfo = YitaoAppcation.getShopInfo();
        sellerInfo = YitaoAppcation.getSellerInfo();
        adminSellerUserInfo = YitaoAppcation.getAdminSellerUserInfo();
        initview();
        initdata();
        // Runs after initview, because the response callback uses centergrid.
        getdata();
    }


    /**
     * Each navigation method takes a View, matching the onClick handler signature.
     */
    public void toshouyin(View view) {
        startActivity(new Intent(context, Cash_mainActivity.class));

    }
    public void toKuCun(View view) {
        startActivity(new Intent(context, InventoryActivity.class));
    }

    public void toAboutUs(View view) {
        startActivity(new Intent(context, AboutUsActivity.class));
    }

    public void To_shopinfo(View view) {
        startActivity(new Intent(context, ShopInfoActivtiy.class));
    }

    private void getdata() {
        // The device is identified by IMEI in this request.
        String reportUrl = HttpUtil.serverPath + "Shop/Report?SellerID=" + sellerInfo
                .getSellerid() + "&MachineGuid=" + SystemUtil.getIMEI(context);
        showDialog();
        HttpUtil.stringRequest(context, reportUrl, null, new HttpUtil.ResponseListener() {

            @Override
            public void responseListener(String result) {
                // The loading dialog is closed first, whatever the result.
                disDialog();
                if (TextUtils.isEmpty(result)) {
                    ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("code");
                        if (code == 1) {
                            Gson gson = new Gson();
                            // A TypeToken is used so Gson can build a List of ReportMel2 despite
                            // generic type erasure.
                            data = gson.fromJson(json.optString("data"), new TypeToken<List<ReportMel2>>() {
                            }.getType());
                            HomeReportAdapter adapter = new HomeReportAdapter(data, context);
                            centergrid.setAdapter(adapter);
                        } else {
                            ToastUtil.show(json.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse failures show the same message as an empty response.
                        ToastUtil.showToast("请求失败", Toast.LENGTH_LONG);
                    }
                }

            }
        });
    }

    private void initdata() {
        // Seller name and shop name are joined with no separator.
        tv_shopname.setText(sellerInfo.sellername + shopInfo.shopname);
        TV_shanghuID.setText("商户ID：" + sellerInfo.getSellerid());
        TV_userID.setText("用  户：" + adminSellerUserInfo.username);
        tv_endtime.setText("有效期：" + shopInfo.endtime);
        ImageUtil.display(sellerInfo.getLogo(), shoplogo);
    }

    private void initview() {
        centergrid = (MyGridView) findViewById(R.id.centergrid);
        tv_shopname = (TextView) findViewById(R.id.tv_shopname);
        TV_shanghuID = (TextView) findViewById(R.id.TV_shanghuID);
        TV_userID = (TextView) findViewById(R.id.TV_userID);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        shoplogo = (ImageView) findViewById(R.id.shoplogo);
    }

}
