/*
 * Runs the sales checkout screen: a TabHost whose two tabs launch Intent-based content, a sliding
 * indicator driven by a radio group, and a cart panel backed by the shared static list
 * YitaoAppcation.carPro_data. Cart changes arrive through addcarlist, descarlist and EventBus
 * messages. Each change saves the product through DatabaseManager, updates the shared list, posts
 * a refresh event for the product lists, rebinds the adapter and recomputes the bottom totals in
 * getToalPrice. EventBus registration in onActivityCreated is paired with unregistration in
 * onDestroy, and the LocalActivityManager is driven by this fragment's own lifecycle callbacks.
 */
package mobile.manager.yitao.com.yitaoposproject.fragment;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.activity.BalanceAccountsActivity;
import mobile.manager.yitao.com.yitaoposproject.adapter.CarListAdapter;
import mobile.manager.yitao.com.yitaoposproject.model.MemberMel;
import mobile.manager.yitao.com.yitaoposproject.model.MessageEvent;
import mobile.manager.yitao.com.yitaoposproject.model.MessageEvent_XS_Cash;
import mobile.manager.yitao.com.yitaoposproject.model.MessageEvent_XS_search;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 作用：销售-收银
 */
public class XS_CashFragment extends Fragment {
    /**
     * Assigned in onActivityCreated, so it is null while onCreateView runs.
     */
    Context context;
    private TabHost tabhost;
    public ListView carlistview;
    public ImageView IM_delete;
    public ImageView imageView_car;
    public RelativeLayout ll_carList;
    public TextView tv_memberNo;
    public TextView tv_bottom_totalPrice, tv_bottom_count;
    LinearLayout ll_member;
    Button btn_jiesuan;
    /**
     * Built in onActivityCreated over the shared cart list; onResume, the click handlers and the
     * event handler all rely on it being non-null.
     */
    private CarListAdapter carListAdapter;


    ImageView b_tabline;//标签页游标
    /**
     * 0 means the "选商品" tab and 1 means "搜商品". Besides placing the indicator, ReFresh uses it to
     * choose which product list gets the refresh event.
     */
    int currIndex;//当前游标

    private ViewPager mContentVp;// 内容区
    private List<String> tabIndicators;

    /*********标题的数据***********/
    private List<Fragment> tabFragments;
    RadioGroup top_radiogroup;

