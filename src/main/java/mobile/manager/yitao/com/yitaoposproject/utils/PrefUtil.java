/*
 * Returns the int stored under key in the Constants.user preferences, or def when absent. A stored
 * non-int value makes getInt throw ClassCastException.
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

import android.content.Context;

/**
 * Reads the printer settings kept in the "user" preferences.
 */
public class PrefUtil {

    public static int getInt(String key, int def, Context context) {
        return context.getSharedPreferences(Constants.user, Context.MODE_PRIVATE).getInt(key, def);
    }
}
