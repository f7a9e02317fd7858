/*
 * Gathers small device and number helpers for the till: a device id with fallbacks, the model, the
 * Wi-Fi IPv4 address, two number formats and the current order number. The methods are static and
 * independent, except that getTradeNo reads the saved number through SharedPreferencesUtil and
 * checks the YitaoAppcation.isOrderAdd flag.
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;

public class SystemUtil {

    /**
     * The telephony device id, else ANDROID_ID, else "000000000000000". A refused READ_PHONE_STATE
     * only means the fallback is used.
     */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            // getDeviceId may return null or throw SecurityException. Either way id stays empty,
            // so the ANDROID_ID lookup runs next.
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // no permission
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return TextUtils.isEmpty(id) ? "000000000000000" : id;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /** The Wi-Fi address as a dotted quad. */
    public static String getIPAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wm.getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    /** Two decimals with a "." separator, e.g. "12.50"; callers parse it back. */
    public static String getformatNUM(double d) {
        // Locale.US keeps the separator a dot even where the device writes a comma, and 1234.5
        // gives "1234.50" with no grouping.
        return String.format(Locale.US, "%.2f", d);
    }

    /** A quantity without trailing zeros: 2.0 gives "2", 1.5 gives "1.5". */
    public static String getNUM(double d) {
        // At most three places are kept, so 1.23456 gives "1.235".
        return new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.US)).format(d);
    }

    /**
     * The current order number. It stays the same between calls and is renewed only while
     * YitaoAppcation.isOrderAdd is true, or when none is stored yet.
     */
    public static String getTradeNo() {
        String no = SharedPreferencesUtil.getString(Key.sharePreferenceName, Key.ORDERNO);
        if (YitaoAppcation.isOrderAdd || TextUtils.isEmpty(no)) {
            // Seventeen digits of time to the millisecond plus four zero-padded random digits make
            // a 21-character number. Two renewals in the same millisecond differ only in the
            // random part.
            no = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
                    + String.format(Locale.US, "%04d", new Random().nextInt(10000));
            YitaoAppcation.setOrderNo(no);
        }
        return no;
    }
}
