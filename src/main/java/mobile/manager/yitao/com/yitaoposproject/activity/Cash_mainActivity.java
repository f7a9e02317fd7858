/*
 * Hosts the main cashier screen inside a sliding-menu activity, with LeftFragment as the menu
 * behind it and the sales fragment in front. A drop-down popup built from four fixed titles
 * switches between return and sale modes, handles the member and held-order actions, and shows the
 * current held-order count. It shares state with other screens through YitaoAppcation statics
 * (carPro_data for the cart, curtag for the mode, isUseVIP for the member) and through EventBus
 * events. The static showDialog/disDialog pair lets other code show one loading dialog tied to the
 * latest instance. A "com.yitao.finish" broadcast closes the screen.
 */
package mobile.manager.yitao.com.yitaoposproject.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.fragment.LeftFragment;
import mobile.manager.yitao.com.yitaoposproject.fragment.XS_CashFragment;
import mobile.manager.yitao.com.yitaoposproject.model.GuaDanMel;
import mobile.manager.yitao.com.yitaoposproject.model.MemberMel;
import mobile.manager.yitao.com.yitaoposproject.model.MessageEvent;
import mobile.manager.yitao.com.yitaoposproject.model.MessageEvent_XS_Cash;
import mobile.manager.yitao.com.yitaoposproject.model.PopupMel;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.TimeUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;
import mobile.manager.yitao.com.yitaoposproject.view.DropDownPopupWindow;
import mobile.manager.yitao.com.yitaoposproject.view.LoadingDialog;
import mobile.manager.yitao.com.yitaoposproject.view.TiShiDialog;

import org.greenrobot.eventbus.EventBus;

public class Cash_mainActivity extends SlidingFragmentActivity implements OnClickListener {
    private Fragment mContent;
    /**
     * Static copies of the latest instance, so the static dialog helpers can reach an Activity
     * without holding a reference.
     */
    private static Context context;
    private ImageView IM_menu;
    public RelativeLayout top_re;
    private TextView topTextView;
    private YitaoAppcation appcation;
    private DropDownPopupWindow popupWindow;
    List<PopupMel> popdata = new ArrayList<>();
    private static Activity activity;
     private TextView leftTv;
    static LoadingDialog lodialog;
    private CloseActivity closeActivity;

    /**
     * The order matters: entry 0 is relabelled to toggle between return and sale, and entry 3
     * carries the held-order count. "营业员" has no branch in allitemsOnClick, so choosing it only
     * dismisses the popup.
     */
    String[] data = new String[]{"退货", "会员", "营业员", "挂单"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is set, so it runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashmain);
        appcation = (YitaoAppcation) getApplication();
        context = this;
        activity = this;
        // Replaces the static dialog, so showDialog always uses the newest instance.
        lodialog = new LoadingDialog(activity);
        top_re = (RelativeLayout) findViewById(R.id.top_re);
        IM_menu = (ImageView) findViewById(R.id.IM_menu);
        leftTv = (TextView) findViewById(R.id.leftTv);
        leftTv.setOnClickListener(this);
        topTextView = (TextView) findViewById(R.id.titleTv);

        initSlidingMenu(savedInstanceState);

