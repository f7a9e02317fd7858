/*
 * Lists stored orders with number, creation time, cashier, and total and quantity, both shown
 * negated for order type 3. Each bind queries DatabaseManager for the PayFlowsMel records whose
 * OrderNo matches and shows them through a new OrderPayListAdapter in the row's nested list.
 * Tapping a row looks up the order's OrderInfoList details by OrderSN and opens
 * OrderDetailActivity with the order as an extra only when at least one detail exists.
 */
package mobile.manager.yitao.com.yitaoposproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.activity.OrderDetailActivity;
import mobile.manager.yitao.com.yitaoposproject.model.MyOrders;
import mobile.manager.yitao.com.yitaoposproject.model.OrderInfoList;
import mobile.manager.yitao.com.yitaoposproject.model.PayFlowsMel;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.view.NoScrollListView;

public class MyorderListAdapter extends BasicAdapter<MyOrders> {

    public MyorderListAdapter(ArrayList<MyOrders> list, Context context) {
        super(list, context);
    }

    /**
     * Stores the caller's list object itself and redraws every row.
     */
    public void setlist(ArrayList<MyOrders> list)
    {
        this.list = list;
        notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        View view = convertview;
        if (view == null) {
            view = View.inflate(context, R.layout.myorderitem, null);
        }
        final HomeHolder holder = HomeHolder.getHolder(view);
        final MyOrders Item = getItem(position);

        holder.Tv_orderNo.setText("订单号："+ Item.getOrderNo());
        holder.Tv_orderTime.setText("下单时间："+Item.getCreatTime());
        holder.Tv_sellername.setText("收银员："+Item.getSellername());
        // Type 3 rows prefix both amount and quantity with a minus sign; all other types show them
        // as stored.
        if(Item.getOrderType()==3)
            holder.Tv_yingpay.setText("金额：-"+Item.getTotal()+"       数量：-"+Item.getNum());
        else
            holder.Tv_yingpay.setText("金额："+Item.getTotal()+"       数量："+Item.getNum());
        // This query runs on every bind, on the thread that calls getView, so scrolling repeats it
        // for each row shown.
        List<PayFlowsMel> paylist = DatabaseManager.getInstance().getQueryByWhere(PayFlowsMel.class, "OrderNo",new String[]{Item.getOrderNo()});
        // A new adapter is built per bind, so a recycled row never keeps the payments of the order
        // it showed before.
        OrderPayListAdapter adapter = new OrderPayListAdapter(paylist,context);
        holder.paylist.setAdapter(adapter);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //查询明细
                List<OrderInfoList> details = DatabaseManager.getInstance().getQueryByWhere(OrderInfoList.class, "OrderSN", new String[]{Item.getOrderNo()});
                // With no detail records the tap does nothing.
                if(details.size()>0) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    // The whole MyOrders object is passed as the extra, so the detail screen
                    // receives it under the key "orderItem".
                    intent.putExtra("orderItem", Item);
                    // No new-task flag is set, so context must be an Activity context to start the
                    // activity.
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }


    static class HomeHolder {

        TextView Tv_orderNo;
        TextView Tv_orderTime;
        TextView Tv_sellername;

        TextView Tv_yingpay;
        TextView Tv_shipay;

        NoScrollListView paylist;

        private HomeHolder(View view) {
            this.Tv_orderNo = (TextView) view.findViewById(R.id.Tv_orderNo);
            this.Tv_orderTime = (TextView) view.findViewById(R.id.Tv_orderTime);
            this.Tv_sellername  = (TextView) view.findViewById(R.id.Tv_sellername);

            this.Tv_yingpay = (TextView) view.findViewById(R.id.Tv_yingpay);
            this.Tv_shipay = (TextView) view.findViewById(R.id.Tv_shipay);

            this.paylist = (NoScrollListView) view.findViewById(R.id.paylist);
        }

        /**
         * Creates the holder on a view's first bind and reuses the one in its tag afterwards.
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
