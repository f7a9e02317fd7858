/*
 * Drives the cash screens end to end: each test logs in, opens 收银 through openCash, and then works
 * the product tabs, the cart bar, the settle screen and its menus. It does this by tapping views
 * and comparing their texts. Helpers find views by id or by visible text, and they reach the
 * product and search tabs through XS_CashFragment's private activity manager. Stored products are
 * read straight from DatabaseManager. Totals are compared as the joined texts of the count, total,
 * saving and payable views, so each assertion is a whole worked sum. Results of started screens
 * are handed back with receiveResult.
 */
package mobile.manager.yitao.com.yitaoposproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.activity.BalanceAccountsActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.Cash_mainActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.DiscountActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.GuaDanListActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.MemberActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.ShopHomeActivity;
import mobile.manager.yitao.com.yitaoposproject.fragment.ProductFragment;
import mobile.manager.yitao.com.yitaoposproject.fragment.SearchProductFragment;
import mobile.manager.yitao.com.yitaoposproject.fragment.XS_CashFragment;
import mobile.manager.yitao.com.yitaoposproject.model.GuaDanMel;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cashier's jobs from 收银: sell by category, search, settle with discount, hold and restore. */
public class CashierJobsTest extends PosTestBase {
    /**
     * All four fields are set by openCash, which every test calls first. rows is the product list
     * of the 选商品 tab.
     */
    private Cash_mainActivity cash;
    private XS_CashFragment cart;
    private ProductFragment products;
    private ListView rows;

