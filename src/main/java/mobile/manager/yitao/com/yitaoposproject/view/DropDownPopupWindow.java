/*
 * Shows a list of PopupMel entries as a 160 dp wide drop-down with a count badge on each row.
 * shuaxin swaps in a new list, and the anonymous adapter picks it up because it reads the data
 * field on every call. Row clicks go to the caller's OnItemClickListener, with the position as the
 * item id.
 */
package mobile.manager.yitao.com.yitaoposproject.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.model.PopupMel;
import mobile.manager.yitao.com.yitaoposproject.R;

/**
 * 顶部下拉菜单，挂单数大于 0 时显示角标
 */
public class DropDownPopupWindow extends PopupWindow {

    private List<PopupMel> data;
    private BaseAdapter adapter;

    public DropDownPopupWindow(final Context context, AdapterView.OnItemClickListener listener, List<PopupMel> list) {
        // The width is converted from dp, so at density 2.0 it is 320 pixels.
        super((int) (160 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
        data = list;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = View.inflate(context, R.layout.view_dropdown_item, null);
                }
                PopupMel mel = data.get(position);
                ((TextView) view.findViewById(R.id.dropdown_title)).setText(mel.getTitle());
                TextView num = (TextView) view.findViewById(R.id.dropdown_num);
                num.setText(mel.getGuadan_num());
                // getGuadan_num must hold an integer. The badge shows for 1 or more and is GONE
                // otherwise, so a reused row also hides a badge left from its earlier entry.
                num.setVisibility(Integer.parseInt(mel.getGuadan_num()) > 0 ? View.VISIBLE : View.GONE);
                return view;
            }
        };
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        // Being focusable and outside-touchable lets the popup take key input and close on a touch
        // outside it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void shuaxin(List<PopupMel> list) {
        data = list;
        adapter.notifyDataSetChanged();
    }

    public void showDown(View anchor) {
        // Gravity.END lines the popup's end edge up with the anchor's end edge.
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }
}
