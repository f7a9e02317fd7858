/*
 * Member tests that walk the cashier flow: login, home, cashier, then the popup menu to
 * MemberActivity, where members are looked up, applied to a sale, cancelled, added and recharged.
 * A screen opened by a tap is built from the intent it started. Separately built activities are
 * not linked, so results go back by hand with receiveResult or by pausing and resuming the calling
 * screen. Server-side effects are checked by fetching backend routes over HTTP with get(..), and
 * the cash field keeps the cashier's controller so later steps can pause and resume it.
 */
package mobile.manager.yitao.com.yitaoposproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import mobile.manager.yitao.com.yitaoposproject.activity.AddMemberActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.BalanceAccountsActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.CaptureActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.CardRechargeActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.Cash_mainActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.MemberActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.ShopHomeActivity;
import mobile.manager.yitao.com.yitaoposproject.model.MemberMel;
import mobile.manager.yitao.com.yitaoposproject.model.PopupMel;
import mobile.manager.yitao.com.yitaoposproject.pay_activity.PayMainActivity;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.HttpUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.TestPhoneNum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberJobsTest extends PosTestBase {
    /**
     * Set by openCash; applyFromCashier pauses and resumes through it, so that helper works only
     * after openCash.
     */
    private ActivityController<Cash_mainActivity> cash;

    /** Like next(..), but keeps the controller, so the screen can be paused and resumed. */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> expected) {
        // Peeks first, so the wait does not consume the intent; the get on the next line then
        // removes it from the queue.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        // setup() takes the new screen through create, start and resume and lays it out, and the
        // returned controller keeps later pause and resume possible.
        return Robolectric.buildActivity(expected, i).setup();
    }

    /** The cashier's way in: login, home, 收银. */
    private Cash_mainActivity openCash() {
        // Static fields keep whatever an earlier test left in them, so zhekou is set to a known 0
        // before the cashier opens.
        YitaoAppcation.zhekou = 0;
        ShopHomeActivity home = login();
        // Calls the handler directly with a null View instead of pressing a tile.
        home.toshouyin(null);
        cash = start(home, Cash_mainActivity.class);
        idle();
        return cash.get();
    }

    private static void menu(Activity a, int icon, String title) {
        a.findViewById(icon).performClick();
        // The icon shows a popup window whose content is a ListView of PopupMel items, and the
        // shadow application reports that window as the latest popup.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            // Every item whose title matches is clicked; a title that matches nothing clicks
            // nothing and raises no error.
            if (title.equals(((PopupMel) list.getItemAtPosition(i)).getTitle())) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }

    private static void search(MemberActivity m, String input, String card) {
        type(m, R.id.Et_member, input);
        ((EditText) m.findViewById(R.id.Et_member)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> text(m, R.id.Tv_huiyuanhao).equals(card));
    }

    /** Taps the n-th product row of the 选商品 tab. */
    private static void addProduct(Activity cash, int row) {
        // The TabHost's current view is the content of the tab on show, so the cashier must be on
        // the product tab.
        ListView list = (ListView) ((TabHost) cash.findViewById(R.id.tabhostmy)).getCurrentView().findViewById(R.id.list_right);
        // The row is built with a null convertView and clicked directly, so this works only while
        // the adapter sets the row's click listener inside getView.
        list.getAdapter().getView(row, null, list).performClick();
        idle();
    }

    private static String get(String route) throws Exception {
        try (InputStream in = new URL(HttpUtil.serverPath + route).openStream()) {
            // The \A delimiter turns the whole response into one token, and an empty body makes
            // next() throw NoSuchElementException; the try closes the stream.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private MemberActivity openMember() {
        Cash_mainActivity c = openCash();
        menu(c, R.id.IM_menu, "会员");
        return next(c, MemberActivity.class);
    }

    @Test
    public void lookUpMemberByMobileOrCard() {
        MemberActivity m = openMember();
        // A mobile number is accepted as input; the lookup resolves it to card 100001, and the
        // wait checks that before any field is read.
        search(m, "13900000001", "100001");
        assertEquals("200.00 150 13900000001 张三 1990-05-01 普通会员", text(m, R.id.Tv_yue) + " " + text(m, R.id.TV_jifen) + " "
                + text(m, R.id.Tv_mobile) + " " + text(m, R.id.Tv_name) + " " + text(m, R.id.Tv_birthday) + " " + text(m, R.id.Tv_type));
        // A card number typed directly finds that card.
        search(m, "100002", "100002");
        assertEquals("李四 金卡会员", text(m, R.id.Tv_name) + " " + text(m, R.id.Tv_type));
        type(m, R.id.Et_member, "13911112222");
        ((EditText) m.findViewById(R.id.Et_member)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An unknown number shows a toast instead of filling the fields.
        waitForToast("会员不存在");
    }

    @Test
    public void mobileOrCardRule() {
        // As these cases show, a mobile number must be exactly 11 digits starting with 1; 10 or 12
        // digits, or a leading 2, fail.
        assertTrue(TestPhoneNum.isMobileNO("13900000001"));
        assertFalse(TestPhoneNum.isMobileNO("1390000000"));
        assertFalse(TestPhoneNum.isMobileNO("139000000012"));
        assertFalse(TestPhoneNum.isMobileNO("23900000001"));
        // iszimu_shuzi refuses a string made only of digits and accepts letters mixed with digits.
        assertFalse(TestPhoneNum.iszimu_shuzi("13900000001"));
        assertTrue(TestPhoneNum.iszimu_shuzi("VIP100001"));
    }

    @Test
    public void scannedCodeLooksUpTheMember() {
        MemberActivity m = openMember();
        m.findViewById(R.id.im_scan).performClick();
        // Peeking leaves the started intent queued for next(..) below and keeps it for delivering
        // the result; the extra "mark" must be 5.
        Intent asked = shadowOf(m).peekNextStartedActivityForResult().intent;
        assertEquals(5, asked.getIntExtra("mark", 0));
        CaptureActivity scan = next(m, CaptureActivity.class);
        type(scan, R.id.capture_code, "100002");
        scan.findViewById(R.id.capture_ok).performClick();
        assertTrue(scan.isFinishing());
        // Robolectric does not carry the scanner's result back to the member screen by itself, so
        // the scanner's own result code and intent are passed on here.
        shadowOf(m).receiveResult(asked, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        waitUntil(() -> text(m, R.id.Tv_name).equals("李四"));
    }

    /** In the cashier's cart: the member from the top menu, then 会员消费. */
    private MemberActivity applyFromCashier(Cash_mainActivity c, String card) {
        menu(c, R.id.IM_menu, "会员");
        MemberActivity m = next(c, MemberActivity.class);
        search(m, card, card);
        // btn_xiaofei applies the member, and the member screen then finishes, as the caller
        // checks.
        m.findViewById(R.id.btn_xiaofei).performClick();
        // Pausing and resuming the cashier acts as the return to it; the VIP prices and member
        // number show only after this.
        cash.pause().resume();
        return m;
    }

    @Test
    public void memberSaleUsesVipPricesAndCarriesTheCard() throws Exception {
        Cash_mainActivity c = openCash();
        addProduct(c, 0);
        // Row 0 sells at 3.00; with card 100001 it drops to 2.80.
        assertEquals("¥3.00", text(c, R.id.tv_bottom_total));
        assertTrue(applyFromCashier(c, "100001").isFinishing());
        assertEquals("¥2.80 100001", text(c, R.id.tv_bottom_total) + " " + text(c, R.id.tv_memberNo));
        c.findViewById(R.id.btn_jiesuan).performClick();
        BalanceAccountsActivity b = next(c, BalanceAccountsActivity.class);
        assertEquals("会员：100001 实付：¥2.80", text(b, R.id.tv_huiyuan) + " " + text(b, R.id.tv_bottom_fu_money));
        // The order number is read before paying, so the saved order can be fetched from the
        // server by it afterwards.
        String orderNo = YitaoAppcation.getOrderNO();
        b.findViewById(R.id.btn_shoukuan).performClick();
        PayMainActivity pay = next(b, PayMainActivity.class);
        // The pay screen's current tab holds the cash confirm button, and pressing it saves the
        // order.
        pay.getTabHost().getCurrentView().findViewById(R.id.btn_queding_cash).performClick();
        waitForToast("保存成功");
        String order = get("Order/PosOrderFind?SellerId=1001&OrderSN=" + orderNo);
        // The saved order must carry the card and the VIP amount; on failure the message shows the
        // whole response.
        assertTrue(order, order.contains("\"MemberCardNo\":\"100001\"") && order.contains("\"SaleMoney\":2.8"));
    }

    @Test
    public void cancellingTheMemberAtTheCashierRestoresNormalPrices() {
        Cash_mainActivity c = openCash();
        addProduct(c, 0);
        applyFromCashier(c, "100001");
        // With a member already applied, the same menu item opens a confirm dialog instead of
        // MemberActivity.
        menu(c, R.id.IM_menu, "会员");
        ShadowDialog.getLatestDialog().findViewById(R.id.tishi_yes).performClick();
        idle();
        assertEquals("¥3.00", text(c, R.id.tv_bottom_total));
        assertEquals(View.GONE, c.findViewById(R.id.ll_member).getVisibility());
        // Cancelling also empties the local MemberMel table.
        assertTrue(DatabaseManager.getInstance().getQueryAll(MemberMel.class).isEmpty());
    }

    @Test
    public void vipTotalsOnTheSettleScreenUntilCancelled() {
        Cash_mainActivity c = openCash();
        addProduct(c, 0);
        // Rows 0 and 2 together total 6.50; card 100002 takes 0.50 off, which leaves 6.00.
        addProduct(c, 2);
        c.findViewById(R.id.btn_jiesuan).performClick();
        BalanceAccountsActivity b = next(c, BalanceAccountsActivity.class);
        menu(b, R.id.IM_js_menu, "会员");
        MemberActivity m = next(b, MemberActivity.class);
        search(m, "13900000002", "100002");
        m.findViewById(R.id.btn_xiaofei).performClick();
        // The result goes back by hand; the intent only names the class, and the member screen's
        // result code is passed with no data.
        shadowOf(b).receiveResult(new Intent(b, MemberActivity.class), shadowOf(m).getResultCode(), null);
        assertEquals("会员：100002 合计：¥6.50 优惠：¥0.50 实付：¥6.00", text(b, R.id.tv_huiyuan) + " " + text(b, R.id.tv_bottom_total)
                + " " + text(b, R.id.tv_youhui) + " " + text(b, R.id.tv_bottom_fu_money));
        // Cancelling on the settle screen clears the member label, resets the discount to 0.00 and
        // the amount to 6.50, and the cashier underneath shows 6.50 as well.
        menu(b, R.id.IM_js_menu, "会员");
        ShadowDialog.getLatestDialog().findViewById(R.id.tishi_yes).performClick();
        idle();
        assertEquals("会员： 优惠：¥0.00 实付：¥6.50", text(b, R.id.tv_huiyuan) + " " + text(b, R.id.tv_youhui) + " " + text(b, R.id.tv_bottom_fu_money));
        assertEquals("¥6.50", text(c, R.id.tv_bottom_total));
    }

    @Test
    public void addMember() throws Exception {
        MemberActivity m = openMember();
        m.findViewById(R.id.IM_jf_menu).performClick();
        AddMemberActivity add = next(m, AddMemberActivity.class);
        // The default level arrives asynchronously, so the test waits for it before opening the
        // level dialog.
        waitUntil(() -> text(add, R.id.tv_m_type).equals("普通会员"));
        add.chooseLevel(null);
        AlertDialog levels = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the level list is 金卡会员.
        shadowOf(levels).clickOnItem(1);
        assertEquals("金卡会员", text(add, R.id.tv_m_type));
        add.ChooseDate(null);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.picker_date)).updateDate(1995, 2, 8);
        picker.findViewById(R.id.picker_ok).performClick();
        assertEquals("1995-03-08", text(add, R.id.Tv_birthday));
        type(add, R.id.Et_memberNo, "100003");
        type(add, R.id.Et_mobile, "13900000003");
        type(add, R.id.Et_name, "王五");
        // The girl radio button is stored on the server as sex 2, as the final check shows.
        add.findViewById(R.id.radio_girl).performClick();
        add.findViewById(R.id.btn_queding).performClick();
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        // The new member is read back from the backend, so the check covers what was sent and not
        // only the screen.
        String user = get("User/GetUserInfo?SellerId=1001&CardSn=100003");
        assertTrue(user, user.contains("\"birthday\":\"1995-03-08\"") && user.contains("\"rankname\":\"金卡会员\"")
                && user.contains("\"sex\":\"2\""));
    }

    @Test
    public void addMemberRefusalsAndTheWheelPicker() {
        MemberActivity m = openMember();
        m.findViewById(R.id.IM_jf_menu).performClick();
        AddMemberActivity add = next(m, AddMemberActivity.class);
        // Saving with no card number stops at the first check; once a card number that already
        // exists is typed, saving is refused and the screen stays open.
        add.findViewById(R.id.btn_queding).performClick();
        waitForToast("请输入会员卡号");
        type(add, R.id.Et_memberNo, "100001");
        add.findViewById(R.id.btn_queding).performClick();
        waitForToast("会员卡号已存在");
        assertFalse(add.isFinishing());
        add.showTime("1988-02-03");
        Dialog wheel = ShadowDialog.getLatestDialog();
        assertTrue(wheel.isShowing());
        ViewGroup content = (ViewGroup) ((ViewGroup) wheel.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks the last child of the wheel dialog's content layout; the birthday field then
        // holds the date passed to showTime.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertEquals("1988-02-03", text(add, R.id.Tv_birthday));
    }

    @Test
    public void rechargeRaisesTheBalance() {
        Cash_mainActivity c = openCash();
        menu(c, R.id.IM_menu, "会员");
        ActivityController<MemberActivity> mc = start(c, MemberActivity.class);
        MemberActivity m = mc.get();
        // Recharge before any lookup only shows a toast.
        m.findViewById(R.id.Btn_kscz).performClick();
        waitForToast("请查询会员号或手机号");
        search(m, "100001", "100001");
        m.findViewById(R.id.Btn_kscz).performClick();
        CardRechargeActivity r = next(m, CardRechargeActivity.class);
        assertEquals("100001", text(r, R.id.Et_member));
        // A positive height shows the confirm button was laid out with room on screen.
        assertTrue(r.findViewById(R.id.btn_czqd).getHeight() > 0);
        r.findViewById(R.id.btn_czqd).performClick();
        waitForToast("请输入充值金额");
        type(r, R.id.Et_cz_money, "50");
        type(r, R.id.Etbeizhu, "生日充值");
        r.findViewById(R.id.btn_czqd).performClick();
        waitForToast("会员充值成功");
        assertTrue(r.isFinishing());
        // The member screen reloads the balance when it is resumed after the recharge screen
        // closes: 200.00 plus 50 gives 250.00.
        mc.pause().resume();
        waitUntil(() -> text(m, R.id.Tv_yue).equals("250.00"));
    }
}
