/*
 * Drives the POS app under Robolectric through the data-download screen and the about screen's
 * update check, and also calls a few public units directly: the pay tabs, the RSA parameter signer
 * and the crash handler. Most tests log in or build a bare activity, change the backend's data
 * through StockAndMenuJobsTest.state, and then tap the UI. Because the app's work runs in the
 * background, each test polls with waitUntil until the result shows up in the DatabaseManager
 * tables, a dialog, a toast or a started intent. The db field, colaPrice and downloadProducts read
 * back what the downloads stored.
 */
package mobile.manager.yitao.com.yitaoposproject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.manager.yitao.com.yitaoposproject.activity.AboutUsActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.Cash_mainActivity;
import mobile.manager.yitao.com.yitaoposproject.activity.ShopHomeActivity;
import mobile.manager.yitao.com.yitaoposproject.fragment.BankCardFragment;
import mobile.manager.yitao.com.yitaoposproject.fragment.CashFragment;
import mobile.manager.yitao.com.yitaoposproject.fragment.DownLoad_DataFragment;
import mobile.manager.yitao.com.yitaoposproject.model.CategoryMel;
import mobile.manager.yitao.com.yitaoposproject.model.PaymentMel;
import mobile.manager.yitao.com.yitaoposproject.model.Product;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.utils.CrashHandler;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.DaowaySignature;

import static mobile.manager.yitao.com.yitaoposproject.StockAndMenuJobsTest.cashier;
import static mobile.manager.yitao.com.yitaoposproject.StockAndMenuJobsTest.menu;
import static mobile.manager.yitao.com.yitaoposproject.StockAndMenuJobsTest.state;
import static mobile.manager.yitao.com.yitaoposproject.StockAndMenuJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Data download, about and update check, and the public parts no screen reaches. */
public class DownloadAboutAndPartsTest extends PosTestBase {
    /**
     * This is the same DatabaseManager singleton the app writes to, so the assertions read the
     * rows the downloads actually stored.
     */
    private final DatabaseManager db = DatabaseManager.getInstance();

    @Test
    public void dataDownloadFetchesPaymentsAloneThenEverythingAndClosesTheCashier() throws Exception {
        ShopHomeActivity home = login();
        // Removing a payment, renaming a category and raising a price each leave a visible trace,
        // so a table that was not refreshed still shows its old count, name or price.
        StockAndMenuJobsTest.<JsonArray>state(backend, "payments").remove(1);
        StockAndMenuJobsTest.<JsonArray>state(backend, "categories").get(0).getAsJsonObject().addProperty("name", "饮品");
        StockAndMenuJobsTest.<List<JsonObject>>state(backend, "skus").get(0).addProperty("saleprice", "3.50");
        Cash_mainActivity cash = cashier(home);
        View screen = menu(cash, 4, DownLoad_DataFragment.class).getView();
        // Ticking only cb_pay limits the first download to payments.
        screen.findViewById(R.id.cb_pay).performClick();
        screen.findViewById(R.id.download_tbn).performClick();
        // The in-memory payment list is polled because the download finishes off the UI thread;
        // once it holds four entries, the table is checked too.
        waitUntil(() -> YitaoAppcation.getPamentList().size() == 4);
        assertEquals(4, db.getQueryAll(PaymentMel.class).size());
        // The category still has its old name, which proves the payments-only download left
        // categories untouched.
        assertEquals(1, db.getQueryByWhere(CategoryMel.class, "name", new String[]{"饮料"}).size());
        assertFalse(cash.isFinishing());

        // check_all selects every kind of data, and this full download closes the cashier, so the
        // wait needs both the finishing activity and the renamed category.
        screen.findViewById(R.id.check_all).performClick();
        screen.findViewById(R.id.download_tbn).performClick();
        waitUntil(() -> cash.isFinishing() && db.getQueryByWhere(CategoryMel.class, "name", new String[]{"饮品"}).size() == 1);
        // The counts match the backend's rows, so downloading again replaced rows rather than
        // appending to them.
        assertEquals(7, db.getQueryAll(CategoryMel.class).size());
        assertEquals(4, db.getQueryAll(PaymentMel.class).size());
        assertEquals(7, db.getQueryAll(Product_SKuMel.class).size());
        assertEquals("3.50", colaPrice());
    }

    @Test
    public void eachProductDownloadFetchesThePagesFromTheFirstOnceAndStoresThemOnce() throws Exception {
        ShopHomeActivity home = login();
        downloadProducts(home);
        // The second run must overwrite stored rows: the counts stay at 5 and 7 while the changed
        // price comes through.
        StockAndMenuJobsTest.<List<JsonObject>>state(backend, "skus").get(0).addProperty("saleprice", "3.50");
        downloadProducts(home);
        assertEquals(5, db.getQueryAll(Product.class).size());
        assertEquals(7, db.getQueryAll(Product_SKuMel.class).size());
        assertEquals("3.50", colaPrice());
    }

