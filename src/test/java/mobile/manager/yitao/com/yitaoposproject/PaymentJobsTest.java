/*
 * Drives the payment screens end to end through Robolectric against a BackendStub, then checks
 * what was uploaded and stored. The settle helper fills YitaoAppcation.carPro_data from the local
 * product table and opens BalanceAccountsActivity, and pay moves from there to PayMainActivity.
 * The tab helper switches the payment method, and confirm presses a button and waits for the
 * expected toast. After saving, find reads the order back from the backend, balance reads a card's
 * money from it, and rows counts local database rows. The tests rely on the shared static state in
 * YitaoAppcation that PosTestBase resets before each test.
 */
package mobile.manager.yitao.com.yitaoposproject;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import mobile.manager.yitao.com.yitaoposproject.activity.BalanceAccountsActivity;
import mobile.manager.yitao.com.yitaoposproject.model.CarProduct;
import mobile.manager.yitao.com.yitaoposproject.model.MemberMel;
import mobile.manager.yitao.com.yitaoposproject.model.MyOrders;
import mobile.manager.yitao.com.yitaoposproject.model.OrderInfoList;
import mobile.manager.yitao.com.yitaoposproject.model.PayFlowsMel;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.pay_activity.MemberCardActivity;
import mobile.manager.yitao.com.yitaoposproject.pay_activity.PayMainActivity;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.HttpUtil;
import mobile.manager.yitao.com.yitaoposproject.view.HorizontalListView;
import mobile.manager.yitao.com.yitaoposproject.view.TiShiDialog;
import stubs.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class PaymentJobsTest extends PosTestBase {
    /** Tab positions, in the order of the stand-in's payment list. */
    static final int CASH = 0, BANK = 1, WECHAT = 2, ALIPAY = 3, CARD = 4;
    /**
     * Product codes from the local product table that settle looks up; with two of COLA and one of
     * BISCUIT the order total shown below is 13.90.
     */
    static final String COLA = "6900000000011", BISCUIT = "6900000000031";

    @Before
    public void noDiscount() {
        YitaoAppcation.zhekou = 0;
    }

    /**
     * Sale mode (curtag 0) paid in one go with cash; a lone "." in the amount field gives 0.00
     * change, and 20 against 13.90 due gives 20 − 13.90 = 6.10.
     */
    @Test
    public void cashPaysTheOrderWithChangeAndUploadsIt() throws Exception {
        BalanceAccountsActivity bal = settle(COLA, 2, BISCUIT, 1);
        String no = YitaoAppcation.getOrderNO();
        PayMainActivity pay = pay(bal);
        Activity cash = pay.getCurrentActivity();
        assertEquals("待收：13.90", text(cash, R.id.tv_ds_cash));
        type(cash, R.id.Et_shou, ".");
        assertEquals("0.00", text(cash, R.id.tv_givechange));
        type(cash, R.id.Et_shou, "20");
        assertEquals("6.10", text(cash, R.id.tv_givechange));
        // Saving uploads the order and also writes it locally: one order row, one pay flow, and
        // one order line per cart product (two here).
        confirm(cash, R.id.btn_queding_cash, "保存成功");

        JsonObject order = find(no);
        assertEquals(1, order.getAsJsonObject("order").get("OrderType").getAsInt());
        assertEquals(13.9, order.getAsJsonObject("order").get("SaleMoney").getAsDouble(), 0.001);
        assertEquals(6.1, order.getAsJsonObject("order").get("Givechange").getAsDouble(), 0.001);
        assertEquals(2, order.getAsJsonArray("OrderInfoList").size());
        assertEquals(20, order.getAsJsonArray("PayFlowsList").get(0).getAsJsonObject().get("PayAmt").getAsDouble(), 0.001);
        assertEquals(1, rows(MyOrders.class, "OrderNo", no));
        assertEquals(1, rows(PayFlowsMel.class, "OrderNo", no));
        assertEquals(2, rows(OrderInfoList.class, "OrderSN", no));
        // A successful save clears the cart and Total, finishes both screens and moves to a fresh
        // order number.
        assertTrue(YitaoAppcation.carPro_data.isEmpty());
        assertEquals("", YitaoAppcation.Total);
        assertTrue(pay.isFinishing() && bal.isFinishing());
        assertNotEquals(no, YitaoAppcation.getOrderNO());
    }

    /**
     * Each partial payment lowers the amount due that the next tab starts from: 13.90 − 3.90
     * WeChat = 10.00, − 4 bank card = 6.00, − 1 Alipay = 5.00, then 10 cash leaves 5.00 change.
     */
    @Test
    public void partialPaymentsCarryTheAmountDueAcrossTabs() throws Exception {
        PayMainActivity pay = pay(settle(COLA, 2, BISCUIT, 1));
        String no = YitaoAppcation.getOrderNO();
        Activity wechat = tab(pay, WECHAT);
        // The field takes 150 as typed, so any check of an over-large amount is not made while
        // typing.
        type(wechat, R.id.Et_shou, "150");
        assertEquals("150", text(wechat, R.id.Et_shou));
        type(wechat, R.id.Et_shou, "3.9");
        confirm(wechat, R.id.btn_queding_cash, "支付已成功！仍需支付10.00");
        Activity bank = tab(pay, BANK);
        assertEquals("10.00", text(bank, R.id.Tv_daishou));
        type(bank, R.id.Et_shoukuan, "4");
        type(bank, R.id.Et_cardNO, "6222020000000001");
        confirm(bank, R.id.btn_queding_bankcard, "支付已成功！仍需支付6.00");
        Activity alipay = tab(pay, ALIPAY);
        assertEquals("待收：6.00", text(alipay, R.id.tv_ds_cash));
        type(alipay, R.id.Et_shou, "1");
        confirm(alipay, R.id.btn_queding_cash, "支付已成功！仍需支付5.00");
        Activity cash = tab(pay, CASH);
        assertEquals("待收：5.00", text(cash, R.id.tv_ds_cash));
        // Change is what exceeds the amount still due, not the order total.
        type(cash, R.id.Et_shou, "10");
        assertEquals("5.00", text(cash, R.id.tv_givechange));
        // Partial payments keep the same order number until the order is saved.
        assertEquals(no, YitaoAppcation.getOrderNO());
        confirm(cash, R.id.btn_queding_cash, "保存成功");

        JsonObject order = find(no);
        assertEquals(5, order.getAsJsonObject("order").get("Givechange").getAsDouble(), 0.001);
        JsonArray flows = order.getAsJsonArray("PayFlowsList");
        // Pay flows are uploaded in the order they were paid, each carrying the order number.
        String[] names = {"个人微信", "银行卡", "个人支付宝", "现金"};
        double[] amounts = {3.9, 4, 1, 10};
        assertEquals(4, flows.size());
        for (int i = 0; i < 4; i++) {
            JsonObject f = flows.get(i).getAsJsonObject();
            assertEquals(names[i], f.get("PaymentName").getAsString());
            assertEquals(amounts[i], f.get("PayAmt").getAsDouble(), 0.001);
            assertEquals(no, f.get("OrderNo").getAsString());
        }
    }

    /**
     * curtag 1 puts the screens in refund mode, where the due label reads 待退 and the saved order
     * has OrderType 5 rather than 1.
     */
    @Test
    public void emptyZeroAndOverRefundAmountsAreRefusedAndReturnsUploadAsType5() throws Exception {
        YitaoAppcation.curtag = 1;
        PayMainActivity pay = pay(settle(COLA, 2, BISCUIT, 1));
        String no = YitaoAppcation.getOrderNO();
        Activity wechat = tab(pay, WECHAT);
        // WeChat and cash give different messages for an empty field but the same one for zero.
        type(wechat, R.id.Et_shou, "");
        confirm(wechat, R.id.btn_queding_cash, "请输入收款金额");
        type(wechat, R.id.Et_shou, "0");
        confirm(wechat, R.id.btn_queding_cash, "请输入大于0的金额！");
        Activity cash = tab(pay, CASH);
        assertEquals("待退：13.90", text(cash, R.id.tv_ds_cash));
        // No change row is shown when refunding.
        assertEquals(View.GONE, cash.findViewById(R.id.re_zhaoling).getVisibility());
        type(cash, R.id.Et_shou, "");
        confirm(cash, R.id.btn_queding_cash, "请输入金额！");
        type(cash, R.id.Et_shou, "0");
        confirm(cash, R.id.btn_queding_cash, "请输入大于0的金额！");
        type(cash, R.id.Et_shou, "20");
        // 20 exceeds the 13.90 to refund, so it is refused before any flow is recorded.
        confirm(cash, R.id.btn_queding_cash, "退款金额不能大于待退金额");
        // No pay flow is stored and Total_daifu still holds the full 13.90 after any of the
        // refused attempts.
        assertTrue(YitaoAppcation.payFlowsMelList.isEmpty());
        assertEquals("13.90", YitaoAppcation.Total_daifu);

        type(cash, R.id.Et_shou, "13.90");
        confirm(cash, R.id.btn_queding_cash, "保存成功");
        assertEquals(5, find(no).getAsJsonObject("order").get("OrderType").getAsInt());
    }

    /** An empty amount due, as a finished order leaves it, means the whole total is due. */
    @Test
    public void anEmptyAmountDueIsTheWholeTotal() throws Exception {
        // Uses refund mode, yet the toasts below are the same ones that partial payments give.
        YitaoAppcation.curtag = 1;
        PayMainActivity pay = pay(settle(COLA, 2, BISCUIT, 1));
        // Clearing Total_daifu after the screen opens makes the cash tab fall back to the order
        // total: 13.90 − 5 = 8.90 still due.
        YitaoAppcation.Total_daifu = "";
        Activity cash = pay.getCurrentActivity();
        type(cash, R.id.Et_shou, "5");
        confirm(cash, R.id.btn_queding_cash, "支付已成功！仍需支付8.90");
        // Cleared again, so the bank tab prefills the whole 13.90 rather than the 8.90 left, and
        // saving with it completes the order.
        YitaoAppcation.Total_daifu = "";
        Activity bank = tab(pay, BANK);
        assertEquals("13.90", text(bank, R.id.Et_shoukuan));
        type(bank, R.id.Et_cardNO, "6222020000000001");
        confirm(bank, R.id.btn_queding_bankcard, "保存成功");
    }

    /**
     * Twenty units of COLA come to 60: card 100002 covers 50 of it, and card 100001 covers the
     * remaining 10.
     */
    @Test
    public void storedValueCardIsDebitedAndRecordedUntilNothingIsDueThenTheOrderIsAdded() throws Exception {
        PayMainActivity pay = pay(settle(COLA, 20));
        String no = YitaoAppcation.getOrderNO();
        MemberCardActivity card = (MemberCardActivity) tab(pay, CARD);
        lookUp(card, "100002");
        // With the amount left as prefilled, card 100002 (balance 50.00) is refused, and neither
        // its balance nor the pay flows change.
        confirm(card, R.id.btn_queding_xf, "储值卡余额不足");
        assertEquals("50.00", balance("100002"));
        assertTrue(YitaoAppcation.payFlowsMelList.isEmpty());

        type(card, R.id.Et_difu, "50");
        // Paying 50 empties card 100002 and leaves 10.00 due, with the order still open under the
        // same number.
        confirm(card, R.id.btn_queding_xf, "支付已成功！仍需支付10.00");
        assertEquals("0.00", balance("100002"));
        assertEquals("10.00", text(card, R.id.Tv_daishou));
        assertEquals(no, YitaoAppcation.getOrderNO());
        assertFalse(pay.isFinishing());

        lookUp(card, "100001");
        // The second card pays the last 10, so its balance falls from 200 to 190, and the order is
        // saved under the card used last.
        confirm(card, R.id.btn_queding_xf, "保存成功");
        assertEquals("190.00", balance("100001"));
        assertEquals("100001", find(no).getAsJsonObject("order").get("MemberCardNo").getAsString());
        JsonArray flows = find(no).getAsJsonArray("PayFlowsList");
        assertEquals(2, flows.size());
        for (int i = 0; i < 2; i++) {
            JsonObject f = flows.get(i).getAsJsonObject();
            // Joins name, amount, card and order number of each flow into one string, so a
            // mismatch shows the whole flow at once.
            assertEquals("储值卡 " + (i == 0 ? "50.0 100002" : "10.0 100001") + " " + no, f.get("PaymentName").getAsString() + " "
                    + f.get("PayAmt").getAsDouble() + " " + f.get("PayCardNo").getAsString() + " " + f.get("OrderNo").getAsString());
        }
        assertNotEquals(no, YitaoAppcation.getOrderNO());
        assertTrue(pay.isFinishing());
    }

    /**
     * A failed upload keeps the order and cart, and leaving the pay screen drops the partial
     * payments made so far, so paying again starts from the full total.
     */
    @Test
    public void aFailedUploadOrLeavingKeepsTheOrderNumberAndPaysAgainFromTheStart() throws Exception {
        BalanceAccountsActivity bal = settle(COLA, 2, BISCUIT, 1);
        PayMainActivity pay = pay(bal);
        String no = YitaoAppcation.getOrderNO();
        Activity cash = pay.getCurrentActivity();
        type(cash, R.id.Et_shou, "5");
        confirm(cash, R.id.btn_queding_cash, "支付已成功！仍需支付8.90");
        // With the backend stopped, the save request fails and the app toasts 请求失败.
        backend.stop();
        confirm(cash, R.id.btn_queding_cash, "请求失败");
        // Restarts on the port from HttpUtil.serverPath, so the app's configured URL reaches the
        // new backend.
        backend = BackendStub.start(URI.create(HttpUtil.serverPath).getPort());
        assertEquals(no, YitaoAppcation.getOrderNO());
        assertEquals(2, YitaoAppcation.carPro_data.size());

        // Back asks first: the no button keeps the screen open, and the yes button finishes it.
        pay.onBackPressed();
        TiShiDialog ask = (TiShiDialog) ShadowDialog.getLatestDialog();
        ask.nobtn.performClick();
        assertFalse(pay.isFinishing());
        pay.onBackPressed();
        ((TiShiDialog) ShadowDialog.getLatestDialog()).yesbtn.performClick();
        assertTrue(pay.isFinishing());

        // Reopening from the same settle screen shows 13.90 due again, so the 5 paid earlier was
        // dropped.
        pay = pay(bal);
        cash = pay.getCurrentActivity();
        assertEquals("待收：13.90", text(cash, R.id.tv_ds_cash));
        // Confirming without typing saves in one go, as the single uploaded flow shows.
        confirm(cash, R.id.btn_queding_cash, "保存成功");
        assertEquals(1, find(no).getAsJsonArray("PayFlowsList").size());
        assertNotEquals(no, YitaoAppcation.getOrderNO());
    }

    /** Fills the cart with products of the local database, as the cashier screens do, and opens the settle screen. */
    private static BalanceAccountsActivity settle(Object... codeAndCount) {
        // Logs in first, since the product table is only filled once the app has logged in.
        login();
        // Arguments come in code, count pairs; an odd-length array or a count that isn't an
        // Integer fails with an exception.
        for (int i = 0; i < codeAndCount.length; i += 2) {
            // Every product whose code matches is added, so duplicate codes in the table would put
            // several cart lines in.
            for (Product_SKuMel p : DatabaseManager.getInstance().getQueryAll(Product_SKuMel.class)) {
                if (p.getCode().equals(codeAndCount[i])) {
                    int n = (Integer) codeAndCount[i + 1];
                    p.setCar_num("" + n);
                    // Cart totals are the sale and VIP prices times the count, set as the cashier
                    // screens would before settling.
                    p.setCar_totalprice(Double.parseDouble(p.getSaleprice()) * n);
                    p.setCar_totalprice_vip(Double.parseDouble(p.getVipprice()) * n);
                    CarProduct c = new CarProduct();
                    c.setProductMel(p);
                    c.setCode(p.getCode());
                    c.setProductId(p.getProductid());
                    YitaoAppcation.carPro_data.add(c);
                }
            }
        }
        // The settle screen reads carPro_data as it starts, so the cart must be filled first.
        return Robolectric.buildActivity(BalanceAccountsActivity.class).setup().get();
    }

    private static PayMainActivity pay(BalanceAccountsActivity bal) {
        // The collect button starts PayMainActivity; next waits for that start and creates the
        // activity from its intent.
        bal.findViewById(R.id.btn_shoukuan).performClick();
        return next(bal, PayMainActivity.class);
    }

    private static Activity tab(PayMainActivity pay, int position) {
        HorizontalListView list = (HorizontalListView) pay.findViewById(R.id.SyncHorizontal);
        // Clicks the child view at that index, which assumes the list shows every payment method
        // from position 0 onward.
        list.performItemClick(list.getChildAt(position), position, position);
        // Runs the posted switch before reading the screen now shown inside PayMainActivity.
        idle();
        return pay.getCurrentActivity();
    }

    private static void confirm(Activity a, int button, String toast) {
        // Clears earlier toasts so that a repeat of the same message can't satisfy the wait.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        waitForToast(toast);
    }

    /**
     * Reads the private member field, since the lookup gives no visible signal when it finishes.
     */
    private static void lookUp(MemberCardActivity card, String cardSn) throws Exception {
        Field member = MemberCardActivity.class.getDeclaredField("member");
        member.setAccessible(true);
        type(card, R.id.Et_member_xf, cardSn);
        ((EditText) card.findViewById(R.id.Et_member_xf)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the member with this exact card number, so a member loaded earlier (for
        // example 100002 before 100001) does not count.
        waitUntil(() -> {
            try {
                return member.get(card) != null && cardSn.equals(((MemberMel) member.get(card)).getCardsn());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Counts local database rows where the column equals the value.
     */
    private static int rows(Class<?> c, String column, String value) {
        return DatabaseManager.getInstance().getQueryByWhere(c, column, new String[]{value}).size();
    }

    /**
     * Fetches a backend API directly; the path must already carry a query string, since SellerId
     * is appended with "&".
     */
    private static JsonObject get(String api) throws Exception {
        try (InputStream in = new URL(HttpUtil.serverPath + api + "&SellerId=1001").openStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // A reply whose code is not 1 fails the test with the whole reply as the message.
            assertEquals(reply.toString(), 1, reply.get("code").getAsInt());
            return reply.getAsJsonObject("data");
        }
    }

    private static JsonObject find(String orderSn) throws Exception {
        return get("Order/PosOrderFind?OrderSN=" + orderSn);
    }

    private static String balance(String cardSn) throws Exception {
        return get("User/GetUserInfo?CardSn=" + cardSn).getAsJsonObject("user").get("usermoney").getAsString();
    }
}
