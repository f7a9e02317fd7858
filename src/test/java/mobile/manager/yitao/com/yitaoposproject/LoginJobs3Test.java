/*
 * End-to-end tests of staff login and the home screen, driven against the backend object that
 * PosTestBase holds. Each test works the real activities by clicks and typed text, waits for the
 * asynchronous work, then checks both the screens and the rows DatabaseManager stores. The helpers
 * build a fresh MainActivity per login, find views by their visible text, and read the home report
 * grid into a map. Static application state (YitaoAppcation's seller info and Total,
 * ClickTools.lastClickTime) carries across steps, so the order of steps inside each test matters.
 */
package mobile.manager.yitao.com.yitaoposproject;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobile.manager.yitao.com.yitaoposproject.activity.AboutUsActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.Cash_mainActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.InventoryActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.ShopHomeActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.ShopInfoActivtiy;
import mobile.manager.yitao.com.yitaoposproject.model.CategoryMel;
import mobile.manager.yitao.com.yitaoposproject.model.MyOrders;
import mobile.manager.yitao.com.yitaoposproject.model.OrderInfoList;
import mobile.manager.yitao.com.yitaoposproject.model.PayFlowsMel;
import mobile.manager.yitao.com.yitaoposproject.model.Product;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.model.SellerInfo;
import mobile.manager.yitao.com.yitaoposproject.utils.ClickTools;
import mobile.manager.yitao.com.yitaoposproject.utils.CommonUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobs3Test extends PosTestBase {
    /**
     * Builds a new login screen on each call and switches to the staff tab with btn_ptdl, since
     * these fields sit on that tab. It then fills shop, user and password, presses login and
     * returns at once; callers wait for the outcome through next(..) or waitForToast.
     */
    private static MainActivity staffLogin(String shop, String user, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_ptdl).performClick();
        type(main, R.id.ET_shanghu, shop);
        type(main, R.id.ET_UserNumber, user);
        type(main, R.id.ET_pt_password, password);
        main.findViewById(R.id.btn_login).performClick();
        return main;
    }

    /**
     * Counts rows by loading the whole table through getQueryAll, so duplicates stored by the app
     * are counted too.
     */
    private static int rows(Class<?> table) {
        return DatabaseManager.getInstance().getQueryAll(table).size();
    }

    private static void press(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains the label, ignoring case; throws
        // IndexOutOfBoundsException when nothing on screen carries it.
        found.get(0).performClick();
    }

    private static String opened(Activity a, String label) {
        press(a, label);
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // screen opened by its own press; a press that starts nothing ends in a
        // NullPointerException.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Tile name -> value as the home screen's grid shows them, once the report has arrived. */
    private static Map<String, String> tiles(ShopHomeActivity home) {
        AdapterView<?> grid = home.findViewById(R.id.centergrid);
        // The grid gets its adapter only once the report has arrived, so reading it before this
        // wait would see null.
        waitUntil(() -> grid.getAdapter() != null);
        ListAdapter adapter = (ListAdapter) grid.getAdapter();
        Map<String, String> tiles = new HashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh cell for each position; two tiles
            // with the same name would overwrite each other in the map.
            View cell = adapter.getView(i, null, grid);
            tiles.put(((TextView) cell.findViewById(R.id.tv_m_name)).getText().toString(),
                    ((TextView) cell.findViewById(R.id.tv_money)).getText().toString());
        }
        return tiles;
    }

    @Test
    public void staffLoginDownloadsTheDataAndOpensHome() {
        // The home title is the merchant name followed by its short name, the two values
        // ShopInfoActivtiy shows separately in a later test.
        ShopHomeActivity home = next(staffLogin("1001", "8002", "888888"), ShopHomeActivity.class);
        // Seven category rows is the full seed download; a missing or repeated page would change
        // the count.
        assertEquals(7, rows(CategoryMel.class));
        assertEquals("东街便利店总店", text(home, R.id.tv_shopname));
        assertEquals("商户ID：1001", text(home, R.id.TV_shanghuID));
        assertEquals("用  户：8002", text(home, R.id.TV_userID));
        assertEquals("有效期：2030-12-31", text(home, R.id.tv_endtime));
        // The next start opens on the staff tab with the account filled in.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_pt_login).getVisibility());
        assertEquals("8002", text(again, R.id.ET_UserNumber));
    }

    @Test
    public void staffLoginRefusesEmptyFieldsAndAWrongPassword() {
        // Each attempt builds its own MainActivity, so text typed for one case never reaches the
        // next; each case leaves exactly one field empty.
        staffLogin("", "8002", "888888");
        waitForToast("请输入商户号");
        staffLogin("1001", "", "888888");
        waitForToast("请输入用户名");
        staffLogin("1001", "8002", "");
        waitForToast("请输入登录密码");
        MainActivity main = staffLogin("1001", "8002", "000000");
        waitForToast("账号或密码错误");
        // A refused password must start no screen and store no seller, which the two nulls check.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(YitaoAppcation.getSellerInfo());
    }

    @Test
    public void homeReportShowsTodaysStoredOrders() {
        ShopHomeActivity home = login();
        // Before any order exists, the day's sales tile reads 0.00.
        assertEquals("0.00", tiles(home).get("今日销售额"));
        // Total is set first and then passed as the order amount, so the stored order and the
        // static value agree.
        YitaoAppcation.Total = "12.50";
        CommonUtil.order_add(home, YitaoAppcation.getOrderNO(), null, null, YitaoAppcation.Total, null, null, 1);
        waitForToast("保存成功");
        // A newly built home screen loads the report again and so sees the stored order: one
        // order, 12.50 sold, no returns.
        Map<String, String> tiles = tiles(Robolectric.buildActivity(ShopHomeActivity.class).setup().get());
        assertEquals("12.50", tiles.get("今日销售额"));
        assertEquals("1", tiles.get("今日订单数"));
        assertEquals("0.00", tiles.get("今日退货额"));
    }

    @Test
    public void homeButtonsOpenCashierStockTakeAboutAndShopInfo() {
        ShopHomeActivity home = login();
        // Each opened(..) call consumes one started intent, so the three checks hold only in this
        // press order.
        assertEquals(Cash_mainActivity.class.getName(), opened(home, "收银"));
        assertEquals(InventoryActivity.class.getName(), opened(home, "库存盘点"));
        assertEquals(AboutUsActivity.class.getName(), opened(home, "关于我们"));
        // 店铺信息 goes through press and next(..) rather than opened(..), because the opened screen
        // must actually be built to read its fields.
        press(home, "店铺信息");
        ShopInfoActivtiy info = next(home, ShopInfoActivtiy.class);
        assertEquals("商户编号：1", text(info, R.id.tv_shopnum));
        assertEquals("商户名字：东街便利店", text(info, R.id.tv_shopname));
        assertEquals("商户简称：总店", text(info, R.id.tv_shopjc));
        assertEquals("联系人：王明", text(info, R.id.tv_personname));
        assertEquals("手机号码：13800000000", text(info, R.id.tv_mobilenum));
        assertEquals("邮箱地址：dongjie@example.com", text(info, R.id.tv_yx_address));
        assertEquals("联系地址：东街18号", text(info, R.id.tv_lx_address));
    }

    @Test
    public void pagedDownloadStoresEveryProductOnce() throws Exception {
        // More products than the app's page size of 2000: pages 1 and 2 have data, page 3 ends on 没有数据了.
        Field f = backend.getClass().getDeclaredField("products");
        f.setAccessible(true);
        JsonArray products = (JsonArray) f.get(backend);
        // i runs from 100 to 2100, adding 2001 products; with the 5 seed products that makes 2006,
        // so one full page of 2000 and a second page of 6.
        for (int i = 100; i < 2101; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("productid", String.valueOf(i));
            p.addProperty("cateid", "21");
            p.addProperty("productname", "饼干" + i);
            products.add(p);
        }
        login();
        List<Product> stored = DatabaseManager.getInstance().getQueryAll(Product.class);
        // A set of ids the same size as the list proves that no product was stored twice across
        // pages.
        Set<String> ids = new HashSet<>();
        for (Product p : stored) {
            ids.add(p.getProductid());
        }
        assertEquals(2006, stored.size());
        assertEquals(2006, ids.size());
        // Seed products with their 7 SKUs, and the added ones without any.
        assertEquals(2008, rows(Product_SKuMel.class));
    }

    @Test
    public void onlyADifferentMerchantsLoginClearsTheLocalTables() throws Exception {
        login();
        // One row in each sales table, to see whether a later login keeps or clears them.
        DatabaseManager.getInstance().insert(new MyOrders());
        DatabaseManager.getInstance().insert(new PayFlowsMel());
        DatabaseManager.getInstance().insert(new OrderInfoList());
        // The same merchant again keeps the till's sales and does not download again.
        setStatic(ClickTools.class, "lastClickTime", 0L);
        login();
        assertEquals(1, rows(MyOrders.class));
        // Categories stay at 7, so a second login by the same merchant neither clears nor
        // downloads twice.
        assertEquals(7, rows(CategoryMel.class));

        // As if another merchant had logged in last on this till.
        SellerInfo other = new SellerInfo();
        other.sellerid = "2002";
        // Storing seller 2002 makes the app take another merchant as the last one logged in on
        // this till.
        YitaoAppcation.setSellerInfo(other);
        setStatic(ClickTools.class, "lastClickTime", 0L);
        login();
        // Logging in as 1001 over a stored 2002 empties all three sales tables.
        assertEquals(0, rows(MyOrders.class));
        assertEquals(0, rows(PayFlowsMel.class));
        assertEquals(0, rows(OrderInfoList.class));
        // Downloaded again, each row once.
        assertEquals(7, rows(CategoryMel.class));
        assertEquals(5, rows(Product.class));
        // The stored seller is replaced by the one who just logged in.
        assertEquals("1001", YitaoAppcation.getSellerInfo().getSellerid());
    }
}
