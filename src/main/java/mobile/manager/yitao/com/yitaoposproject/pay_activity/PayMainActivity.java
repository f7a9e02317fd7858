/*
 * Hosts the checkout screen as a tab host with one embedded payment activity per configured
 * payment method, plus a horizontal list of the same methods that switches tabs when tapped.
 * onCreate reads the methods from YitaoAppcation, maps each known name to its activity class, and
 * builds the tabs. The payment activities and this screen share the order state held in
 * YitaoAppcation: Total_daifu, payFlowsMelList and the order number. Leaving while an amount is
 * still outstanding asks for confirmation and deletes the stored flows for the order, and a
 * "yitao.finish.jisuan" broadcast closes the screen.
 */
package mobile.manager.yitao.com.yitaoposproject.pay_activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.adapter.HorizontalListAdapter;
import mobile.manager.yitao.com.yitaoposproject.model.PayFlowsMel;
import mobile.manager.yitao.com.yitaoposproject.model.PaymentMel;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.view.HorizontalListView;
import mobile.manager.yitao.com.yitaoposproject.view.TiShiDialog;

public class PayMainActivity extends TabActivity {
    private HorizontalListAdapter hroadapter;//大屏适配器
    HorizontalListView SyncHorizontal;
    private TabHost mTabHost;
    private TabWidget mTabWidget;
    /**
     * Tags are "tab0", "tab1", ... in payment-list order, so a list position converts straight
     * into a tab tag.
     */
    private List<String> mTabTags = new ArrayList<String>();
    /**
     * Filled in payment-list order; a name matching none of the five known labels adds no class.
     */
    List<Class> mTabActivities = new ArrayList<>();
//总价格
    String TotalPrice;

    private ExitActivity exitActivity ;
    private List<PaymentMel> paymentdata;
    private ArrayList<Intent> intents = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paymain);
        TotalPrice=getIntent().getStringExtra("total");
        // Each visit pays the whole amount again, so flows left by an unfinished visit are dropped.
        YitaoAppcation.payFlowsMelList.clear();
          paymentdata= YitaoAppcation.getPamentList();
        for(int i=0;i<paymentdata.size();i++)
        {
            PaymentMel pa=paymentdata.get(i);
          // Each name is checked against all five labels; since the labels differ, at most one
          // class is added per entry.
          if(pa.getPayname().equals("现金"))
          {
              mTabActivities.add(CashActivity.class);
          }
            if(pa.getPayname().equals("银行卡"))
            {
                mTabActivities.add(BankCardActivity.class);
            }
            if(pa.getPayname().equals("个人微信"))
            {
                mTabActivities.add(Person_WeChatActivity.class);
            }
            if(pa.getPayname().equals("个人支付宝"))
            {
                mTabActivities.add(Person_AlipayActivity.class);
            }
            if(pa.getPayname().equals("储值卡"))
            {
                mTabActivities.add(MemberCardActivity.class);
            }
        }
        // Tags are counted from the full payment list, while the tabs below are created from
        // mTabActivities.
        for(int j=0;j<paymentdata.size();j++)
        {
            mTabTags.add("tab"+j);
        }
        initView();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        exitActivity = new ExitActivity();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("yitao.finish.jisuan");
        registerReceiver(exitActivity,intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
     unregisterReceiver(exitActivity);
    }

    /**
     * Click handler taking a View, the signature a layout onClick attribute calls. It only acts
     * while Total_daifu holds an outstanding amount, and does nothing when that is empty.
     * Confirming deletes every stored PayFlowsMel row whose OrderNo equals the current order
     * number, then finishes, so the next visit starts payment over.
     */
    public void pay_back(View view)
    {
       if(!TextUtils.isEmpty(YitaoAppcation.Total_daifu)){
           final TiShiDialog tiShiDialog = new TiShiDialog(PayMainActivity.this, "您的订单未支付！如果退出则重新付款！");
           tiShiDialog.show();
           // Cancelling only closes the dialog, keeping the screen and its flows.
           tiShiDialog.nobtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   tiShiDialog.dismiss();
               }
           });
           tiShiDialog.yesbtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   tiShiDialog.dismiss();
                  List<PayFlowsMel> list= DatabaseManager.getInstance().getQueryByWhere(PayFlowsMel.class,"OrderNo",new String[]{YitaoAppcation.getOrderNO()});
                   DatabaseManager.getInstance().delete(list);
                   PayMainActivity.this.finish();
               }
           });
       }

    }
    private void initView() {
        SyncHorizontal = (HorizontalListView) findViewById(R.id.SyncHorizontal);
        // Create tabs
        mTabHost = getTabHost();
        mTabWidget = mTabHost.getTabWidget();
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
            }
        });
        // The first two tabs carry an int extra "mark" of 1 and 2; later tabs carry none. Each
        // tab's content is its own Intent, so TabActivity runs that payment activity inside the
        // tab.
        for (int i = 0; i < getTabItemsCount(); i++) {
            //判断添加的界面 通过mark
            if (i == 0) {
                Intent intent = new Intent(this, mTabActivities.get(i));
                intent.putExtra("mark", 1);
                intents.add(intent);
            }else if(i==1){
                Intent intent = new Intent(this, mTabActivities.get(i));
                intent.putExtra("mark", 2);
                intents.add(intent);
            }else {
                intents.add(new Intent(this, mTabActivities.get(i)));
            }
            mTabHost.addTab(mTabHost
                            .newTabSpec(mTabTags.get(i))
                            .setIndicator(getTabItemIndicator(i))
                            .setContent(intents.get(i))
            );
        }
        // 默认选中第一个
        mTabHost.setCurrentTabByTag(mTabTags.get(0));
        // The adapter is built over the full payment list, so item position i maps to tag "tab"+i.
        hroadapter = new HorizontalListAdapter(this, paymentdata);

            SyncHorizontal.setAdapter(hroadapter);//绑定适配器

        SyncHorizontal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // Highlights the tapped item in the adapter, then switches to the tab with the same
              // index.
              hroadapter.select(position);
                mTabHost.setCurrentTabByTag(mTabTags.get(position));

            }
        });
    }

    private int getTabItemsCount() {
        return mTabActivities.size();
    }
    /**
     * position is ignored; every tab gets the same inflated indicator layout, and switching is
     * driven by the horizontal list.
     */
    private View getTabItemIndicator(int position) {
        return View.inflate(this,R.layout.item_tab,null);

    }

    /**
     * Same confirmation as pay_back, but with nothing outstanding the normal back behaviour runs
     * and closes the screen without deleting any flows.
     */
    @Override
    public void onBackPressed() {
        if(TextUtils.isEmpty(YitaoAppcation.Total_daifu)){
            super.onBackPressed();
        }else{
            final TiShiDialog tiShiDialog = new TiShiDialog(this, "您的订单未支付！如果退出则重新付款！");
            tiShiDialog.show();
            tiShiDialog.nobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tiShiDialog.dismiss();
                }
            });
            tiShiDialog.yesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tiShiDialog.dismiss();
                    List<PayFlowsMel> list= DatabaseManager.getInstance().getQueryByWhere(PayFlowsMel.class,"OrderNo",new String[]{YitaoAppcation.getOrderNO()});
                    DatabaseManager.getInstance().delete(list);
                    PayMainActivity.this.finish();
                }
            });
        }
    }
    /**
     * Finishes the outer activity on any broadcast it receives; only the "yitao.finish.jisuan"
     * action is registered for it.
     */
    class ExitActivity extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            PayMainActivity.this.finish();
        }
    }
}
