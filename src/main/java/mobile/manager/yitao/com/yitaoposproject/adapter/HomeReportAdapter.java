/*
 * Shows ReportMel2 entries as grid cells, each a name and a value read from the model's public
 * fields. Views are recycled, with a HomeHolder in each view's tag so the two text views are
 * looked up once per view.
 */
package mobile.manager.yitao.com.yitaoposproject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.model.ReportMel2;

public class HomeReportAdapter extends BasicAdapter<ReportMel2> {

    public HomeReportAdapter(ArrayList<ReportMel2> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        View view = convertview;
        if (view == null) {
            view = View.inflate(context, R.layout.item_home_grid, null);
        }
        final HomeHolder holder = HomeHolder.getHolder(view);
        ReportMel2 Item = getItem(position);

        holder.tv_m_name.setText(Item.name);
        holder.tv_money.setText(Item.value);

        return view;
    }


    static class HomeHolder {

        TextView tv_money;
        TextView tv_m_name;

        private HomeHolder(View view) {
            this.tv_money = (TextView) view.findViewById(R.id.tv_money);
            this.tv_m_name = (TextView) view.findViewById(R.id.tv_m_name);
        }

        /**
         * The first bind of a view creates the holder and sets it as the tag; later binds cast the
         * tag back, so it must hold only this type.
         */
        private static HomeHolder getHolder(View view) {
            HomeHolder holder = (HomeHolder) view.getTag();
            if (holder == null) {
                holder = new HomeHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
