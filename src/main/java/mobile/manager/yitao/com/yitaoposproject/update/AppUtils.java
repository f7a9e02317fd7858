/*
 * Delegates to CommonUtil. context must be a ContextWrapper, such as an Activity, or the cast
 * throws ClassCastException.
 */
package mobile.manager.yitao.com.yitaoposproject.update;

import android.content.Context;
import android.content.ContextWrapper;

import mobile.manager.yitao.com.yitaoposproject.utils.CommonUtil;

public class AppUtils {

    public static String getVersionName(Context context) {
        return CommonUtil.getVersionName((ContextWrapper) context);
    }
}
