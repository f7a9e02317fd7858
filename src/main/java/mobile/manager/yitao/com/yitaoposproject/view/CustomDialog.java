/*
 * Builder stores a title, a content view, the positive button's text and listener, and the
 * cancelable flag. create turns them into a vertical layout of title, content and a white-text
 * button, set as the content of a new CustomDialog. Only the dialog itself goes through
 * LoadingDialog.topContext; the layout's views use the builder's context as given.
 */
package mobile.manager.yitao.com.yitaoposproject.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobile.manager.yitao.com.yitaoposproject.R;

/**
 * 标题 + 内容视图 + 确定按钮的对话框，由 Builder 创建
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(LoadingDialog.topContext(context), R.style.Theme_Dialog);
    }

    public static class Builder {
        private Context context;
        private boolean cancelable;
        private String title;
        private View contentView;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context, boolean cancelable) {
            this.context = context;
            this.cancelable = cancelable;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Each call builds a new dialog and new views. The same contentView can join only one
            // of them, because addView throws for a view that already has a parent.
            final CustomDialog dialog = new CustomDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            // The padding and the text size below use the view defaults: pixels for padding,
            // scaled pixels for text.
            titleView.setPadding(32, 32, 32, 32);
            layout.addView(titleView);
            layout.addView(contentView);
            Button button = new Button(context);
            button.setText(positiveText);
            button.setTextColor(context.getResources().getColor(R.color.white));
            button.setBackgroundResource(R.drawable.btn_primary);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button only forwards the click and nothing here dismisses the dialog, so
                    // the listener must do that. setPositiveButton must come before the first
                    // click.
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            layout.addView(button);
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
