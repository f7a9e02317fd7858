/*
 * Shows a dialog whose loading text setText can change. It also supplies topContext, through which
 * CustomDialog, CustomDatePicker, EditDialog and TiShiDialog pick the context their windows attach
 * to.
 */
package mobile.manager.yitao.com.yitaoposproject.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import mobile.manager.yitao.com.yitaoposproject.R;

/**
 * 加载框，默认文字 "加载中..."
 */
public class LoadingDialog extends Dialog {

    private TextView loading_text;

    public LoadingDialog(Context context) {
        super(topContext(context), R.style.Theme_Dialog);
        setContentView(R.layout.view_loading_dialog);
        loading_text = (TextView) findViewById(R.id.loading_text);
    }

    public void setText(String text) {
        loading_text.setText(text);
    }

    /**
     * Activities embedded in a TabHost cannot own a dialog window, so the top-level parent is used.
     */
    static Context topContext(Context context) {
        // The loop climbs getParent until it reaches an activity without a parent. A context that
        // is not an Activity is returned unchanged.
        while (context instanceof Activity && ((Activity) context).getParent() != null) {
            context = ((Activity) context).getParent();
        }
        return context;
    }
}
