/*
 * Android calls filter for each edit. It returns null to accept the edit or "" to drop the
 * inserted characters.
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects an edit whose resulting text is not a number between min and max. Empty text is allowed.
 */
public class InputFilterMinMax implements InputFilter {
    private final double min;
    private final double max;

    public InputFilterMinMax(String min, String max) {
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text the field would hold after the edit. Example with min 10 and max 100: a
        // first digit "5" alone is below 10 and is refused, so "50" cannot be typed from the
        // start. A lone "-" or "." does not parse and is refused too. Deletions insert nothing, so
        // returning "" still lets them through.
        String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (text.isEmpty()) {
            return null;
        }
        try {
            double value = Double.parseDouble(text);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a number
        }
        return "";
    }
}
