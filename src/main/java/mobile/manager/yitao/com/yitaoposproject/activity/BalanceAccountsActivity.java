/*
 * Shows the checkout screen for the in-memory cart YitaoAppcation.carPro_data and keeps the list
 * adapter, the bottom totals and the stored cart rows in step. Quantity changes from the adapter
 * arrive through addcarlist or descarlist. These price the row, write it to the database and call
 * ReFresh, which drops zero-quantity rows and recomputes the totals in getToalPrice. The drop-down
 * menu toggles sale and return mode, opens the discount and member screens, suspends or recalls
 * orders and voids the cart, and results come back through onActivityResult under request codes 0,
 * 1 and 2. Payment hands the computed totals to PayMainActivity through static fields on
 * YitaoAppcation, and a broadcast lets another screen clear the cart and close this one.
 */
package mobile.manager.yitao.com.yitaoposproject.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.adapter.BalanceListAdapter;
import mobile.manager.yitao.com.yitaoposproject.model.GuaDanMel;
import mobile.manager.yitao.com.yitaoposproject.model.MemberMel;
import mobile.manager.yitao.com.yitaoposproject.model.MessageEvent;
import mobile.manager.yitao.com.yitaoposproject.model.PopupMel;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.pay_activity.PayMainActivity;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.TimeUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;
import mobile.manager.yitao.com.yitaoposproject.view.DropDownPopupWindow;
import mobile.manager.yitao.com.yitaoposproject.view.TiShiDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 收银结算
 *
 * 购物车数据来自 YitaoAppcation.carPro_data
 */

public class BalanceAccountsActivity extends BaseActivity {

    private ListView jiesuanlistview;
    private TextView tv_huiyuan;
    private TextView tv_youhui;
    private TextView tv_bottom_fu_money;
    private TextView tv_bottom_total;
    private TextView tv_bottom_count;
    private TextView tv_orderNO;
    private Button btn_shoukuan;
    private DropDownPopupWindow popupWindow;
    private RelativeLayout top_re;
    private ImageView IM_js_menu;
    private BalanceListAdapter balanceListAdapter;

    //自定义广播的类
    ExitActivity exitActivity;

    double shifu_money;

    /**
     * Menu rows built once by initpopdata; the same list is changed in place and handed back to
     * the popup with shuaxin whenever counts or titles change.
     */
    List<PopupMel> popdata = new ArrayList<>();

    /**
     * Order matters: code treats index 0 as the sale/return toggle and index 4 as the
     * suspended-order row, so inserting an entry shifts both.
     */
    String[] data = new String[]{"退货", "会员", "折扣", "营业员", "挂单", "消单"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balanceaccounts);
        //控件的初始化
        initview();
        //单号
        orderNO = YitaoAppcation.getOrderNO();
        tv_orderNO.setText("单号：" + orderNO);

        System.out.println("===============" + YitaoAppcation.getOrderNO());

        //判断方式是不是会员模式(yitaoAplication 默认false)
        if (YitaoAppcation.isUseVIP) {
            // Needs at least one stored member row when member mode is on; the first row's card
            // number is shown.
            List<MemberMel> data = DatabaseManager.getInstance().getQueryAll(MemberMel.class);
            tv_huiyuan.setText("会员：" + data.get(0).getCardsn());
        }

        /**
         * ---------------------------------------------
         * listview
         */

        //把购物车的数据 设置 给这个适配器
        balanceListAdapter = new BalanceListAdapter(YitaoAppcation.carPro_data, context, this);
        //把值set到这个listview里面
        jiesuanlistview.setAdapter(balanceListAdapter);

        //合计价格的刷新
        getToalPrice();

        //弹窗
        initpopdata();
        // Must run after initpopdata so the popup is built with the filled list.
        popupWindow = new DropDownPopupWindow(context, allitemsOnClick, popdata);

