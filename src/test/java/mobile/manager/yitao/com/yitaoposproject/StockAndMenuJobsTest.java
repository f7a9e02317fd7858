/*
 * Tests the stock-take flow, the product query and the cashier's menus against a BackendStub,
 * reading and changing its private fields through state. The stock take is driven the way a user
 * would: shop choice, category filter, barcode scan, search and counting rows in dialogs, then
 * saving the sheet; the assertions check the stub's stock map and its list of pending checks. The
 * list helpers take header and footer views off counts and positions. row builds a detached row
 * view from the adapter, so clicking it reaches only listeners set on that view. tap, cashier,
 * menu and state are package-visible and shared with other tests.
 */
package mobile.manager.yitao.com.yitaoposproject;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobile.manager.yitao.com.yitaoposproject.activity.CaptureActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.Cash_mainActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.Choose_CategoryActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.Choose_Category_SecondActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.InventoryActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.Inventory_ResultActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.MemberActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.ShopHomeActivity;
import mobile.manager.yitao.com.yitaoposproject.fragment.Cash_DuiZhangFragment;
import mobile.manager.yitao.com.yitaoposproject.fragment.DownLoad_DataFragment;
import mobile.manager.yitao.com.yitaoposproject.fragment.MyOrderFragment;
import mobile.manager.yitao.com.yitaoposproject.fragment.ProductSelectFragment;
import mobile.manager.yitao.com.yitaoposproject.fragment.SettingFragment;
import mobile.manager.yitao.com.yitaoposproject.fragment.XS_CashFragment;
import mobile.manager.yitao.com.yitaoposproject.model.CarProduct;
import mobile.manager.yitao.com.yitaoposproject.model.InventoryMel;
import mobile.manager.yitao.com.yitaoposproject.model.PopupMel;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.HttpUtil;
import mobile.manager.yitao.com.yitaoposproject.view.TiShiDialog;
import stubs.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stock take, product query and the cashier's menus; helpers shared with DownloadAboutAndPartsTest. */
public class StockAndMenuJobsTest extends PosTestBase {

