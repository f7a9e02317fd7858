/*
 * Finds the two pickers in a view the caller inflated, fills them through initDateTimePicker and
 * turns their values back into text in getTime. The hasSelectTime flag is fixed at construction
 * and governs both the time picker's visibility and the text's shape.
 */
package mobile.manager.yitao.com.yitaoposproject.utils.timeutil;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Locale;

import mobile.manager.yitao.com.yitaoposproject.R;

/**
 * Drives the date and time pickers of layout s_timepicker. The time picker is shown only when
 * hasSelectTime is true; the date is always shown.
 */
public class WheelMain {
    public int screenheight;
    private final boolean hasSelectTime;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public WheelMain(View view, boolean hasSelectTime, boolean showDate) {
        this.hasSelectTime = hasSelectTime;
        // The view must contain wheel_date and wheel_time, since a missing time picker makes
        // setIs24HourView fail just below.
        datePicker = (DatePicker) view.findViewById(R.id.wheel_date);
        timePicker = (TimePicker) view.findViewById(R.id.wheel_time);
        timePicker.setIs24HourView(true);
        timePicker.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
    }

    /** month is zero-based, as in Calendar. */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
        datePicker.updateDate(year, month, day);
        // The hour is in 0 to 23 because the picker uses 24-hour view. It is set even when the
        // time picker is hidden.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    /** "yyyy-MM-dd", plus " HH:mm" when the time is shown. */
    public String getTime() {
        // getMonth is zero-based, so month index 0 prints "01". Padding keeps the widths fixed:
        // day 9 prints "09", and hour 7 with minute 5 prints " 07:05".
        String time = String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
        if (hasSelectTime) {
            time += String.format(Locale.US, " %02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        }
        return time;
    }
}
