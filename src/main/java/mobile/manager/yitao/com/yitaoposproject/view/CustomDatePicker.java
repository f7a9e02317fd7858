/*
 * Shows a dialog with a bounded DatePicker and a 24-hour TimePicker. The constructor fixes the
 * bounds from two "yyyy-MM-dd HH:mm" strings and wires the buttons. show loads a starting value
 * and opens the dialog, and OK hands the picked value, formatted the same way, to the
 * ResultHandler. The pickers are fields, so show may be called again on the same instance.
 */
package mobile.manager.yitao.com.yitaoposproject.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import mobile.manager.yitao.com.yitaoposproject.R;

/**
 * 日期时间选择框，范围 startDate..endDate（"yyyy-MM-dd HH:mm"），结果同一格式
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private Dialog dialog;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public CustomDatePicker(Context context, final ResultHandler handler, String startDate, String endDate) {
        dialog = new Dialog(LoadingDialog.topContext(context), R.style.Theme_Dialog);
        dialog.setContentView(R.layout.view_custom_date_picker);
        datePicker = (DatePicker) dialog.findViewById(R.id.picker_date);
        timePicker = (TimePicker) dialog.findViewById(R.id.picker_time);
        timePicker.setIs24HourView(true);
        // parse returns the current moment when the text does not parse, so an unparseable bound
        // becomes now.
        datePicker.setMinDate(parse(startDate).getTimeInMillis());
        datePicker.setMaxDate(parse(endDate).getTimeInMillis());
        dialog.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Calendar calendar = Calendar.getInstance();
                // Calendar.set leaves the seconds and milliseconds of now in place, and the
                // minute-precision format then drops them.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime()));
            }
        });
    }

    /**
     * time is "yyyy-MM-dd HH:mm" or date-only "yyyy-MM-dd".
     */
    public void show(String time) {
        // "yyyy-MM-dd" is exactly 10 characters, so a date-only value gets " 00:00" appended
        // before parsing.
        Calendar calendar = parse(time.length() > 10 ? time : time + " 00:00");
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        dialog.show();
    }

    public void showSpecificTime(boolean show) {
        // Hiding the time picker does not stop OK from reading it. The result still carries the
        // hour and minute that show set, 00:00 for a date-only value.
        timePicker.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The platform DatePicker decides itself when its spinners wrap and never passes the bounds.
     */
    public void setIsLoop(boolean isLoop) {
    }

    private static Calendar parse(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }
}