    /** Logs in, taps 收银 on the home screen and takes the product tab the cash screen hosts. */
    private void openCash() throws Exception {
        // screens of earlier tests are still subscribed to the process-wide bus
        setStatic(EventBus.class, "defaultInstance", null);
        ShopHomeActivity home = login();
        // The 收银 entry is found by its visible text rather than by an id.
        byText(home.getWindow().getDecorView(), "收银").performClick();
        cash = next(home, Cash_mainActivity.class);
        // The cart fragment is registered under its class name as tag.
        cart = (XS_CashFragment) cash.getSupportFragmentManager().findFragmentByTag(XS_CashFragment.class.getName());
        products = tab("选商品");
        rows = products.findViewById(R.id.list_right);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T tab(String tag) throws Exception {
        // The tab manager is private to XS_CashFragment, so reflection reads it. getActivity
        // returns the embedded activity registered under a tab id such as 选商品 or 搜商品.
        Field f = XS_CashFragment.class.getDeclaredField("localActivityManager");
        f.setAccessible(true);
        return (T) ((LocalActivityManager) f.get(cart)).getActivity(tag);
    }

    private static View byText(View v, String text) {
        // contentEquals compares any CharSequence, styled text included. The walk is depth-first,
        // and the first match wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View row(ListView list, int position) {
        // Letting queued work run first lets the list finish its layout. ListView keeps children
        // only for visible rows, so the position is shifted by the first visible one, and an
        // off-screen row gives null.
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static View view(Object screen, int id) {
        // A screen may be an Activity, a Dialog or a View; anything else fails the cast to View.
        return screen instanceof Activity ? ((Activity) screen).findViewById(id)
                : screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((View) screen).findViewById(id);
    }

    private static void tap(Object screen, int id) {
        view(screen, id).performClick();
    }

    /** The texts of the views, space separated. */
    private static String text(Object screen, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // Texts are joined by single spaces, so a count of 1 and a total of ¥7.90 read "1
            // ¥7.90".
            b.append(b.length() > 0 ? " " : "").append(((TextView) view(screen, id)).getText());
        }
        return b.toString();
    }

    private String cartCountAndTotal() {
        return text(cart.getView(), R.id.tv_bottom_count, R.id.tv_bottom_total);
    }

    private static String totals(Activity settle) {
        // The four texts carry their own labels, so a result reads like "数量：3 合计：¥10.00 优惠：¥0.00
        // 实付：¥10.00".
        return text(settle, R.id.tv_bottom_count, R.id.tv_bottom_total, R.id.tv_youhui, R.id.tv_bottom_fu_money);
    }

    /** Opens the top menu of a screen; returns its list. */
    private static ListView menu(Activity a, int icon) {
        a.findViewById(icon).performClick();
        idle();
        // The list returned is the ListView that DropDownPopupWindow sets as its content, found as
        // the latest popup the application shadow recorded.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void pick(ListView menu, String title) {
        for (int i = 0; i < menu.getCount(); i++) {
            if (title.equals(text(row(menu, i), R.id.dropdown_title))) {
                // The position is also passed as the id, matching the drop-down adapter's
                // getItemId.
                menu.performItemClick(row(menu, i), i, i);
                idle();
                return;
            }
        }
        // A missing entry fails the test with the title as its message.
        throw new AssertionError(title);
    }

    private Product_SKuMel stored(String code) {
        // Takes the first stored row with that code. When none exists, get(0) throws.
        return DatabaseManager.getInstance().getQueryByWhere(Product_SKuMel.class, "code", new String[]{code}).get(0);
    }

    /** Taps the row's product; a product with several SKUs opens its dialog, where the SKU is picked. */
    private AlertDialog tapSku(int position, int sku) {
        row(rows, position).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Picking a SKU by position needs no row view. The dialog is returned so the caller can
        // tap its add-to-cart or plus button.
        d.getListView().performItemClick(null, sku, sku);
        return d;
    }

    private BalanceAccountsActivity settle() {
        tap(cart.getView(), R.id.btn_jiesuan);
        return next(cash, BalanceAccountsActivity.class);
    }

    /** 可乐 twice and one 1.5L 矿泉水. */
    private void fillCart() {
        // With 可乐 at ¥3.00 and the bottle at ¥4.00, this cart holds 3 items worth ¥10.00, the
        // starting total of the settle tests.
        row(rows, 0).performClick();
        tap(row(rows, 0), R.id.btn_jia);
        tap(tapSku(1, 1), R.id.btn_addtocar);
    }

    @Test
    public void sellByCategory() throws Exception {
        openCash();
        ListView categories = products.findViewById(R.id.list_left);
        // Category 1's first product is 苏打饼干 at ¥7.90.
        categories.performItemClick(row(categories, 1), 1, 1);
        assertEquals("苏打饼干", text(row(rows, 0), R.id.p_name));
        row(rows, 0).performClick();
        assertEquals("1 ¥7.90", cartCountAndTotal());
        categories.performItemClick(row(categories, 0), 0, 0);
        row(rows, 0).performClick();
        tap(row(rows, 0), R.id.btn_jia);
        tap(row(rows, 0), R.id.et_num);
        // The typed 5 replaces 可乐's count of 2 rather than adding to it: 1 biscuit plus 5 × 3.00
        // gives 6 items and ¥22.90.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_inputnum)).setText("5");
        tap(edit, R.id.btnqd);
        assertEquals("6 ¥22.90", cartCountAndTotal());

        // SKU item 1 is the ¥4.00 bottle. Adding it once and then pressing plus once makes 2
        // bottles, 8 items and ¥30.90.
        AlertDialog skus = tapSku(1, 1);
        assertEquals("¥4.00/瓶", skus.getListView().getAdapter().getItem(1));
        tap(skus, R.id.btn_addtocar);
        tap(tapSku(1, 1), R.id.btn_jia);
        assertEquals("8 ¥30.90", cartCountAndTotal());
        assertEquals("2", text(row(rows, 1), R.id.cartnum_tv));

        tap(cart.getView(), R.id.imageView_car);
        ListView lines = cart.getView().findViewById(R.id.carlistview);
        assertEquals(3, lines.getCount());
        tap(row(lines, 1), R.id.IM_des);
        tap(row(lines, 2), R.id.IM_add);
        assertEquals("8 ¥31.90", cartCountAndTotal());
        assertEquals("4", text(row(rows, 0), R.id.et_num));
        // the cart's + changes the 1.5L bottle only, not the SKU the catalog row shows
        assertEquals("3", text(row(rows, 1), R.id.cartnum_tv));

        categories.performItemClick(row(categories, 1), 1, 1);
        // IM_delete empties the whole cart, not one line.
        tap(cart.getView(), R.id.IM_delete);
        assertEquals(0, YitaoAppcation.carPro_data.size());
        assertEquals("¥0.00", text(cart.getView(), R.id.tv_bottom_total));
        categories.performItemClick(row(categories, 0), 0, 0);
        // A product not in the cart hides its count controls.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.ll_bottom).getVisibility());
        row(rows, 0).performClick();
        assertEquals("1 ¥3.00", cartCountAndTotal());
        // a row that showed a weight and is reused for a counted item shows only the count
        categories.performItemClick(row(categories, 2), 2, 2);
        row(rows, 0).performClick();
        View apple = row(rows, 0);
        categories.performItemClick(row(categories, 0), 0, 0);
        assertEquals(View.GONE, rows.getAdapter().getView(0, apple, rows).findViewById(R.id.ll_bottom2).getVisibility());
    }

    @Test
    public void searchByNameMnemonicOrCodeAddsToTheCart() throws Exception {
        openCash();
        tap(cart.getView(), R.id.radio_right);
        idle();
        SearchProductFragment search = tab("搜商品");
        EditText box = search.findViewById(R.id.Et_searchsp);
        ListView found = search.findViewById(R.id.list_search);
        shadowOf(search).setCurrentFocus(box);
        // A name fragment and two mnemonics must each find exactly one product, and tapping it
        // adds one to the cart.
        for (String[] q : new String[][]{{"饼干", "苏打饼干"}, {"cnn", "纯牛奶"}, {"kl", "可乐"}}) {
            box.setText(q[0]);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertEquals(1, found.getCount());
            assertEquals(q[1], text(row(found, 0), R.id.p_name));
            row(found, 0).performClick();
        }
        // 7.90 + 3.00 from the biscuit and 可乐 leaves ¥3.50 for 纯牛奶.
        assertEquals("3 ¥14.40", cartCountAndTotal());
        tap(cart.getView(), R.id.imageView_car);
        ListView lines = cart.getView().findViewById(R.id.carlistview);
        tap(row(lines, 0), R.id.IM_add);
        assertEquals("4 ¥22.30", cartCountAndTotal());
        // the line found by search changes only its own product
        assertEquals("2", stored("6900000000031").getCar_num());
        assertEquals("1", stored("6900000000011").getCar_num());

        box.setText("苹果");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        row(found, 0).performClick();
        View apple = row(found, 0);
        box.setText("kl");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, found.getAdapter().getView(0, apple, found).findViewById(R.id.ll_bottom2).getVisibility());
        // a lone decimal point is no amount: the line leaves the cart
        tap(row(found, 0), R.id.et_num);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_inputnum)).setText(".");
        tap(edit, R.id.btnqd);
        assertEquals("0", stored("6900000000011").getCar_num());
    }

    @Test
    public void fractionalSkuCountsShowOnTheProductAndStepByOne() throws Exception {
        openCash();
        Product_SKuMel big = stored("6900000000022");
        // Writing the count straight to storage starts the bottle at a fractional amount without
        // going through the screens.
        big.setCar_num("1.5");
        DatabaseManager.getInstance().upddate(big);
        ListView categories = products.findViewById(R.id.list_left);
        categories.performItemClick(row(categories, 0), 0, 0);
        assertEquals("1.5", text(row(rows, 1), R.id.cartnum_tv));
        tap(tapSku(1, 1), R.id.btn_jia);
        // Plus adds exactly 1 to a fractional count, from 1.5 to 2.5, with no rounding.
        assertEquals("2.5", stored("6900000000022").getCar_num());

        tap(cart.getView(), R.id.radio_right);
        idle();
        SearchProductFragment search = tab("搜商品");
        EditText box = search.findViewById(R.id.Et_searchsp);
        shadowOf(search).setCurrentFocus(box);
        box.setText("矿泉水");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("2.5", text(row(search.findViewById(R.id.list_search), 0), R.id.cartnum_tv));
    }

    @Test
    public void theCashierOpensBeforeAnyCategoryIsSynced() throws Exception {
        // The backend's category list is emptied before logging in, so the sync brings no
        // categories and the product list stays empty.
        StockAndMenuJobsTest.<JsonArray>state(backend, "categories").asList().clear();
        openCash();
        assertEquals(0, rows.getCount());
    }

    @Test
    public void settleWithDiscountSwitchToReturnAndCancel() throws Exception {
        openCash();
        tap(cart.getView(), R.id.btn_jiesuan);
        // An empty cart refuses to settle and only shows a toast.
        waitForToast("购物车无商品！");
        fillCart();
        BalanceAccountsActivity settle = settle();
        // The settle list has one line per product, 可乐 and the bottle.
        assertEquals(2, ((ListView) settle.findViewById(R.id.jiesuanlistview)).getCount());
        assertEquals("数量：3 合计：¥10.00 优惠：¥0.00 实付：¥10.00", totals(settle));

        pick(menu(settle, R.id.IM_js_menu), "折扣");
        DiscountActivity discount = next(settle, DiscountActivity.class);
        tap(discount, R.id.btn_dis_qd);
        // OK with no rate entered only shows a toast.
        waitForToast("请输入折扣");
        EditText rate = discount.findViewById(R.id.Et_zhekou);
        // Keys are appended one at a time as the keypad would. Of 0, 8, 0, 0 the field keeps only
        // 80, and the payable shows ¥10.00 at 80%, that is 8.00.
        for (String key : new String[]{"0", "8", "0", "0"}) {
            rate.getText().append(key);
        }
        assertEquals("80", rate.getText().toString());
        assertEquals("8.00", text(discount, R.id.tv_shiMoney));
        tap(discount, R.id.btn_dis_qd);
        // The discount screen's result is handed to the settle screen explicitly, because a
        // started screen's result is not delivered here by itself.
        shadowOf(settle).receiveResult(discount.getIntent(), Activity.RESULT_OK, shadowOf(discount).getResultIntent());
        assertEquals("数量：3 合计：¥10.00 优惠：¥2.00 实付：¥8.00", totals(settle));

        pick(menu(settle, R.id.IM_js_menu), "退货");
        // 退货 switches YitaoAppcation.curtag to 1, and 销售 switches it back to 0.
        assertEquals(1, YitaoAppcation.curtag);
        pick(menu(settle, R.id.IM_js_menu), "销售");
        assertEquals(0, YitaoAppcation.curtag);

        // 可乐 taken to 0 leaves the list; 矿泉水 moves up and its +/- still count
        ListView lines = settle.findViewById(R.id.jiesuanlistview);
        tap(row(lines, 0), R.id.IM_des);
        tap(row(lines, 0), R.id.IM_des);
        assertEquals("1 矿泉水", lines.getCount() + " " + text(row(lines, 0), R.id.tv_pro_name));
        tap(row(lines, 0), R.id.IM_add);
        // Two bottles make ¥8.00. The 80% rate still applies, saving ¥1.60 and leaving ¥6.40.
        assertEquals("数量：2 合计：¥8.00 优惠：¥1.60 实付：¥6.40", totals(settle));
        tap(row(lines, 0), R.id.IM_des);
        tap(row(lines, 0), R.id.IM_des);
        assertEquals(0, lines.getCount());

        pick(menu(settle, R.id.IM_js_menu), "消单");
        assertTrue(settle.isFinishing());
        assertEquals(0, YitaoAppcation.carPro_data.size());
        assertEquals("0", stored("6900000000011").getCar_num());
    }

    @Test
    public void holdAndRestoreOnTheCashScreen() throws Exception {
        openCash();
        // 挂单 acts on the cart's state. With an empty cart and nothing held it only shows a toast;
        // with items it holds them; with an empty cart and a held order it opens the held list.
        pick(menu(cash, R.id.IM_menu), "挂单");
        waitForToast("还没有挂单！");
        fillCart();
        pick(menu(cash, R.id.IM_menu), "挂单");
        assertEquals(0, YitaoAppcation.carPro_data.size());
        assertEquals("¥0.00", text(cart.getView(), R.id.tv_bottom_total));
        ListView menu = menu(cash, R.id.IM_menu);
        // On the cash screen the 挂单 entry is row 3, and its badge counts the held orders.
        assertEquals("1", text(row(menu, 3), R.id.dropdown_num));

        pick(menu, "挂单");
        GuaDanListActivity held = next(cash, GuaDanListActivity.class);
        assertEquals(2, ((ListView) held.findViewById(R.id.gdlist_right)).getCount());
        // Restoring the only held order brings back 3 items at ¥10.00 and leaves the held list
        // null, so the badge hides.
        tap(held, R.id.btn_qiyong);
        assertEquals("3 ¥10.00", cartCountAndTotal());
        assertEquals("2", text(row(rows, 0), R.id.et_num));
        assertNull(((YitaoAppcation) cash.getApplication()).getGuaDanDataList());
        assertEquals(View.GONE, row(menu(cash, R.id.IM_menu), 3).findViewById(R.id.dropdown_num).getVisibility());
    }

    @Test
    public void vipPricesAndDiscountMakeThePayableForThisOrderOnly() throws Exception {
        openCash();
        fillCart();
        BalanceAccountsActivity settle = settle();
        pick(menu(settle, R.id.IM_js_menu), "会员");
        MemberActivity member = next(settle, MemberActivity.class);
        type(member, R.id.Et_member, "100002");
        ((EditText) member.findViewById(R.id.Et_member)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The member's details appear only after the lookup answers, so the test waits for the
        // member number to show.
        waitUntil(() -> "100002".equals(text(member, R.id.Tv_huiyuanhao)));
        tap(member, R.id.btn_xiaofei);
        shadowOf(settle).receiveResult(member.getIntent(), Activity.RESULT_OK, null);
        // 2 × 2.80 + 3.50 at member prices; the saving is against the sale prices
        assertEquals("会员：100002", text(settle, R.id.tv_huiyuan));
        assertEquals("数量：3 合计：¥10.00 优惠：¥0.90 实付：¥9.10", totals(settle));

        pick(menu(settle, R.id.IM_js_menu), "折扣");
        DiscountActivity discount = next(settle, DiscountActivity.class);
        // The discount screen starts from the member payable, 9.1, not the sale total.
        assertEquals("9.1", text(discount, R.id.tv_countMoney));
        type(discount, R.id.Et_zhekou, "50");
        tap(discount, R.id.btn_dis_qd);
        shadowOf(settle).receiveResult(discount.getIntent(), Activity.RESULT_OK, shadowOf(discount).getResultIntent());
        // Half of 9.10 is 4.55, and the saving of 5.45 is measured from the sale total of 10.00.
        assertEquals("数量：3 合计：¥10.00 优惠：¥5.45 实付：¥4.55", totals(settle));

        // after 消单 the next order keeps the member but not the discount
        pick(menu(settle, R.id.IM_js_menu), "消单");
        row(rows, 0).performClick();
        // One 可乐 at the member price of 2.80 against 3.00 saves 0.20, with no discount applied.
        assertEquals("数量：1 合计：¥3.00 优惠：¥0.20 实付：¥2.80", totals(settle()));
    }

    @Test
    public void heldOrdersRoundTripThroughTheSettleScreen() throws Exception {
        openCash();
        fillCart();
        BalanceAccountsActivity settle = settle();
        pick(menu(settle, R.id.IM_js_menu), "挂单");
        // 挂单 on the settle screen holds the order and leaves this screen's totals at zero.
        assertEquals("合计：¥0.00", text(settle, R.id.tv_bottom_total));
        // Row 2 is a ¥3.50 product, and it becomes the second held order.
        row(rows, 2).performClick();
        pick(menu(settle(), R.id.IM_js_menu), "挂单");

        YitaoAppcation app = (YitaoAppcation) cash.getApplication();
        List<GuaDanMel> list = app.getGuaDanDataList();
        assertEquals(2, list.size());
        // The earlier hold comes first, and its first line is 可乐 ×2.
        assertEquals("2", list.get(0).getProdata().get(0).getProductMel().getCar_num());
        // On the settle screen the 挂单 entry is row 4, where the cash screen has it at row 3.
        assertEquals("2", text(row(menu(settle, R.id.IM_js_menu), 4), R.id.dropdown_num));

        pick(menu(settle, R.id.IM_js_menu), "挂单");
        GuaDanListActivity held = next(settle, GuaDanListActivity.class);
        ListView times = held.findViewById(R.id.gdlist_left);
        // Time 1 selects the second hold, the ¥3.50 product.
        times.performItemClick(row(times, 1), 1, 1);
        tap(held, R.id.btn_qiyong);
        shadowOf(settle).receiveResult(held.getIntent(), Activity.RESULT_OK, null);
        assertEquals("数量：1 合计：¥3.50 优惠：¥0.00 实付：¥3.50", totals(settle));
        assertEquals("1", stored("6900000000051").getCar_num());
        // Restoring one of two holds leaves the other, whose first line is 可乐.
        assertEquals(1, app.getGuaDanDataList().size());
        assertEquals("可乐", app.getGuaDanDataList().get(0).getProdata().get(0).getProductMel().getShortname());
    }
}