    /**
     * Adds 15 copies of the first SKU with ids 100–114, so the 7 products become 22: the first
     * page shows 20 and pulling from the end loads the other 2.
     */
    @Test
    public void stockTakeCountsFilteredProductsOfTheChosenShopAndSavesTheCountedStock() throws Exception {
        ShopHomeActivity home = login();
        List<JsonObject> skus = state(backend, "skus");
        Map<String, String> stock = state(backend, "stock");
        for (int i = 100; i < 115; i++) {
            JsonObject s = skus.get(0).deepCopy();
            s.addProperty("skuid", "" + i);
            skus.add(s);
            // Stock keys are shop id and SKU id joined by ":", as the later checks of "2:2" and
            // "1:2" show.
            stock.put("1:" + i, "5");
            stock.put("2:" + i, "5");
        }
        tap(home, "库存盘点");
        InventoryActivity inv = next(home, InventoryActivity.class);
        PullToRefreshListView ptr = inv.findViewById(R.id.listpandian);
        ListView list = ptr.getRefreshableView();
        TextView shop = inv.findViewById(R.id.Tv_address);
        waitUntil(() -> "总店".equals(shop.getText().toString()) && rows(list) == 20);
        pull(ptr, PullToRefreshBase.Mode.PULL_FROM_END);
        waitUntil(() -> rows(list) == 22);

        // Choosing the second shop in the address dialog empties the list at once, then reloads
        // the first 20 rows for that shop.
        shop.performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_address)).performItemClick(null, 1, 1);
        assertEquals(0, shown(list));
        waitUntil(() -> "北门分店".equals(shop.getText().toString()) && rows(list) == 20);

        inv.findViewById(R.id.Im_shaixun).performClick();
        Choose_CategoryActivity cate = next(inv, Choose_CategoryActivity.class);
        ListView cates = cate.findViewById(R.id.list_cate);
        // The right-hand part of a category row opens its second level, where the chosen
        // subcategory filters the list to 3 rows.
        row(cates, indexOf(cates, "饮料")).findViewById(R.id.re_right).performClick();
        Choose_Category_SecondActivity second = next(cate, Choose_Category_SecondActivity.class);
        ListView cates2 = second.findViewById(R.id.list_cate);
        cates2.performItemClick(null, indexOf(cates2, "饮用水"), 0);
        // Hands each finished child's result back in turn, inner screen first, which is what
        // applies the filter.
        back(cate, second);
        back(inv, cate);
        waitUntil(() -> rows(list) == 3);
        count(list, "6900000000021", "195");

        // A scanned code filters the list to that one product.
        inv.findViewById(R.id.Imge_scan).performClick();
        CaptureActivity scan = next(inv, CaptureActivity.class);
        type(scan, R.id.capture_code, "6900000000022");
        scan.findViewById(R.id.capture_ok).performClick();
        back(inv, scan);
        waitUntil(() -> rows(list) == 1);
        count(list, "6900000000022", "78");

        EditText search = inv.findViewById(R.id.Et_search_sp);
        // Puts focus on the search box before the editor action, as typing on the device would.
        shadowOf(inv).setCurrentFocus(search);
        search.setText("没有这个");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match toasts and leaves no rows.
        waitForToast("没有更多数据了");
        assertEquals(0, shown(list));
        search.setText("550");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows(list) == 2);
        // The two counts made before are still counted after the list changed under filters and
        // searches.
        assertEquals("已盘点：2", ((TextView) inv.findViewById(R.id.tv_pandianNUm)).getText().toString());

        inv.findViewById(R.id.tv_next).performClick();
        Inventory_ResultActivity result = next(inv, Inventory_ResultActivity.class);
        assertEquals("共2件", ((TextView) result.findViewById(R.id.tv_pandianNUm)).getText().toString());
        // With the audit box ticked, saving changes the stock of the chosen shop (2) only: the
        // same SKU keeps 200 in shop 1.
        result.findViewById(R.id.check_shenhe).performClick();
        result.findViewById(R.id.tv_save).performClick();
        waitForToast("保存成功");
        assertEquals("195", stock.get("2:2"));
        assertEquals("78", stock.get("2:3"));
        assertEquals("200", stock.get("1:2"));
        // Returning from the result screen clears the counts.
        back(inv, result);
        assertEquals("已盘点：0", ((TextView) inv.findViewById(R.id.tv_pandianNUm)).getText().toString());
    }

    /** Each line carries the count, the book stock, their absolute difference and purchase price × difference. */
    @Test
    public void checkStockSendsEachCountedLineOnceWithItsDifferenceAndAmount() throws Exception {
        // Counts three products and then sets the third back to its book stock, so only two lines
        // are sent.
        ShopHomeActivity home = login();
        tap(home, "库存盘点");
        InventoryActivity inv = next(home, InventoryActivity.class);
        ListView list = ((PullToRefreshListView) inv.findViewById(R.id.listpandian)).getRefreshableView();
        waitUntil(() -> rows(list) == 7);
        count(list, "6900000000011", "114");
        count(list, "2000000000041", "36.2");
        count(list, "6900000000031", "1");
        inv.findViewById(R.id.tv_next).performClick();
        Inventory_ResultActivity result = next(inv, Inventory_ResultActivity.class);
        // a count set back to the book stock leaves the sheet
        ListView sheet = result.findViewById(R.id.listpandian);
        // Position 2 is the third counted line, the one for 6900000000031.
        sheet.performItemClick(null, 2, 2);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_pandian_kc)).setText(((TextView) d.findViewById(R.id.tv_cur_pkuncun)).getText());
        d.findViewById(R.id.btnqueding).performClick();
        // Both the count label and the sheet's rows drop to 2.
        assertEquals("共2件 2", ((TextView) result.findViewById(R.id.tv_pandianNUm)).getText() + " " + sheet.getCount());
        // The first save fails with the backend stopped; the retry after restart sends the sheet
        // once only.
        backend.stop();
        result.findViewById(R.id.tv_save).performClick();
        waitForToast("请求失败");
        backend = BackendStub.start(URI.create(HttpUtil.serverPath).getPort());
        result.findViewById(R.id.tv_save).performClick();
        waitForToast("保存成功");

        List<JsonObject> sheets = state(backend, "pendingChecks");
        assertEquals(1, sheets.size());
        // Unaudited, the sheet is stored as pending with CheckStatus 0 and the book stock stays at
        // 120.
        assertEquals(0, sheets.get(0).get("CheckStatus").getAsInt());
        assertEquals("1", sheets.get(0).get("ShopId").getAsString());
        JsonArray lines = sheets.get(0).getAsJsonArray("ListCSOrderDetailInfo");
        assertEquals(2, lines.size());
        // 114 counted against 120 in stock gives a difference of 6 and an amount of 1.8 × 6 =
        // 10.8; the next line gives |36.2 − 35.5| = 0.7 and 6 × 0.7 = 4.2.
        line(lines.get(0).getAsJsonObject(), "6900000000011", "114", "120", "6", "1.8", "10.8");
        line(lines.get(1).getAsJsonObject(), "2000000000041", "36.2", "35.5", "0.7", "6", "4.2");
        assertEquals("120", StockAndMenuJobsTest.<Map<String, String>>state(backend, "stock").get("1:1"));
    }

    /**
     * The search runs on the local table with no waiting, so the list is filled by the time
     * onEditorAction returns.
     */
    @Test
    public void productQuerySearchesTheLocalProductsByNameOrMnemonic() {
        Cash_mainActivity cash = cashier(login());
        View screen = menu(cash, 3, ProductSelectFragment.class).getView();
        EditText search = screen.findViewById(R.id.Et_searchOrder);
        ListView list = screen.findViewById(R.id.list_order);
        shadowOf(cash).setCurrentFocus(search);
        search.setText("矿泉水");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The name 矿泉水 matches three products, and the mnemonic kl matches only 6900000000011.
        assertEquals(3, rows(list));
        search.setText("kl");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, rows(list));
        assertEquals("6900000000011", ((TextView) row(list, 0).findViewById(R.id.Tv_p_code)).getText().toString());
    }

    @Test
    public void cashierMenusOpenTheirScreensAndBackAsksBeforeDroppingTheCart() {
        // Checks each side-menu entry's screen and title, the top popup menu's items, and the back
        // confirmation that empties the cart.
        Cash_mainActivity cash = cashier(login());
        View side = cash.findViewById(R.id.leftlist);
        cash.findViewById(R.id.leftTv).performClick();
        // The left button opens the side list, and picking an entry closes it again.
        assertTrue(side.isShown());
        Class<?>[] screens = {XS_CashFragment.class, Cash_DuiZhangFragment.class, MyOrderFragment.class,
                ProductSelectFragment.class, DownLoad_DataFragment.class, SettingFragment.class};
        // Goes from the last entry to the first, so every pick switches away from a different
        // screen.
        for (int i = screens.length - 1; i >= 0; i--) {
            menu(cash, i, screens[i]);
            // The title shows the text of the picked entry.
            assertEquals(((ListView) side).getAdapter().getItem(i), ((TextView) cash.findViewById(R.id.titleTv)).getText().toString());
            assertFalse(side.isShown());
        }

        cash.findViewById(R.id.IM_menu).performClick();
        ListView top = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        top.performItemClick(null, 0, 0);
        // The first popup item, 销售, sets curtag to 1; the second starts MemberActivity.
        assertEquals(1, YitaoAppcation.curtag);
        assertEquals("销售", ((PopupMel) top.getAdapter().getItem(0)).getTitle());
        top.performItemClick(null, 1, 1);
        assertEquals(MemberActivity.class.getName(), shadowOf(cash).getNextStartedActivity().getComponent().getClassName());

        DatabaseManager db = DatabaseManager.getInstance();
        String[] code = {"6900000000011"};
        CarProduct item = new CarProduct();
        item.setProductMel(db.getQueryByWhere(Product_SKuMel.class, "code", code).get(0));
        item.getProductMel().setCar_num("2");
        // The cart count is written to the local table too, so the back confirmation can be seen
        // resetting it.
        db.upddate(item.getProductMel());
        YitaoAppcation.carPro_data.add(item);
        cash.findViewById(R.id.ll_back).performClick();
        ((TiShiDialog) ShadowDialog.getLatestDialog()).nobtn.performClick();
        // Answering no keeps the screen and the cart.
        assertFalse(cash.isFinishing());
        cash.findViewById(R.id.ll_back).performClick();
        ((TiShiDialog) ShadowDialog.getLatestDialog()).yesbtn.performClick();
        // Answering yes finishes the screen, empties the cart and writes car_num "0" back for the
        // product.
        assertTrue(cash.isFinishing());
        assertTrue(YitaoAppcation.carPro_data.isEmpty());
        assertEquals("0", db.getQueryByWhere(Product_SKuMel.class, "code", code).get(0).getCar_num());
    }

    /**
     * The expected values come in the order Num, Stock, Diff, Price, Amount.
     */
    private static void line(JsonObject l, String code, String... numStockDiffPriceAmount) {
        assertEquals(code, l.get("Code").getAsString());
        String[] names = {"Num", "Stock", "Diff", "Price", "Amount"};
        for (int i = 0; i < names.length; i++) {
            // BigDecimal compareTo ignores scale, so "10.8" equals 10.80, and the message names
            // the code and the field that differ.
            assertEquals(code + " " + names[i], 0, new BigDecimal(numStockDiffPriceAmount[i]).compareTo(l.get(names[i]).getAsBigDecimal()));
        }
    }

    /**
     * The 收银 tile on the home screen opens Cash_mainActivity.
     */
    static Cash_mainActivity cashier(ShopHomeActivity home) {
        tap(home, "收银");
        return next(home, Cash_mainActivity.class);
    }

    /** Picks the side-menu entry and returns its screen, which must be the one on show. */
    static Fragment menu(Cash_mainActivity cash, int entry, Class<?> screen) {
        ((ListView) cash.findViewById(R.id.leftlist)).performItemClick(null, entry, entry);
        // The fragment transaction is posted, so it is run before the lookup.
        idle();
        // Fragments are found by a tag equal to their class name, so this fails if a screen is
        // added under another tag.
        Fragment f = cash.getSupportFragmentManager().findFragmentByTag(screen.getName());
        assertTrue(screen.getSimpleName(), f != null && f.isVisible());
        return f;
    }

    @SuppressWarnings("unchecked")
    static <T> T state(BackendStub backend, String name) throws Exception {
        Field f = BackendStub.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(backend);
    }

    /** Taps the view labelled with exactly that text. */
    static void tap(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the string, ignoring case, so the
        // exact comparison below picks the right one.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        // Fails with the missing text when no view has exactly that label.
        throw new AssertionError(text);
    }

    /** Hands the finished child's result to the activity that started it. */
    private static void back(Activity parent, Activity child) {
        // The child must already have finished for its result code and intent to be final.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Calls the list's refresh listener as a finished pull in that direction does. */
    @SuppressWarnings("unchecked")
    private static void pull(PullToRefreshListView v, PullToRefreshBase.Mode direction) throws Exception {
        // Sets the private current mode first, since the list's listener reads it to tell a pull
        // from the start from a pull from the end.
        Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
        mode.setAccessible(true);
        mode.set(v, direction);
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(v)).onRefresh(v);
    }

    /** The rows the list view itself was told of. */
    private static int shown(ListView l) {
        // Uses the list view's own count, which can be 0 while the adapter reports more rows.
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static int rows(ListView l) {
        // Counts through the adapter and treats a list with no adapter as empty.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static View row(ListView l, int i) {
        // Builds a fresh row with no view to reuse, offset past the header views.
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    private static int indexOf(ListView l, String text) {
        // Returns the first row holding the text anywhere, matched as getting views by text does.
        for (int i = 0; i < rows(l); i++) {
            ArrayList<View> found = new ArrayList<>();
            row(l, i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return i;
            }
        }
        // Fails with the text when no row holds it.
        throw new AssertionError(text);
    }

    /** Enters the counted quantity of the product with that code in the stock-take list. */
    private static void count(ListView l, String code, String num) {
        int i = 0;
        // Scans the adapter's InventoryMel items by code; a code that isn't listed runs past the
        // end and throws.
        while (!code.equals(((InventoryMel) l.getAdapter().getItem(i + l.getHeaderViewsCount())).code)) {
            i++;
        }
        // Clicking the row opens the count dialog, where the typed number is confirmed.
        row(l, i).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_pandian_kc)).setText(num);
        d.findViewById(R.id.btnqueding).performClick();
    }
}
