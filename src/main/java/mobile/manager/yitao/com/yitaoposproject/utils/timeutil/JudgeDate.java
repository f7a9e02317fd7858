/*
 * With leniency off, out-of-range fields fail instead of rolling over: under pattern "MM-dd",
 * "13-01" returns false rather than becoming January of the next year.
 */
package mobile.manager.yitao.com.yitaoposproject.utils.timeutil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class JudgeDate {

    /** Whether text parses strictly as a date in the given pattern. */
    public static boolean isDate(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
