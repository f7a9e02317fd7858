/*
 * Only inflates the layout and exposes the input box and OK button. The caller sets btnqd's
 * listener, reads et_inputnum and dismisses the dialog itself.
 */
package mobile.manager.yitao.com.yitaoposproject.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import mobile.manager.yitao.com.yitaoposproject.R;

/**
 * 输入数量或重量
 */
public class EditDialog extends Dialog {

    public EditText et_inputnum;
    public Button btnqd;

    public EditDialog(Context context) {
        super(LoadingDialog.topContext(context), R.style.Theme_Dialog);
        setContentView(R.layout.view_edit_dialog);
        et_inputnum = (EditText) findViewById(R.id.et_inputnum);
        btnqd = (Button) findViewById(R.id.btnqd);
    }
}
