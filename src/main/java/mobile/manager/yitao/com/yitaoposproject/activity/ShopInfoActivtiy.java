/*
 * Read-only screen that shows the shop's and seller's details. All values come from the
 * YitaoAppcation getters and are set once in initview during onCreate, so they do not change while
 * the screen is open.
 */
package mobile.manager.yitao.com.yitaoposproject.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;

public class ShopInfoActivtiy extends BaseActivity {
    private TextView tv_shopnum, tv_shopjc, tv_personname, tv_mobilenum, tv_yx_address, tv_lx_address, tv_shopname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopinfo);
        initview();
    }

    private void initview() {
        tv_shopnum = (TextView) findViewById(R.id.tv_shopnum);
        tv_shopname = (TextView) findViewById(R.id.tv_shopname);
        tv_shopjc = (TextView) findViewById(R.id.tv_shopjc);
        tv_personname = (TextView) findViewById(R.id.tv_personname);
        tv_mobilenum = (TextView) findViewById(R.id.tv_mobilenum);
        tv_yx_address = (TextView) findViewById(R.id.tv_yx_address);
        tv_lx_address = (TextView) findViewById(R.id.tv_lx_address);
        // These lines require the YitaoAppcation shop and seller info to be set before this screen
        // opens, because each getter result is dereferenced directly.
        tv_shopnum.setText("商户编号：" + YitaoAppcation.getShopInfo().getShopid());
        tv_shopname.setText("商户名字：" + YitaoAppcation.getSellerInfo().getSellername());
        tv_shopjc.setText("商户简称：" + YitaoAppcation.getShopInfo().getShopname());
        tv_personname.setText("联系人：" + YitaoAppcation.getSellerInfo().getContacts());
        tv_mobilenum.setText("手机号码：" + YitaoAppcation.getSellerInfo().getMobile());
        tv_yx_address.setText("邮箱地址：" + YitaoAppcation.getSellerInfo().getEmail());
        tv_lx_address.setText("联系地址：" + YitaoAppcation.getSellerInfo().getAddress());
    }

    /**
     * Closes the screen.
     */
    public void info_back(View v) {
        finish();
    }
}
