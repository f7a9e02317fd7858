/*
 * Builds a return-quantity popup for one order line. Minus and plus step a private count by whole
 * units between 1 and the line's remaining quantity, and the count is shown in tv_tuinum. OK and
 * cancel both go to the caller's listener, which tells them apart by view id. Because num has no
 * getter, the listener reads the chosen count from tv_tuinum's text.
 */
package mobile.manager.yitao.com.yitaoposproject.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.model.OrderInfoList;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;

/**
 * 选择退货数量，范围 1 到 可退数量。
 * Wraps a PopupWindow: extending it makes showAtLocation ambiguous against the robolectric android jar.
 */
public class ChooseNumPopupWindow {

    public TextView tv_tuinum;
    private PopupWindow popupWindow;
    private double num = 1;

    public ChooseNumPopupWindow(Activity activity, View.OnClickListener listener, OrderInfoList item) {
        // The remaining quantity is what was sold minus what was already returned. Sold 3 with 1
        // returned gives 2, so plus stops at 2. With 2.5 remaining the steps reach 2 and never
        // 2.5.
        final double max = item.getSaleQty() - item.getTuiNum();
        View view = View.inflate(activity, R.layout.view_choose_num_popup, null);
        ((TextView) view.findViewById(R.id.choose_name)).setText(item.getItemName());
        tv_tuinum = (TextView) view.findViewById(R.id.tv_tuinum);
        // getNUM shows the starting count as "1", not "1.0".
        tv_tuinum.setText(SystemUtil.getNUM(num));
        view.findViewById(R.id.choose_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Testing num - 1 before decrementing keeps the count at 1 or more.
                if (num - 1 >= 1) {
                    num--;
                    tv_tuinum.setText(SystemUtil.getNUM(num));
                }
            }
        });
        view.findViewById(R.id.choose_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num + 1 <= max) {
                    num++;
                    tv_tuinum.setText(SystemUtil.getNUM(num));
                }
            }
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(listener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.white)));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
