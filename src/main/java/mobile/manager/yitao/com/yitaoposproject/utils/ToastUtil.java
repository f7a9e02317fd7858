/*
 * Every overload ends in show(text, duration), and showToast only repeats show under another name.
 * The toast is made with YitaoAppcation.getContext() rather than a screen, so callers need no
 * activity at hand.
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

import android.widget.Toast;

import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;

/**
 * Toasts with the application context, posted to the main thread so any thread may call them.
 */
public class ToastUtil {

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(final String text, final int duration) {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The duration goes straight to Toast.makeText, which expects Toast.LENGTH_SHORT
                // or Toast.LENGTH_LONG.
                Toast.makeText(YitaoAppcation.getContext(), text, duration).show();
            }
        });
    }

    public static void showToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text, int duration) {
        show(text, duration);
    }
}
