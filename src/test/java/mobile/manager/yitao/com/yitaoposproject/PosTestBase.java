/*
 * Base for the Robolectric job tests, resetting the app's static state, granting the login
 * screen's permissions and starting a BackendStub before each test, then stopping it after. The
 * helpers drive the main looper, because network replies are posted to it: waitUntil spins it
 * until a condition holds, and waitForToast and next build on it. login opens MainActivity, signs
 * in with MOBILE and PASSWORD and returns the home screen built from the intent it started.
 * setStatic writes private static fields through reflection.
 */
package mobile.manager.yitao.com.yitaoposproject;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import mobile.manager.yitao.com.yitaoposproject.activity.ShopHomeActivity;
import mobile.manager.yitao.com.yitaoposproject.utils.ClickTools;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.DownLoadDataUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.HttpUtil;
import stubs.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each test gets a fresh backend stand-in, a fresh app and the app's static state as at start. */
@RunWith(RobolectricTestRunner.class)
public abstract class PosTestBase {
    /**
     * The account the tests sign in with, as login types it.
     */
    public static final String MOBILE = "13800000000", PASSWORD = "123456";
    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        // The host keeps statics between tests; the app sets them once per process.
        Constructor<DatabaseManager> c = DatabaseManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        // A new DatabaseManager replaces the singleton that an earlier test left in ourInstance.
        setStatic(DatabaseManager.class, "ourInstance", c.newInstance());
        // Resetting lastClickTime to 0 makes the first click of this test count even soon after
        // the last test's clicks.
        setStatic(ClickTools.class, "lastClickTime", 0L);
        setStatic(DownLoadDataUtil.class, "page", 1);
        setStatic(DownLoadDataUtil.class, "Pagesku", 1);
        // The download paging counters and buffers go back to their start, since a test may have
        // left them part-way.
        setStatic(DownLoadDataUtil.class, "productdata", new ArrayList<>());
        setStatic(DownLoadDataUtil.class, "productskudata", new ArrayList<>());
        YitaoAppcation.carPro_data = new ArrayList<>();
        YitaoAppcation.curtag = 0;
        YitaoAppcation.isUseVIP = false;
        YitaoAppcation.zhekou = 0;
        YitaoAppcation.Total = "";
        // Total_daifu is null here, unlike the empty string some tests set to mean the whole total
        // is due.
        YitaoAppcation.Total_daifu = null;
        YitaoAppcation.payFlowsMelList = new ArrayList<>();
        // The user allows what the login screen asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Listens on the port of HttpUtil.serverPath, so the app's requests reach this stub.
        backend = BackendStub.start(URI.create(HttpUtil.serverPath).getPort());
        // Advances the main looper clock by a second, running anything posted with a delay up to
        // then.
        idleFor(Duration.ofSeconds(1));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Sets a possibly private static field by name; a wrong name throws NoSuchFieldException.
     */
    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Runs the main looper until the condition holds: replies from the network arrive on it. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Gives up after 20 seconds (20,000,000,000 ns) with a failure.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            // Runs what has been posted so far, then sleeps 10 ms so that network threads can post
            // their replies.
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle runs anything posted by the step that made the condition true.
        idle();
    }

    protected static void waitForToast(String text) {
        // Compares only the latest toast, so callers reset the toasts first when the same text may
        // already be showing.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the activity to start another one, and starts that one as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Peeks first so the wait does not consume the intent, then takes it off the queue once it
        // has arrived.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        // Built from that intent, so the new screen gets the extras the previous one passed.
        return Robolectric.buildActivity(expected, i).setup().get();
    }

    /** The cashier's quick login with the stand-in's admin account; returns the home screen. */
    protected static ShopHomeActivity login() {
        // MainActivity is the login screen; clicking login with the account starts
        // ShopHomeActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.ET_mobile, MOBILE);
        type(main, R.id.ET_password, PASSWORD);
        main.findViewById(R.id.btn_login).performClick();
        return next(main, ShopHomeActivity.class);
    }
}