    /**
     * Hosts the activities launched by the two tab Intents; it lives only as long as this
     * fragment.
     */
    LocalActivityManager localActivityManager;

    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cash_tab_layout2, null);
        tabhost = (TabHost) view.findViewById(R.id.tabhostmy);
        mContentVp = (ViewPager) view.findViewById(R.id.vp_content);
        top_radiogroup = (RadioGroup) view.findViewById(R.id.top_radiogroup);
        b_tabline = (ImageView) view.findViewById(R.id.b_tabline);
        ll_carList = (RelativeLayout) view.findViewById(R.id.ll_carlist);
        carlistview = (ListView) view.findViewById(R.id.carlistview);
        IM_delete = (ImageView) view.findViewById(R.id.IM_delete);
        imageView_car = (ImageView) view.findViewById(R.id.imageView_car);
        btn_jiesuan = (Button) view.findViewById(R.id.btn_jiesuan);
        tv_bottom_totalPrice = (TextView) view.findViewById(R.id.tv_bottom_total);
        tv_bottom_count = (TextView) view.findViewById(R.id.tv_bottom_count);
        ll_member = (LinearLayout) view.findViewById(R.id.ll_member);//会员选择布局
        tv_memberNo = (TextView) view.findViewById(R.id.tv_memberNo);//会员卡号
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        /* tabhost完成初始化 */
        localActivityManager = new LocalActivityManager(getActivity(), true);
        // The tab contents are launched from Intents, so the LocalActivityManager must get
        // dispatchCreate before tabhost.setup uses it. Later it is kept in step with the fragment
        // by dispatchResume, dispatchPause and dispatchDestroy.
        localActivityManager.dispatchCreate(savedInstanceState);
        tabhost.setup(localActivityManager);
        // These tag strings must match those passed to setCurrentTabByTag below and in the radio
        // listener exactly.
        tabhost.addTab(tabhost.newTabSpec("选商品").setIndicator("选商品").setContent(new Intent(context, ProductFragment.class)));
        tabhost.addTab(tabhost.newTabSpec("搜商品").setIndicator("搜商品").setContent(new Intent(context, SearchProductFragment.class)));
        // The indicator must be sized to half the width before tabimage positions it.
        initImageView();
        tabimage();
        // For any other id, currIndex keeps its value and tabimage just redraws the indicator
        // where it already is.
        top_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_left:
                        currIndex = 0;
                        tabhost.setCurrentTabByTag("选商品");
                        break;
                    case R.id.radio_right:
                        currIndex = 1;
                        tabhost.setCurrentTabByTag("搜商品");
                        break;
                    default:
                        break;
                }
                tabimage();
            }
        });
        // Matches the initial currIndex of 0, so the indicator and the visible tab agree at start.
        tabhost.setCurrentTabByTag("选商品");
        /* 初始化购物车 */
        carListAdapter = new CarListAdapter(YitaoAppcation.carPro_data, context, this);
        carlistview.setAdapter(carListAdapter);
        initonclick();
        // Registered only after the adapter exists, so onMessageEvent never sees a null
        // carListAdapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing isFinishing lets the hosted tab activities be finished only when the host
        // activity itself is finishing.
        localActivityManager.dispatchDestroy(getActivity().isFinishing());
        EventBus.getDefault().unregister(this);
    }

    /**
     * Code 1 rebinds the list and totals, 2 empties the cart, and 3 hides the member row and
     * recomputes totals; any other code is ignored.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent_XS_Cash messageEvent_xs) {
        if (messageEvent_xs.message == 1) {
            carListAdapter.setlist(YitaoAppcation.carPro_data);
            getToalPrice();
        } else if (messageEvent_xs.message == 2) {
            clearShopCar();
        } else if (messageEvent_xs.message == 3) {
            ll_member.setVisibility(View.GONE);
            getToalPrice();
        }
    }

    private void initonclick() {
        /* 购物车 */
        imageView_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty cart, tapping the cart icon neither opens nor closes the panel.
                if (YitaoAppcation.carPro_data.size() > 0) {
                    carListAdapter.setlist(YitaoAppcation.carPro_data);// 刷新购物车的信息
                    if (ll_carList.getVisibility() == View.VISIBLE) {
                        ll_carList.setVisibility(View.GONE);
                    } else {
                        ll_carList.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        /* 清空购物车 */
        IM_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearShopCar();
            }
        });
        /* 结算 */
        btn_jiesuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checkout opens only with at least one cart entry, using request code 1.
                if (YitaoAppcation.carPro_data.size() > 0) {
                    Intent intent = new Intent(context, BalanceAccountsActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtil.show("购物车无商品！");
                }
            }
        });
    }

    /**
     * 清空购物车
     */
    public void clearShopCar() {
        // On an empty cart nothing is reset and no refresh event is posted.
        if (YitaoAppcation.carPro_data.size() > 0) {
            // Each product is reset and saved before the list is cleared, because the list is the
            // only place these entries are reached from.
            for (int i = 0; i < YitaoAppcation.carPro_data.size(); i++) {
                Product_SKuMel productMel = YitaoAppcation.carPro_data.get(i).getProductMel();
                productMel.setCar_num("0");
                productMel.setCar_totalprice_vip(0);
                productMel.setCar_totalprice(0);
                DatabaseManager.getInstance().upddate(productMel);
            }
            YitaoAppcation.carPro_data.clear();
            ll_carList.setVisibility(View.GONE);
            tv_bottom_totalPrice.setText("¥0.00");
            tv_bottom_count.setVisibility(View.GONE);
            tv_bottom_count.setText("0");
            // Posted whichever tab is showing, unlike ReFresh, which picks the event by currIndex.
            EventBus.getDefault().post(new MessageEvent(1));// 销售全部刷新管理
            carListAdapter.setlist(YitaoAppcation.carPro_data);// 刷新购物车的信息
            getToalPrice();
        }
    }

    // 计算购物车商品总数和总价
    private void getToalPrice() {
        // Car_num is stored as text and parsed here, so a non-numeric value throws
        // NumberFormatException. The price fields already hold line totals (unit price times
        // quantity), so they are summed as they are. For example, quantities "2" and "1.5" with
        // totals 20 and 9 give a count of 3.5 and a total of 29; with isUseVIP set, the VIP line
        // totals are summed instead.
        double totalPrice = 0;
        double Count = 0;
        for (int i = 0; i < YitaoAppcation.carPro_data.size(); i++) {
            double num = Double.parseDouble(YitaoAppcation.carPro_data.get(i).getProductMel().getCar_num());
            double productPrice = 0;
            if (YitaoAppcation.isUseVIP) {
                productPrice = YitaoAppcation.carPro_data.get(i).getProductMel().getCar_totalprice_vip();
            } else
                productPrice = YitaoAppcation.carPro_data.get(i).getProductMel().getCar_totalprice();
            Count += num;
            totalPrice += productPrice;
        }
        tv_bottom_totalPrice.setText("¥" + SystemUtil.getformatNUM(totalPrice));
        tv_bottom_count.setText(SystemUtil.getNUM(Count));
        // The count badge is hidden only when the cart has no entries.
        if (YitaoAppcation.carPro_data.size() == 0) {
            tv_bottom_count.setVisibility(View.GONE);
        } else tv_bottom_count.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab activities are resumed along with the fragment, then the cart view is rebound,
        // since the shared list may have changed while the fragment was away.
        localActivityManager.dispatchResume();// 方法唤醒资源
        carListAdapter.setlist(YitaoAppcation.carPro_data);
        getToalPrice();
        if (YitaoAppcation.isUseVIP) {
            // The member row shows only in VIP mode and only when at least one MemberMel is
            // stored, using the first one's card number. In VIP mode with none stored, the row
            // keeps its previous visibility.
            if (DatabaseManager.getInstance().getQueryAll(MemberMel.class).size() > 0) {
                ll_member.setVisibility(View.VISIBLE);
                MemberMel memberMel = DatabaseManager.getInstance().getQueryAll(MemberMel.class).get(0);
                tv_memberNo.setText("" + memberMel.getCardsn());
            }
        } else ll_member.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the hosted tab activities, passing whether the host activity is finishing.
        localActivityManager.dispatchPause(getActivity().isFinishing());// 方法暂停资源
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    public void initImageView() {
        int displayWidth = YitaoAppcation.DISPLAY_WID;// 屏幕宽度
        // Half the screen width, one slot per tab.
        b_tabline.getLayoutParams().width = displayWidth / 2;
    }

    private void tabimage() {
        int one = YitaoAppcation.DISPLAY_WID / 2;
        // Start and end x are the same, currIndex times half the width, so the indicator is placed
        // without sliding. With a width of 1080 and currIndex 1, both values are 540. setFillAfter
        // keeps it at that offset once the animation ends.
        Animation animation = new TranslateAnimation(currIndex * one, one * currIndex, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        b_tabline.startAnimation(animation);
    }

    private void switchFragment(Fragment to) {
        FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            fr.hide(currentFragment).add(R.id.main_fragment, to).commit();
            System.out.println("还没添加呢");
        } else {
            fr.hide(currentFragment).show(to).commit();
            System.out.println("添加了( ⊙o⊙ )哇");
        }
        currentFragment = to;
    }


    private static HashMap<Integer, Fragment> fragmentMap = new HashMap<Integer, Fragment>();
    Fragment currentFragment;
    private ArrayList<Fragment> fragmentArrayList;

    /**
     * 减购物车
     */
    public void descarlist(int index, double num, Product_SKuMel productMel) {
        // A negative num is ignored with no refresh at all. A num of 0 stores zero totals and
        // quantity "0", and ReFresh then drops the entry. For example, saleprice "12.5" with num 2
        // stores 25 as the line total.
        if (num >= 0) {
            double car_totolprice = Double.parseDouble(productMel.getSaleprice()) * num;
            double car_totolprice_vip = Double.parseDouble(productMel.getVipprice()) * num;
            productMel.setCar_totalprice(car_totolprice);
            productMel.setCar_totalprice_vip(car_totolprice_vip);
            // SystemUtil.getNUM turns the double quantity into the text form that getToalPrice
            // later parses back.
            productMel.setCar_num(SystemUtil.getNUM(num));
            DatabaseManager.getInstance().upddate(productMel);
            ReFresh(index, num, car_totolprice, car_totolprice_vip);
        }
    }

    /**
     * 加购物车
     */
    public void addcarlist(int index, double num, Product_SKuMel productMel) {
        double car_totolprice = 0;
        double car_totolprice_vip = 0;
        // When num is 0 or less, the product is not saved and ReFresh still runs with zero totals.
        // With 0 it removes the entry at index; with a negative value the entry stays.
        if (num > 0) {
            car_totolprice = Double.parseDouble(productMel.getSaleprice()) * num;
            car_totolprice_vip = Double.parseDouble(productMel.getVipprice()) * num;
            productMel.setCar_num(SystemUtil.getNUM(num));
            productMel.setCar_totalprice(car_totolprice);
            productMel.setCar_totalprice_vip(car_totolprice_vip);
            DatabaseManager.getInstance().upddate(productMel);
        }
        ReFresh(index, num, car_totolprice, car_totolprice_vip);
    }

    /**
     * 购物车改变后刷新界面
     */
    private void ReFresh(int index, double num, double totolprice, double totolprice_vip) {
        // The product is already saved; the product lists told below re-read it from the database.
        if (num == 0) {
            // index must be a valid position in carPro_data, or remove throws
            // IndexOutOfBoundsException.
            YitaoAppcation.carPro_data.remove(index);
        }
        // An empty cart also collapses the panel, so it is not left open with no rows.
        if (YitaoAppcation.carPro_data.size() == 0) {
            ll_carList.setVisibility(View.GONE);
        }
        // Only the list on the currently selected tab is told to refresh.
        if (currIndex == 0) {
            EventBus.getDefault().post(new MessageEvent(1));// 刷新销售全部
        } else {
            EventBus.getDefault().post(new MessageEvent_XS_search(1));// 刷新销售搜索商品
        }
        // The adapter is rebound after any removal, so its rows match the shortened list before
        // the totals are recomputed.
        carListAdapter.setlist(YitaoAppcation.carPro_data);
        getToalPrice();
    }
}