    @Test
    public void aboutShowsTheVersionAndTheUpdateCheckDownloadsANewerPackage() throws Exception {
        ShopHomeActivity home = login();
        tap(home, "关于我们");
        AboutUsActivity about = next(home, AboutUsActivity.class);
        assertEquals("当前版本：V1.0", ((TextView) about.findViewById(R.id.tv_cur_version)).getText().toString());
        // ShadowAlertDialog keeps the last dialog shown, so the current one is saved to tell when
        // a new offer dialog appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(about, "检查更新");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 V1.1", shadowOf(offer).getTitle().toString());
        assertTrue(shadowOf(offer).getMessage().toString().contains("2. 优化盘点速度\n安装包大小："));
        // The positive button starts the package download, and the install activity is launched
        // only once that download completes.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        // Installing needs a VIEW intent for the APK MIME type, a content URI and the read grant
        // flag, so the installer can open a file owned by this app.
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive content",
                install.getAction() + " " + install.getType() + " " + install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        JsonObject app = state(backend, "app");
        // Reading through the content resolver has to return exactly the backend's PackageText,
        // which proves the saved file is the one the URI points to.
        try (InputStream in = about.getContentResolver().openInputStream(install.getData())) {
            assertEquals(app.get("PackageText").getAsString(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // Lowering VersionCode to 1 makes the server version no newer than the installed one, so
        // the next check only shows a toast.
        app.addProperty("VersionCode", "1");
        tap(about, "检查更新");
        waitForToast("已是最新版本");
    }

    /** The stand-in's VersionCode is compared as a number with the installed one. */
    @Test
    public void updateIsOfferedOnlyForAHigherVersionCode() throws Exception {
        // Setting the installed versionCode to 9 tests both bounds: 9 equal gives no offer, and 10
        // gives an offer, which a string comparison would miss because "10" sorts before "9".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 9;
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        JsonObject app = state(backend, "app");
        app.addProperty("VersionCode", "9");
        tap(about, "检查更新");
        waitForToast("已是最新版本");
        app.addProperty("VersionCode", "10");
        tap(about, "检查更新");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Once the backend is stopped, the request fails and the failure toast appears instead of
        // a dialog.
        backend.stop();
        tap(about, "检查更新");
        waitForToast("检查更新失败");
    }

    @Test
    public void payTabsShowTheAmountDue() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CashFragment cash = CashFragment.newInstance("现金", "12.50");
        BankCardFragment bank = BankCardFragment.newInstance("银行卡", "30.00");
        // each tab keeps its own amount, whatever tab was made after it
        CashFragment.newInstance("现金", "1.00");
        BankCardFragment.newInstance("银行卡", "2.00");
        // commitNow attaches the fragment synchronously, so its view exists before findViewById
        // runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cash).commitNow();
        // The cash tab wraps the amount in a label and a unit, while the bank-card tab shows the
        // bare amount.
        assertEquals("待收：12.50元", ((TextView) host.findViewById(R.id.tv_ds_cash)).getText().toString());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bank).commitNow();
        assertEquals("30.00", ((TextView) host.findViewById(R.id.tv_ds)).getText().toString());
    }

    @Test
    public void rsaSignatureOfTheSortedParametersVerifies() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        Map<String, String> params = new HashMap<>();
        params.put("subject", "可乐");
        params.put("amount", "3.00");
        // The empty value is in the map only to show that the signer drops it from the signed
        // string.
        params.put("empty", "");
        // The private key is passed as the Base64 of its encoded form, which for a JDK RSA key is
        // PKCS#8.
        String sign = DaowaySignature.genSignWithRsa(params, Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(keys.getPublic());
        // Verification succeeds only if the signer signed exactly these bytes: keys sorted (amount
        // before subject), joined with & and =, the empty entry left out, UTF-8 encoded.
        verifier.update("amount=3.00&subject=可乐".getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.getDecoder().decode(sign)));
    }

    @Test
    public void crashHandlerLogsAnUncaughtExceptionAndPassesItOn() throws Exception {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // App startup already made CrashHandler the default handler; this value is saved so it can
        // be restored at the end.
        assertSame(CrashHandler.getInstance(), installed);
        List<Throwable> passedOn = new ArrayList<>();
        // The recording handler has to be the default before init, because CrashHandler passes
        // exceptions on to whatever handler was the default when init ran.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        try {
            IllegalStateException crash = new IllegalStateException("盘点崩溃");
            Thread t = new Thread(() -> {
                throw crash;
            });
            t.start();
            t.join();
            assertEquals(1, passedOn.size());
            assertSame(crash, passedOn.get(0));
            // The handler writes the exception's class and message to crash.log in the app's files
            // directory before passing it on.
            File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash.log");
            assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("IllegalStateException: 盘点崩溃"));
        } finally {
            // Restoring CrashHandler stops the recording handler from catching crashes in later
            // tests.
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }

    private String colaPrice() {
        // Looks the SKU up by barcode; get(0) throws if the download did not store it.
        return db.getQueryByWhere(Product_SKuMel.class, "code", new String[]{"6900000000011"}).get(0).getSaleprice();
    }

    private static void downloadProducts(ShopHomeActivity home) {
        Cash_mainActivity cash = cashier(home);
        // Side-menu entry 4 is the download screen, and cb_sp selects products only; the cashier
        // finishing marks the end of the download.
        menu(cash, 4, DownLoad_DataFragment.class).getView().findViewById(R.id.cb_sp).performClick();
        cash.findViewById(R.id.download_tbn).performClick();
        waitUntil(cash::isFinishing);
    }
}