        IM_menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counts and labels are refreshed on every open, because held orders and the
                // mode can change while the popup is hidden. For example, two held orders set
                // entry 3 to "2".
                List<GuaDanMel> guadandata = appcation.getGuaDanDataList();
                if (guadandata != null && guadandata.size() > 0) {
                    popdata.get(3).setGuadan_num(guadandata.size() + "");

                } else {
                    popdata.get(3).setGuadan_num("0");
                }
                // Mode 1 is return mode, so entry 0 offers "销售" to switch back; in any other mode
                // it offers "退货".
                if (YitaoAppcation.curtag == 1) {
                    popdata.get(0).setTitle("销售");
                } else {
                    popdata.get(0).setTitle("退货");
                }
                popupWindow.shuaxin(popdata);
                popupWindow.showDown(top_re);
            }
        });

        // initpopdata must fill popdata before the popup is built, and before the menu click reads
        // popdata.get(3) and popdata.get(0).
        initpopdata();
        popupWindow = new DropDownPopupWindow(context, allitemsOnClick, popdata);
        closeActivity = new CloseActivity();
        IntentFilter closefilter = new IntentFilter("com.yitao.finish");
        // Registered with the global broadcast system here and removed in onDestroy.
        registerReceiver(closeActivity, closefilter);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeActivity);
    }

    // Slide menu
    private void initSlidingMenu(Bundle savedInstanceState) {
        // After a restore, mContent points at the saved fragment, so switchConent hides it before
        // adding the new sales fragment.
        if (savedInstanceState != null)
            mContent = getSupportFragmentManager().getFragment(
                    savedInstanceState, "mContent");
        // set the Behind View
        setBehindContentView(R.layout.leftmenu_fram);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_left, new LeftFragment()).commit();
        // A null list with position 0 always creates a fresh XS_CashFragment as the front screen
        // and keeps the menu icon visible.
        switchConent(null, "销售收银", 0);
        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setMode(SlidingMenu.LEFT);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(null);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setBehindScrollScale(0f);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current front fragment under "mContent", which initSlidingMenu reads back.
        getSupportFragmentManager().putFragment(outState, "mContent", mContent);
    }


    /**
     * Shows the menu icon only for position 0, closes the sliding menu, hides the current fragment
     * and shows the chosen one. Fragments are tagged by class name, so an added one is shown again
     * rather than re-added. For example, fras = [A, B] with position 1 looks up B's class name; if
     * found it is shown, otherwise fras.get(1) is added.
     */
    public void switchConent(ArrayList<Fragment> fras, String title,
                             int position) {

        if (position == 0) {
            IM_menu.setVisibility(View.VISIBLE);
        } else {
            IM_menu.setVisibility(View.GONE);
        }

        getSlidingMenu().showContent();
        topTextView.setText(title);
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (mContent != null) {
            transaction.hide(mContent);
        }

        Fragment newContent;
        if (fras == null) {
            newContent = new XS_CashFragment();
        } else {
            newContent = fm.findFragmentByTag(fras.get(position).getClass()
                    .getName());
        }
        // When fras is null, newContent was just created, so fras.get is reached only with a
        // non-null list.
        if (newContent == null) {
            newContent = fras.get(position);
        }

        mContent = newContent;
        if (!newContent.isAdded()) {
            // The class-name tag is what findFragmentByTag matches on later calls.
            transaction.add(R.id.menu_frame, newContent, newContent.getClass()
                    .getName());
        } else {
            transaction.show(newContent);
        }


        transaction.commit();

    }


    @Override
    public void onClick(View v) {
        // The left title text opens or closes the sliding menu.
        if (v.getId() == R.id.leftTv) {
            toggle();
        }
    }


    // 折叠菜单
    private AdapterView.OnItemClickListener allitemsOnClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            popupWindow.dismiss();
            // With items in the cart, the cart list and the current year, month-day and
            // hour-minute are saved as a new held order, and the cart is then cleared through an
            // EventBus event. With an empty cart, the held-order list opens instead, or a toast
            // appears if there is none.
            if (popdata.get(position).getTitle().equals("挂单")) {  //挂单
                if (YitaoAppcation.carPro_data.size() > 0) {
                    List<GuaDanMel> guadan_list = new ArrayList<>();

                    if (appcation.getGuaDanDataList() != null && appcation.getGuaDanDataList().size() > 0) {
                        // Reuses the stored list so that the new order is appended after the
                        // earlier ones; otherwise a new list is started.
                        guadan_list = appcation.getGuaDanDataList();
                    }
                    GuaDanMel guaDanMel = new GuaDanMel();
                    guaDanMel.setYear(TimeUtil.getYear() + "");
                    guaDanMel.setMonth(TimeUtil.getMonth_Day());
                    guaDanMel.setHour(TimeUtil.getHour_Min());
                    guaDanMel.setProdata(YitaoAppcation.carPro_data);
                    guadan_list.add(guaDanMel);

                    appcation.setGuaDanDataList(guadan_list);

                    clearShopCar();
                    popupWindow.dismiss();
                } else {
                    //若没有选中的商品而挂单，则显示挂单列表
                    if (appcation.getGuaDanDataList() != null && appcation.getGuaDanDataList().size() > 0) {
                        Intent intent = new Intent(context, GuaDanListActivity.class);
                        startActivity(intent);
                        popupWindow.dismiss();
                    } else {
                        ToastUtil.show("还没有挂单！");
                    }
                }
            } else if (popdata.get(position).getTitle().equals("会员")) {
                // If a member is in use, the user must confirm. Confirming clears the flag,
                // deletes the stored MemberMel rows and posts MessageEvent(3); declining only
                // closes the dialog. Without a member, the member screen opens.
                if (YitaoAppcation.isUseVIP) {  //已使用会员
                    final TiShiDialog tishi = new TiShiDialog(context, "已存在会员，是否取消？");
                    tishi.show();
                    tishi.yesbtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            tishi.dismiss();
                            YitaoAppcation.isUseVIP = false;
                            DatabaseManager.getInstance().delete(MemberMel.class);
                            EventBus.getDefault().post(new MessageEvent(3));
                        }
                    });
                    tishi.nobtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            tishi.dismiss();
                        }
                    });
                } else {
                    Intent intent = new Intent(context, MemberActivity.class);
                    startActivity(intent);
                }

            } else if (popdata.get(position).getTitle().equals("退货")) {
                // Choosing "退货" sets mode 1, and choosing "销售" sets mode 0; entry 0 is relabelled
                // to offer the opposite mode next time.
                YitaoAppcation.curtag = 1;
                popdata.get(0).setTitle("销售");
                popupWindow.shuaxin(popdata);
            } else if (popdata.get(position).getTitle().equals("销售")) {
                YitaoAppcation.curtag = 0;
                popdata.get(0).setTitle("退货");
                popupWindow.shuaxin(popdata);
            }

        }

    };

    /**
     * Builds one PopupMel per title in data. Only index 3 receives the held-order count, and all
     * the other entries get "0".
     */
    private void initpopdata() {
        for (int i = 0; i < data.length; i++) {
            PopupMel popupMel = new PopupMel();
            popupMel.setTitle(data[i]);
            if (i == 3) {
                if (appcation.getGuaDanDataList() != null && appcation.getGuaDanDataList().size() > 0) {
                    popupMel.setGuadan_num(appcation.getGuaDanDataList().size() + "");

                } else {
                    popupMel.setGuadan_num("0");
                }
            } else {
                popupMel.setGuadan_num("0");
            }

            popdata.add(popupMel);
        }

    }

    private void clearShopCar() {
        EventBus.getDefault().post(new MessageEvent_XS_Cash(2));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed, and onBackPressed runs only on
        // up, so one press triggers it exactly once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // A non-empty cart needs confirmation. Confirming resets each cart product's quantity and
        // both totals to zero, writes it to the database, empties the cart and closes the screen.
        // Declining leaves the cart as it was.
        if (YitaoAppcation.carPro_data.size() > 0) {
            final TiShiDialog tishi = new TiShiDialog(context, "您的购物车还有未结算的商品，是否退出？");
            tishi.show();
            tishi.yesbtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tishi.dismiss();
                    for (int i = 0; i < YitaoAppcation.carPro_data.size(); i++) {
                        Product_SKuMel productMel = YitaoAppcation.carPro_data.get(i).getProductMel();

                        productMel.setCar_num("0");
                        productMel.setCar_totalprice_vip(0);
                        productMel.setCar_totalprice(0);

                        DatabaseManager.getInstance().upddate(productMel);
                    }
                    YitaoAppcation.carPro_data.clear();
                    Cash_mainActivity.this.finish();

                }
            });
            tishi.nobtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    tishi.dismiss();
                }
            });
        } else {
            finish();
        }
    }


    /**
     * Closes this screen whenever the "com.yitao.finish" broadcast is received.
     */
    class CloseActivity extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Cash_mainActivity.this.finish();
        }
    }

    /**
     * 显示加载框
     *
     * @param text 提示文字，为空时显示默认文字
     */
    public static void showDialog(String text) {

        // An empty or null text falls back to "加载中...". The dialog is created if missing and shown
        // only if it is not already showing and the activity is not finishing, but the text is
        // updated in every case.
        if (TextUtils.isEmpty(text))
            text = "加载中...";
        if (lodialog == null)
            lodialog = new LoadingDialog(activity);
        if (!lodialog.isShowing() && !activity.isFinishing())
            lodialog.show();
        lodialog.setText(text);
    }


    /**
     * 关闭加载框
     */

    public static void disDialog() {
        // Does nothing when no dialog exists or the dialog is already hidden.
        if (lodialog != null && lodialog.isShowing())
            lodialog.dismiss();
    }



}
