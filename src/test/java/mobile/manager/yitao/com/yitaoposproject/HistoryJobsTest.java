/*
 * Tests the cashier's order history: reconciliation totals, sales search, order details,
 * whole-order and per-line returns, and receipts printed over Bluetooth or a network socket. sell
 * creates orders directly, filling the app's shared cart, Total and payment-flow list the way the
 * pay screens do, then calls CommonUtil.order_add and waits for the order row. menu opens the
 * cashier once and keeps it in cash, so detail and later menu calls reuse that activity. Results
 * are read from the database, from the backend's uploaded orders through reflection, from the
 * Bluetooth socket's sink, or from PrinterStub.
 */
package mobile.manager.yitao.com.yitaoposproject;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import mobile.manager.yitao.com.yitaoposproject.activity.Cash_mainActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.OrderDetailActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.ShopHomeActivity;
import mobile.manager.yitao.com.yitaoposproject.bluetooth.BondBtActivity;
import mobile.manager.yitao.com.yitaoposproject.bluetooth.PrintDataService;
import mobile.manager.yitao.com.yitaoposproject.bluetooth.PrintUtil;
import mobile.manager.yitao.com.yitaoposproject.fragment.LeftFragment;
import mobile.manager.yitao.com.yitaoposproject.model.CarProduct;
import mobile.manager.yitao.com.yitaoposproject.model.MyOrders;
import mobile.manager.yitao.com.yitaoposproject.model.OrderInfoList;
import mobile.manager.yitao.com.yitaoposproject.model.PayFlowsMel;
import mobile.manager.yitao.com.yitaoposproject.model.PaymentMel;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.utils.CommonUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;
import mobile.manager.yitao.com.yitaoposproject.view.TiShiDialog;
import stubs.PrinterStub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HistoryJobsTest extends PosTestBase {
    /**
     * Barcodes of SKUs in the seeded data, plus the hardware address given to the bonded Bluetooth
     * device.
     */
    private static final String COLA = "6900000000011", WATER = "6900000000021", WATER_BIG = "6900000000022",
            BISCUIT = "6900000000031", MILK = "6900000000051", PRINTER = "00:11:22:33:44:55";
    private ShopHomeActivity home;
    /**
     * Stays null until menu first opens the cashier, and is reused after that.
     */
    private Cash_mainActivity cash;

    @Before
    public void loginWithNoPrinterConnected() throws Exception {
        // Static printer state can survive from an earlier test; clearing the adapter, socket and
        // stream makes every print test connect from scratch.
        setStatic(PrintUtil.class, "mAdapter", null);
        setStatic(PrintDataService.class, "bluetoothSocket", null);
        setStatic(PrintDataService.class, "outputStream", null);
        home = login();
    }

    @Test
    public void reconciliationCountsAndSumsSalesAndReturns() {
        View v = menu("收银对账").getView();
        v.findViewById(R.id.btn_duizhang).performClick();
        // With no sales yet, the query shows a toast and keeps the totals panel hidden.
        waitForToast("未查询到记录！");
        assertEquals(View.GONE, v.findViewById(R.id.ll_dz_content).getVisibility());
        // Worked figures: 2 colas at 3.00 plus a biscuit at 7.90 is 13.90, and one water is 2.00,
        // so sales are 15.90 over 2 orders; the type-5 milk sale of 3.50 is counted as a return;
        // the overall figures are 15.90 + 3.50 = 19.40 over 3 orders.
        sell(1, COLA, 2, BISCUIT, 1);
        sell(1, WATER, 1);
        sell(5, MILK, 1);
        v.findViewById(R.id.btn_duizhang).performClick();
        assertEquals("19.40元 3单 15.90元 2单 3.50元 1单", texts(v, R.id.tv_amount, R.id.tv_count,
                R.id.tv_saleMoney, R.id.tv_ordercount, R.id.tv_tui_money, R.id.tv_tui_ordercount));
    }

    @Test
    public void salesQueryListsFindsAndOpensAnOrder() {
        String a = sell(1, COLA, 2, BISCUIT, 1);
        sell(1, MILK, 1);
        Fragment f = menu("销售查询");
        ListView list = f.getView().findViewById(R.id.list_order);
        assertEquals(2, list.getAdapter().getCount());
        // A search text matching no order number shows a toast and empties the list.
        search(f, "404");
        waitForToast("没有查到符合条件的订单");
        assertEquals(0, list.getAdapter().getCount());
        search(f, a);
        assertEquals(1, list.getAdapter().getCount());
        list.getChildAt(0).performClick();
        OrderDetailActivity d = next(cash, OrderDetailActivity.class);
        // The payable amount prints as a double without a trailing zero (13.9), and the spaces
        // before the quantity come from the view's own text.
        assertEquals("单号：" + a + " 收银员：8001 应付：13.9       数量：2",
                texts(d.getWindow().getDecorView(), R.id.Tv_orderNo, R.id.Tv_sellername, R.id.Tv_yingpay));
        assertEquals("可乐 数量：2 ¥6.00", row(d, 0));
        assertEquals("苏打饼干 数量：1 ¥7.90", row(d, 1));
        ListView pays = d.findViewById(R.id.detail_paylist);
        // Rendering the payment row with a null convertView gives the cash flow's name and amount.
        assertEquals("现金：13.9", texts(pays.getAdapter().getView(0, null, pays), R.id.Tv_shipay));
    }

    @Test
    public void wholeOrderReturnTakesBackEveryLine() throws Exception {
        String a = sell(1, COLA, 2, BISCUIT, 1);
        OrderDetailActivity d = detail();
        d.findViewById(R.id.IM_tuiAll).performClick();
        // A whole-order return refunds the full order total in cash, and the confirmation dialog
        // states that amount.
        confirm("将以现金的方式退款13.9元");
        JsonObject sent = uploadedReturnOf(a);
        // The return is uploaded with OrderType 3; the original sale and the new return order are
        // both stored as type 3.
        assertEquals("3 13.9", sent.get("OrderType") + " " + sent.get("SaleMoney"));
        assertEquals("3 3", order(a).getOrderType() + " " + order(sent.get("OrderSN").getAsString()).getOrderType());
        // Each line's returned quantity now equals what was sold (2 and 1), which is why the
        // return-all button disappears.
        assertEquals("2.0 1.0", returned(a));
        assertEquals(View.GONE, d.findViewById(R.id.IM_tuiAll).getVisibility());
        assertEquals("可乐 数量：2(-2) ¥6.00", row(d, 0));
        assertEquals("苏打饼干 数量：1(-1) ¥7.90", row(d, 1));
    }

    @Test
    public void itemReturnTakesTheChosenQuantity() throws Exception {
        String a = sell(1, COLA, 3, BISCUIT, 1);
        OrderDetailActivity d = detail();
        // The quantity chooser starts at 1, so one press of + returns 2 colas: 2 × 3.00 = 6.00.
        returnItem(d, 0, 1, "将以现金的方式退款6.00元");
        JsonObject sent = uploadedReturnOf(a);
        // A partial return is uploaded and stored with OrderType 2.
        assertEquals("2 6.0", sent.get("OrderType") + " " + sent.get("SaleMoney"));
        assertEquals(2, order(a).getOrderType());
        assertEquals("2.0 0.0", returned(a));
        // Return-all is hidden after a partial return as well.
        assertEquals(View.GONE, d.findViewById(R.id.IM_tuiAll).getVisibility());
        assertEquals("可乐 数量：3(-2) ¥9.00", row(d, 0));
    }

    @Test
    public void returnedQuantitiesAddUpToWhatWasSoldPerLine() {
        String a = sell(1, WATER, 3, WATER_BIG, 1);
        OrderDetailActivity d = detail();
        returnItem(d, 0, 0, "将以现金的方式退款2.00元");
        assertEquals("1.0 0.0", returned(a));
        // Only 2 of the 3 waters are left, so five presses of + stop at 2: the refund is 4.00 and
        // the total returned is 3.0.
        returnItem(d, 0, 5, "将以现金的方式退款4.00元");
        assertEquals("3.0 0.0", returned(a));
        View row = d.<ListView>findViewById(R.id.list_prodetail).getChildAt(0);
        // With the whole line returned, its return button is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.btn_tui).getVisibility());
    }

    @Test
    public void bindBluetoothPrinterFromSettings() {
        pairPrinter(true);
        menu("收银设置").getView().findViewById(R.id.re_print).performClick();
        BondBtActivity b = next(cash, BondBtActivity.class);
        ListView list = b.findViewById(R.id.bond_list);
        // Each bonded device is listed as its name, a newline and its address.
        assertEquals("票据机\n" + PRINTER, list.getAdapter().getItem(0));
        // Picking a device saves its address and name through PrintUtil and closes the screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(PRINTER + " 票据机", PrintUtil.getDefaultBluethoothDeviceAddress(b) + " "
                + PrintUtil.getDefaultBluetoothDeviceName(b));
        assertTrue(b.isFinishing());
    }

    @Test
    public void bluetoothReceiptGoesToTheBoundPrinterIn32Columns() throws Exception {
        pairPrinter(true);
        // The print path connects to the stored address, so it has to be bound before printing.
        bind(PRINTER);
        String a = sell(1, COLA, 2, WATER, 1, WATER_BIG, 1);
        print(detail(), R.id.Tv_blue_print);
        waitForToast("设备票据机连接成功，打印中...");
        String rule = "- - - - - - - - - - - - - - - -\n";
        // The receipt is GBK bytes starting with ESC @, in 32-column lines as wide as the rule;
        // both water SKUs print under one name with a row each, and the totals are 2 + 1 + 1 = 4
        // items and 6.00 + 2.00 + 4.00 = 12.00.
        byte[] receipt = ("\u001b@ - - - -   东街便利店   - - - -\n \n订单编号：" + a + "\n下单时间：" + order(a).getCreatTime()
                + "\n" + rule + "数量            单价        金额\n可乐\n2.0             3.00        6.00\n"
                + "矿泉水\n1.0             2.00        2.00\n1.0             4.00        4.00\n" + rule
                + "商品总数 4        商品金额 12.00\n                   优惠金额 0.00\n                                \n"
                + "       - - - - - - - - -\n      合计金额：12.00 （已支付）\n" + rule + " \n \n"
                + "       谢谢惠顾，欢迎再来 \n \n").getBytes("GBK");
        assertArrayEquals(receipt, printed());
    }

    @Test
    public void bluetoothPrintAsksToSwitchOnAndToBindFirst() {
        pairPrinter(false);
        bind(PRINTER);
        sell(1, MILK, 1);
        OrderDetailActivity d = detail();
        print(d, R.id.Tv_blue_print);
        waitForToast("蓝牙未打开,正在打开蓝牙中...");
        // With Bluetooth off, the app asks to switch it on using OPEN_BLUETOOTH_REQUEST as the
        // request code.
        ShadowActivity.IntentForResult ask = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE + " " + OrderDetailActivity.OPEN_BLUETOOTH_REQUEST,
                ask.intent.getAction() + " " + ask.requestCode);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With Bluetooth on but no address bound, printing opens BondBtActivity to choose a
        // printer.
        bind("");
        print(d, R.id.Tv_blue_print);
        waitForToast("尚未绑定蓝牙设备");
        next(d, BondBtActivity.class).finish();
        // The address is not among the bonded devices, so printing behaves as if nothing were
        // bound and clears the stored binding, as the last assertion shows.
        bind("AA:BB:CC:DD:EE:FF");
        // Clearing old toasts keeps the wait from matching the message the earlier attempt
        // produced.
        ShadowToast.reset();
        print(d, R.id.Tv_blue_print);
        waitForToast("尚未绑定蓝牙设备");
        next(d, BondBtActivity.class);
        assertEquals("", PrintUtil.getDefaultBluethoothDeviceAddress(d) + PrintUtil.getDefaultBluetoothDeviceName(d));
    }

    @Test
    public void networkReceiptGoesToPort9100OfTheWifiAddress() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        // The Wi-Fi address is loopback, so the app's connection to port 9100 reaches the
        // PrinterStub started on the next line.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        PrinterStub printer = PrinterStub.start(9100);
        try {
            String a = sell(1, COLA, 2, BISCUIT, 1);
            print(detail(), R.id.Tv_net_print);
            // The socket write runs in the background; the wait ends when the text ends with the
            // total line and three newlines, the end of the receipt.
            waitUntil(() -> printer.text().matches("(?s).*合计：.*\n\n\n"));
            String line = "----------------------------------------------\n";
            assertEquals("\t\t 东街便利店总店\n" + line + "订 单 号：" + a + "\n收 银 员：8001\n订单日期："
                    + order(a).getCreatTime() + "\n支付方式：\n现金\n订单备注：\n\n\n商品名字           货号     数量      小计" + line
                    + "可乐          " + COLA + "     2.0      6.0\n苏打饼干          " + BISCUIT + "     1.0      7.9\n"
                    + line + "\n总数：2\n优惠：0.0\n合计：13.9\n\n\n", printer.text());
        } finally {
            // Stopping the printer frees port 9100 even if an assertion fails.
            printer.stop();
        }
    }

    /** A sale the way the pay screens make it: the cart, Total, a cash payment flow, CommonUtil.order_add. */
    private String sell(int type, Object... codeQty) {
        double total = 0;
        for (int i = 0; i < codeQty.length; i += 2) {
            Product_SKuMel p = DatabaseManager.getInstance().getQueryByWhere(Product_SKuMel.class, "code",
                    new String[]{(String) codeQty[i]}).get(0);
            p.setCar_num("" + codeQty[i + 1]);
            // Line total = quantity × sale price, for example 2 × 3.00 = 6.0; the cast requires
            // each quantity to be an int.
            p.setCar_totalprice((Integer) codeQty[i + 1] * Double.parseDouble(p.getSaleprice()));
            CarProduct c = new CarProduct();
            c.setProductId(p.getProductid());
            c.setProductMel(p);
            YitaoAppcation.carPro_data.add(c);
            total += p.getCar_totalprice();
        }
        String no = YitaoAppcation.getOrderNO();
        // Total is a formatted string and is also passed to order_add below.
        YitaoAppcation.Total = SystemUtil.getformatNUM(total);
        // Index 0 of the payment list is used as cash, so this depends on the order of the seeded
        // payments.
        PaymentMel cashPay = YitaoAppcation.getPamentList().get(0);
        PayFlowsMel flow = new PayFlowsMel();
        flow.setPayAmt(total);
        flow.setPaymentName(cashPay.getPayname());
        flow.setOrderNo(no);
        YitaoAppcation.payFlowsMelList.add(flow);
        // type is stored as the order's OrderType: 1 is an ordinary sale, and 5 is counted as a
        // return by reconciliation.
        CommonUtil.order_add(home, no, cashPay, null, YitaoAppcation.Total, null, null, type);
        // order_add stores the order in the background, so the wait lasts until its MyOrders row
        // exists.
        waitUntil(() -> !DatabaseManager.getInstance().getQueryByWhere(MyOrders.class, "OrderNo",
                new String[]{no}).isEmpty());
        // Emptying the shared cart keeps this sale's lines out of the next one.
        YitaoAppcation.carPro_data.clear();
        return no;
    }

    /** Opens the cashier from home (once), then picks an entry of its side menu. */
    private Fragment menu(String label) {
        if (cash == null) {
            home.toshouyin(null);
            cash = next(home, Cash_mainActivity.class);
        }
        ListView menu = cash.findViewById(R.id.leftlist);
        int i = 0;
        // Walks the menu adapter until an item equals the label.
        while (!label.equals(menu.getAdapter().getItem(i))) {
            i++;
        }
        menu.performItemClick(menu.getChildAt(i), i, i);
        idle();
        // The side menu and LeftFragment.fragmentArrayList share positions, and each fragment is
        // tagged with its class name, which is how the shown fragment is found.
        String tag = LeftFragment.fragmentArrayList.get(i).getClass().getName();
        return cash.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void search(Fragment f, String text) {
        EditText et = f.getView().findViewById(R.id.Et_searchOrder);
        et.setText(text);
        et.requestFocus();
        // The shadow's current focus is set to the field; firing IME_ACTION_SEARCH follows the
        // same path as the keyboard's search key, and idle lets the results appear.
        shadowOf(f.getActivity()).setCurrentFocus(et);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** The first order of 销售查询, opened. */
    private OrderDetailActivity detail() {
        ListView list = menu("销售查询").getView().findViewById(R.id.list_order);
        // Row 0 is the only sale in the tests that use this, or the one they mean.
        list.getChildAt(0).performClick();
        return next(cash, OrderDetailActivity.class);
    }

    /** Taps 退货 on a line, presses + the given times, confirms the amount and waits for the return. */
    private static void returnItem(OrderDetailActivity d, int line, int plus, String message) {
        // Tapping a line's return button opens a popup window, and the + and OK buttons are found
        // in its content view.
        d.<ListView>findViewById(R.id.list_prodetail).getChildAt(line).findViewById(R.id.btn_tui).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < plus; i++) {
            popup.findViewById(R.id.choose_plus).performClick();
        }
        popup.findViewById(R.id.btn_ok).performClick();
        confirm(message);
    }

    private static void confirm(String message) {
        // The confirmation is the latest dialog, cast to TiShiDialog so its yes button can be
        // clicked.
        TiShiDialog t = (TiShiDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, texts(t.getWindow().getDecorView(), R.id.tishi_message));
        // Clearing toasts first means only this return's success toast ends the wait.
        ShadowToast.reset();
        t.yesbtn.performClick();
        waitForToast("退货成功");
    }

    private static void print(OrderDetailActivity d, int way) {
        d.findViewById(R.id.IM_js_print).performClick();
        // The print button opens a chooser dialog; way is Tv_blue_print or Tv_net_print.
        ShadowDialog.getLatestDialog().findViewById(way).performClick();
    }

    private static void pairPrinter(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(PRINTER);
        shadowOf(printer).setName("票据机");
        // The named printer becomes the only bonded device, and on decides whether the adapter
        // reports Bluetooth as enabled.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        shadowOf(adapter).setEnabled(on);
    }

    private static void bind(String address) {
        PrintUtil.setDefaultBluetoothDeviceAddress(RuntimeEnvironment.getApplication(), address);
        // An empty address clears the name too, so nothing counts as bound.
        PrintUtil.setDefaultBluetoothDeviceName(RuntimeEnvironment.getApplication(), address.isEmpty() ? "" : "票据机");
    }

    /** What the app sent to the printer; a receipt under 1 KB fits the socket's pipe. */
    private static byte[] printed() throws Exception {
        Field f = PrintDataService.class.getDeclaredField("bluetoothSocket");
        f.setAccessible(true);
        // The socket is read from PrintDataService's private static field; its shadow's sink holds
        // everything written to the output stream.
        InputStream in = shadowOf((BluetoothSocket) f.get(null)).getOutputStreamSink();
        // readNBytes(available) takes only what is already buffered, so the whole receipt must
        // have been written before this call.
        return in.readNBytes(in.available());
    }

    private JsonObject uploadedReturnOf(String sale) throws Exception {
        // Reads the backend's private orders map of uploaded orders; get() throws if no upload
        // names the sale as SourceOrderNo.
        Field f = backend.getClass().getDeclaredField("orders");
        f.setAccessible(true);
        return ((Map<String, JsonObject>) f.get(backend)).values().stream()
                .map(o -> o.getAsJsonObject("data").getAsJsonObject("order"))
                .filter(o -> sale.equals(o.get("SourceOrderNo").getAsString())).findFirst().get();
    }

    private static String texts(View v, int... ids) {
        // Joins the text of each view id with single spaces, which lets several fields be checked
        // in one assertion.
        return Arrays.stream(ids).mapToObj(id -> "" + ((TextView) v.findViewById(id)).getText())
                .collect(Collectors.joining(" "));
    }

    private static String row(OrderDetailActivity d, int i) {
        ListView list = d.findViewById(R.id.list_prodetail);
        // Renders the row fresh with a null convertView, so it works whether or not the row is on
        // screen.
        return texts(list.getAdapter().getView(i, null, list), R.id.tv_p_name, R.id.tv_p_num, R.id.tv_price);
    }

    /** The returned quantity of each line of the order. */
    private static String returned(String no) {
        // TuiNum is printed as a double (for example 2.0), one per order line in the order the
        // query returns them.
        return DatabaseManager.getInstance().getQueryByWhere(OrderInfoList.class, "OrderSN", new String[]{no}).stream()
                .map(l -> "" + l.getTuiNum()).collect(Collectors.joining(" "));
    }

    private static MyOrders order(String no) {
        return DatabaseManager.getInstance().getQueryByWhere(MyOrders.class, "OrderNo", new String[]{no}).get(0);
    }
}
