/*
 * Robolectric shadows that override nothing, so the real framework code for tab hosts, tab specs,
 * tab activities and activity groups runs, plus one shadow that forces a single static flag method
 * to return false. Like any Robolectric shadow, they take effect only for tests whose
 * configuration lists them.
 */
package mobile.manager.yitao.com.yitaoposproject;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import com.android.sdksandbox.flags.Flags;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Pass-through shadows: the framework's own TabHost, TabActivity and ActivityGroup run, so tab
 * content given as an Intent really starts in the host.
 */
public class HostShadows {
    @Implements(TabHost.class)
    public static class PassTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PassTabSpec {
    }

    @Implements(TabActivity.class)
    public static class PassTabActivity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class PassActivityGroup extends ShadowActivity {
    }

    /** Turns off the SDK-sandbox check that LocalActivityManager's launch runs into on SDK 35. */
    @Implements(value = Flags.class, isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean sandboxActivitySdkBasedContext() {
            // Returning false steers the caller away from the sandbox branch; no other method of
            // Flags is changed.
            return false;
        }
    }
}
