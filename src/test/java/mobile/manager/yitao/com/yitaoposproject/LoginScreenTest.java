/*
 * Tests the login screen alone. It uses the plain RobolectricTestRunner rather than PosTestBase,
 * so no backend or login helper is involved and only local screen behaviour is checked: the app
 * class, the two tab buttons, and what happens when the mobile field is left empty.
 */
package mobile.manager.yitao.com.yitaoposproject;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    @Test
    public void startsOnTheLoginScreenWithBothTabs() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(a.getApplication() instanceof YitaoAppcation);
        assertEquals("快捷登录", ((Button) a.findViewById(R.id.btn_ksdl)).getText().toString());
        assertEquals("普通登录", ((Button) a.findViewById(R.id.btn_ptdl)).getText().toString());
        // Quick login is the tab shown first; pressing btn_ptdl swaps which of the two layouts is
        // visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_kj_login).getVisibility());
        a.findViewById(R.id.btn_ptdl).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pt_login).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_kj_login).getVisibility());
    }

    @Test
    public void emptyMobileAsksForIt() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.btn_login).performClick();
        // Idling the main looper runs anything the click posted, so the latest toast is read only
        // after it has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
    }
}
