/*
 * Renders payment method names as a row of tabs and highlights the one at index Select with the
 * divider_main colour, all others white. select stores a new index and redraws the list, so only
 * one tab is highlighted at a time.
 */
package mobile.manager.yitao.com.yitaoposproject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.model.PaymentMel;

public class HorizontalListAdapter extends BaseAdapter {

    private Context context;
    List<PaymentMel> paymentdata;
    /**
     * Starts at 0, so the first tab is highlighted; an index outside the list highlights none.
     */
    int Select = 0;

    public HorizontalListAdapter(Context context,List<PaymentMel> paymentdata) {
        this.context = context;
        this.paymentdata = paymentdata;

    }

    public void select(int Select){
        this.Select = Select;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return paymentdata.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the PaymentMel, so callers get an index back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_tab, null);
            holder.mTitle = (TextView) view.findViewById(R.id.tabTv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both branches set the colour because a recycled view keeps the background from the row
        // it last showed.
        if (position == Select) {
            holder.mTitle.setBackgroundColor(context.getResources().getColor(R.color.divider_main));
        } else {
            holder.mTitle.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        holder.mTitle.setText(paymentdata.get(position).getPayname());
        return view;
    }

    private static class ViewHolder {
        private TextView mTitle;
    }
}
