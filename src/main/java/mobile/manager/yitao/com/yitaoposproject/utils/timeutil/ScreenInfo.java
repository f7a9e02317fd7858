/*
 * Reads the default display's height in pixels once, in the constructor, so an instance kept
 * across a rotation still reports the height from when it was built.
 */
package mobile.manager.yitao.com.yitaoposproject.utils.timeutil;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {
    private final int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
    }

    /** Screen height in pixels. */
    public int getHeight() {
        return height;
    }
}
