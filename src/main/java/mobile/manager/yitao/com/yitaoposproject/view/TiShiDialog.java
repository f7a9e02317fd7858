/*
 * Shows the message in a dialog whose yes and no buttons get no listeners here. Until the caller
 * sets them, tapping either does nothing, and neither button dismisses the dialog on its own.
 */
package mobile.manager.yitao.com.yitaoposproject.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import mobile.manager.yitao.com.yitaoposproject.R;

/**
 * 提示框，yesbtn / nobtn 的点击由调用者设置
 */
public class TiShiDialog extends Dialog {

    public Button yesbtn;
    public Button nobtn;

    public TiShiDialog(Context context, String message) {
        super(LoadingDialog.topContext(context), R.style.Theme_Dialog);
        setContentView(R.layout.view_tishi_dialog);
        ((TextView) findViewById(R.id.tishi_message)).setText(message);
        yesbtn = (Button) findViewById(R.id.tishi_yes);
        nobtn = (Button) findViewById(R.id.tishi_no);
    }
}
