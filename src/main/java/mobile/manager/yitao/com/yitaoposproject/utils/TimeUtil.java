/*
 * Formats the current moment in fixed patterns and gives the calendar year as an int. now builds a
 * fresh SimpleDateFormat on each call because instances must not be shared between threads.
 * Locale.US keeps the digits ASCII whatever the device language.
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** Today, "yyyy-MM-dd". */
    public static String getCURTime() {
        return now("yyyy-MM-dd");
    }

    /** Now, "yyyy-MM-dd HH:mm:ss". */
    public static String getCurDate() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    public static String getCurDate_HM() {
        return now("yyyy-MM-dd HH:mm");
    }

    public static String getHour_Min() {
        return now("HH:mm");
    }

    public static String getMonth_Day() {
        return now("MM-dd");
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