        //初始化并注册 自定义广播
        exitActivity = new ExitActivity();
        // Registered here and unregistered in onDestroy; a broadcast with this action clears the
        // cart and closes this screen.
        IntentFilter filter = new IntentFilter();
        filter.addAction("yitao.finish.jisuan");
        registerReceiver(exitActivity, filter);
    }


    private void initview() {

        //会员
        tv_huiyuan = (TextView) findViewById(R.id.tv_huiyuan);
        //优惠
        tv_youhui = (TextView) findViewById(R.id.tv_youhui);
        tv_bottom_fu_money = (TextView) findViewById(R.id.tv_bottom_fu_money);
        //弹窗显示位置的锚点布局
        top_re = (RelativeLayout) findViewById(R.id.top_re);
        IM_js_menu = (ImageView) findViewById(R.id.IM_js_menu);
        tv_bottom_count = (TextView) findViewById(R.id.tv_bottom_count);
        tv_orderNO = (TextView) findViewById(R.id.tv_orderNO);
        tv_bottom_total = (TextView) findViewById(R.id.tv_bottom_total);
        //listview的id
        jiesuanlistview = (ListView) findViewById(R.id.jiesuanlistview);
        //收银按钮
        btn_shoukuan = (Button) findViewById(R.id.btn_shoukuan);


        //菜单图标的点击事件
        IM_js_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The suspended-order count and the toggle title are refreshed each time the menu
                // opens, since other screens can change them.
                List<GuaDanMel> dataList = appcation.getGuaDanDataList();
                if (dataList != null && dataList.size() > 0) {
                    popdata.get(4).setGuadan_num(dataList.size() + "");
                } else {
                    popdata.get(4).setGuadan_num("0");
                }
                // curtag 1 means return mode is active, so the first row offers switching back to
                // sale.
                if (YitaoAppcation.curtag == 1) {
                    popdata.get(0).setTitle("销售");
                } else {
                    popdata.get(0).setTitle("退货");
                }
                //弹窗
                popupWindow.shuaxin(popdata);
                //弹窗的位置
                popupWindow.showDown(top_re);
            }
        });


        btn_shoukuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayMainActivity.class);
                // Total and Total_daifu get the same formatted payable amount, which already
                // includes VIP pricing and any discount.
                YitaoAppcation.Total = SystemUtil.getformatNUM(TotalPrice_shifu);
                // youhui is the saving that getToalPrice last showed.
                YitaoAppcation.Youhui = Double.parseDouble(youhui);
                YitaoAppcation.Total_daifu = SystemUtil.getformatNUM(TotalPrice_shifu);
                startActivity(intent);
            }
        });

    }

    //折扣后的价格 实付的价格
    double TotalPrice_shifu;
    //总共的价格
    double TotalPrice;

    /**
     * 弹窗的内容
     */
    private void initpopdata() {
        for (int i = 0; i < data.length; i++) {
            PopupMel mel = new PopupMel();
            mel.setTitle(data[i]);
            if (i == 4) {
                //挂单项 显示已有挂单的数量
                if (appcation.getGuaDanDataList() != null && appcation.getGuaDanDataList().size() > 0) {
                    mel.setGuadan_num(appcation.getGuaDanDataList().size() + "");
                } else {
                    mel.setGuadan_num("0");
                }
            } else {
                mel.setGuadan_num("0");
            }
            popdata.add(mel);
        }
    }


    /**
     * 弹窗的点击事件
     */
    private AdapterView.OnItemClickListener allitemsOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view,
                                int position, long id) {
            //先把弹窗消失掉
            popupWindow.dismiss();
            //根据点到的选项标题 做对应的处理

            Intent intent;
            // Dispatch is by title, not position, so row 0 reaches either the return case or the
            // sale case depending on its current text.
            switch (popdata.get(position).getTitle()) {
                case "折扣":
                    //折扣界面  跳转的时候  把 数据传给对面
                    intent = new Intent(context, DiscountActivity.class);
                    // Passes the payable amount after VIP pricing and any current discount; the
                    // answer returns with request code 1.
                    intent.putExtra("total", TotalPrice_shifu);
                    startActivityForResult(intent, 1);
                    break;
                //退货 根据标题来识别
                case "退货":
                    //退货标识 更改
                    YitaoAppcation.curtag = 1;
                    popdata.get(0).setTitle("销售");
                    popupWindow.shuaxin(popdata);
                    break;
                case "销售":
                    //退货标识 更改
                    YitaoAppcation.curtag = 0;
                    popdata.get(0).setTitle("退货");
                    popupWindow.shuaxin(popdata);

                    break;
                case "会员":
                    if (YitaoAppcation.isUseVIP) {

                        final TiShiDialog tishi = new TiShiDialog(context, "已存在会员，是否取消？");
                        tishi.show();
                        tishi.yesbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tishi.dismiss();
                                YitaoAppcation.isUseVIP = false;
                                //清空数据库
                                DatabaseManager.getInstance().delete(MemberMel.class);
                                tv_huiyuan.setText("会员：");
                                //发送消息
                                EventBus.getDefault().post(new MessageEvent(3));
                                //流程：关掉会员后 需要 重新 遍历 数据 重新 设置 设置 适配器
                                //第一步刷新总的数量
                                getToalPrice();
                                //第二步 重新设置 一遍
                                balanceListAdapter.setlist(YitaoAppcation.carPro_data);

                            }
                        });
                        tishi.nobtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tishi.dismiss();
                            }
                        });
                    } else {
                        //进入会员登陆界面

                        intent = new Intent(context, MemberActivity.class);
                        // Request code 2; on RESULT_OK onActivityResult shows the stored member
                        // and recomputes the totals.
                        startActivityForResult(intent, 2);
                    }
                    break;
                case "消单":

                    //清空购物车的数据
                    clearShopCar();
                    // Voiding resets the stored quantities and empties the cart before leaving.
                    finish();
                    break;
                case "挂单":

                    // With items in the cart this entry suspends the order; with an empty cart it
                    // opens the list of suspended orders, or shows a toast when there are none.
                    if (YitaoAppcation.carPro_data.size() > 0) {
                        //购物车有商品 就挂单保存
                        List<GuaDanMel> gudandata = new ArrayList<>();
                        if (appcation.getGuaDanDataList() != null && appcation.getGuaDanDataList().size() > 0) {
                            //本地有集合
                            gudandata = appcation.getGuaDanDataList();
                        }
                        // Each suspended order is stamped with the current year, month-day and
                        // hour-minute strings from TimeUtil.
                        GuaDanMel mel = new GuaDanMel();
                        mel.setYear(TimeUtil.getYear() + "");
                        mel.setMonth(TimeUtil.getMonth_Day());
                        mel.setHour(TimeUtil.getHour_Min());
                        mel.setProdata(YitaoAppcation.carPro_data);
                        //集合添加
                        gudandata.add(mel);
                        //放到对应的集合里面去
                        appcation.setGuaDanDataList(gudandata);

                        //挂单成功后 重置购物车
                        clearShopCar();
                        //关闭弹窗
                        popupWindow.dismiss();
                    } else {
                        if (appcation.getGuaDanDataList() != null && appcation.getGuaDanDataList().size() > 0) {
                            //去list界面
                            intent = new Intent(context, GuaDanListActivity.class);
                            intent.putExtra("mark", 1);
                            // Request code 0; on RESULT_OK onActivityResult shows the bottom
                            // totals again and reloads the list from carPro_data.
                            startActivityForResult(intent, 0);
                            //弹窗消失
                            popupWindow.dismiss();
                        } else {
                            ToastUtil.show("还没有挂单！");
                        }
                    }

                    break;
            }
        }
    };


    //返回
    public void jisuan_back(View view) {

        //用于取消的 原本 数据库 数据 （不改变）
        finish();
    }


    /**
     * Prices one cart row at the new quantity and stores it. For example, sale price "12.5" at
     * quantity 2 gives 25.0, and the VIP total is worked out the same way from the VIP price. A
     * negative quantity is ignored, and zero removes the row in ReFresh. The totals change only if
     * carmel is the object held by the list entry at position, because getToalPrice reads from the
     * list.
     */
    public void descarlist(int position, double car_num, Product_SKuMel carmel) {

        if (car_num >= 0) {
            //总价
            double car_totalprice = Double.parseDouble(carmel.getSaleprice()) * car_num;
            //VIP价
            double car_totalprice_vip = Double.parseDouble(carmel.getVipprice()) * car_num;
            carmel.setCar_totalprice(car_totalprice);
            carmel.setCar_totalprice_vip(car_totalprice_vip);
            carmel.setCar_num(SystemUtil.getNUM(car_num));
            DatabaseManager.getInstance().upddate(carmel);
            ReFresh(position, car_num, car_totalprice, car_totalprice_vip);
        }

    }


    /**
     * 更新商品数量和价格 并刷新底下的合计
     */
    public void addcarlist(int position, double car_num, Product_SKuMel carmel) {

        //直接对数据库里面的东西进行操作
        if (car_num >= 0) {
            //总价
            double car_totalprice = Double.parseDouble(carmel.getSaleprice()) * car_num;
            //VIP价
            double car_totalprice_vip = Double.parseDouble(carmel.getVipprice()) * car_num;
            // Both totals are stored so getToalPrice can switch between regular and VIP pricing
            // without pricing rows again.
            carmel.setCar_totalprice(car_totalprice);
            carmel.setCar_totalprice_vip(car_totalprice_vip);
            // The quantity is kept as a string through SystemUtil.getNUM, and getToalPrice parses
            // it back with Double.parseDouble.
            carmel.setCar_num(SystemUtil.getNUM(car_num));
            DatabaseManager.getInstance().upddate(carmel);
            ReFresh(position, car_num, car_totalprice, car_totalprice_vip);
        }
    }

    /**
     * position must index carPro_data. A row is removed only when its quantity is exactly zero;
     * after that the adapter gets the list again and the totals are recomputed.
     */
    private void ReFresh(int position, double car_num, double car_totalprice, double car_totalprice_vip) {
        //数量变为零的时候 把该商品 从 carPro_data 里面移除
        if (car_num == 0) {
            YitaoAppcation.carPro_data.remove(position);
        }
        balanceListAdapter.setlist(YitaoAppcation.carPro_data);
        //第二步刷新
        //因为好几个方法都调用了刷新  所以   放到函数里面
        getToalPrice();

    }

    String youhui = "0.00";

    /**
     * Sums every cart row. TotalPrice uses regular prices, and TotalPrice_shifu uses VIP prices
     * when member mode is on; zhekou, a percentage, then scales the payable amount. Example:
     * regular total 100, VIP total 90, member mode on and zhekou 80 give payable 72 and saving 28.
     * With zhekou 0 the saving is 100 − 90 = 10. An empty cart leaves every figure at zero.
     */
    private void getToalPrice() {
        double totalprice1 = 0f;
        double totalprice2 = 0f;
        double totalcount = 0f;
        //数量重新计算
        //list里面有数据
        for (int i = 0; i < YitaoAppcation.carPro_data.size(); i++) {
            double count = Double.parseDouble(YitaoAppcation.carPro_data.get(i).getProductMel().getCar_num());
            double totalpri;
            //会员价格的计算
            if (YitaoAppcation.isUseVIP) {
                totalpri = YitaoAppcation.carPro_data.get(i).getProductMel().getCar_totalprice_vip();
            } else {
                totalpri = YitaoAppcation.carPro_data.get(i).getProductMel().getCar_totalprice();
            }
            totalcount += count;
            totalprice1 += YitaoAppcation.carPro_data.get(i).getProductMel().getCar_totalprice();
            totalprice2 += totalpri;
        }
        TotalPrice = totalprice1;

        TotalPrice_shifu = totalprice2;
        tv_bottom_total.setText("合计：¥" + SystemUtil.getformatNUM(totalprice1));
        //显示商品的总数量
        tv_bottom_count.setText("数量：" + SystemUtil.getNUM(totalcount));

        //有折扣
        if (YitaoAppcation.zhekou > 0.00) {
            //折扣按折扣的计算
            TotalPrice_shifu = TotalPrice_shifu * (YitaoAppcation.zhekou / 100);

            youhui = SystemUtil.getformatNUM(TotalPrice - TotalPrice_shifu);
            tv_youhui.setText("优惠：¥" + youhui);
        } else {

            youhui = SystemUtil.getformatNUM(TotalPrice - totalprice2);
            tv_youhui.setText("优惠：¥" + youhui);
        }

        //算出 实付的价格
        tv_bottom_fu_money.setText("实付：¥" + SystemUtil.getformatNUM(TotalPrice_shifu));

    }

    /**
     * Does nothing on an empty cart. Each row's stored quantity and totals are reset before the
     * list is cleared, so the database keeps no quantities of a voided or suspended order.
     */
    private void clearShopCar() {
        if (YitaoAppcation.carPro_data.size() > 0) {
            //1.先遍历 把 数据去数据库里面全部清清  设置成默认值
            for (int i = 0; i < YitaoAppcation.carPro_data.size(); i++) {
                Product_SKuMel carpromel = YitaoAppcation.carPro_data.get(i).getProductMel();
                carpromel.setCar_num("0");
                carpromel.setCar_totalprice_vip(0.0);
                carpromel.setCar_totalprice(0.0);
                DatabaseManager.getInstance().upddate(carpromel);
            }

            //2.清空内存里面的数据
            YitaoAppcation.carPro_data.clear();
            // The discount was given to this order only.
            YitaoAppcation.zhekou = 0;
            //修改适配器的值 老版本的写法  集合既要赋值 又要刷新
            balanceListAdapter.setlist(YitaoAppcation.carPro_data);

            //底下
            tv_bottom_total.setText("合计：¥0.00");
            tv_bottom_fu_money.setText("实付：¥0.00");
            // The count and payable views are hidden here and shown again only when a suspended
            // order is recalled through request code 0.
            tv_bottom_count.setVisibility(View.GONE);
            tv_bottom_fu_money.setVisibility(View.GONE);
            tv_bottom_count.setText("0");
        }

    }

    /**
     * Order number read from YitaoAppcation in onCreate and shown in the header.
     */
    String orderNO;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK 这个就是-1
        if (requestCode == 0) {
            //如果从 挂单界面返回回来 的话
            if (resultCode == RESULT_OK) {
                //底下合计的改变
                tv_bottom_count.setVisibility(View.VISIBLE);
                tv_bottom_fu_money.setVisibility(View.VISIBLE);
                //重新计算合计
                getToalPrice();
                //这里的这个适配器的值 传进去
                balanceListAdapter.setlist(YitaoAppcation.carPro_data);
            }
        } else if (requestCode == 1) {
            //如果从折扣界面返回回来的
            if (resultCode == RESULT_OK) {
                // The discount screen returns the percentage as a string extra. Stored globally,
                // it applies to every later getToalPrice until clearShopCar resets it.
                YitaoAppcation.zhekou = Double.parseDouble(data.getStringExtra("zhekou"));
                //总价（实 付）
                getToalPrice();
                balanceListAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 2) {
            //会员登陆界面返回的
            if (resultCode == RESULT_OK) {

                //返回成功 上面会员号 改变
                List<MemberMel> data1 = DatabaseManager.getInstance().getQueryAll(MemberMel.class);
                tv_huiyuan.setText("会员：" + data1.get(0).getCardsn());
                //返回成功 底下实值价改变
                getToalPrice();
                //这里的这个适配器的值 传进去
                balanceListAdapter.setlist(YitaoAppcation.carPro_data);
            }
        }
    }

    /**
     * Receiver for the action registered in onCreate; it runs clearShopCar before finish so the
     * cart is empty when the screen closes.
     */
    class ExitActivity extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            clearShopCar();
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(exitActivity);
    }

}
