/*
 * Shows a list of payment flows as one text row each, giving the payment name and its amount, and
 * reuses recycled rows through a holder kept in each view's tag.
 */
package mobile.manager.yitao.com.yitaoposproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.model.PayFlowsMel;

public class OrderPayListAdapter extends BaseAdapter {
    private Context context;
    private List<PayFlowsMel> paymentdata;

    /**
     * Stores the given list itself rather than a copy, so the row count follows whatever the
     * caller later puts in it.
     */
    public OrderPayListAdapter( List<PayFlowsMel> paymentdata, Context context) {
        this.context = context;
        this.paymentdata = paymentdata;
    }

    @Override
    public int getCount() {
        return paymentdata.size();
    }

    @Override
    public Object getItem(int i) {
        return paymentdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids do not stay stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder view_holder;
        // Only a fresh row is inflated and looked up; a recycled row brings its holder along in
        // its tag.
        if (view == null) {
            view_holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_txt, null);
            view_holder.txt =  view.findViewById(R.id.Tv_shipay);
            view.setTag(view_holder);
        } else {
            view_holder = (ViewHolder) view.getTag();
        }
        // Joins name and amount with a full-width colon, so an amount of 30 shows as the name
        // followed by "：30".
        view_holder.txt.setText(paymentdata.get(i).getPaymentName()+"："+paymentdata.get(i).getPayAmt());
        return view;
    }


    public class ViewHolder {
        TextView txt;
    }
}
