/*
 * Lists the line items of one order, with the quantity text and the return button's visibility
 * chosen by the ordertype fixed at construction. Type 1 shows the plain quantity with the button;
 * type 2 appends any returned quantity and hides the button once all was returned; type 3 always
 * appends the returned quantity without a button; type 5 shows a negated quantity without a
 * button. Any other type leaves the quantity empty, the amount at 0 and the button as the recycled
 * view last had it. Tapping the button hands the item to the activity's tuihuo.
 */
package mobile.manager.yitao.com.yitaoposproject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.activity.OrderDetailActivity;
import mobile.manager.yitao.com.yitaoposproject.model.OrderInfoList;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;

public class MyorderDetailListAdapter extends BasicAdapter<OrderInfoList> {

    private OrderDetailActivity activity;
    /**
     * Set once in the constructor and read on every bind.
     */
    int ordertype;
    public MyorderDetailListAdapter(ArrayList<OrderInfoList> list, Context context, OrderDetailActivity activity,int ordertype) {
        super(list, context);
        this.activity = activity;
        this.ordertype = ordertype;
    }

    /**
     * Keeps the caller's list object and redraws all rows.
     */
    public void setlist(ArrayList<OrderInfoList> list)
    {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        View view = convertview;
        if (view == null) {
            view = View.inflate(context, R.layout.orderdetail_item, null);
        }
        final HomeHolder holder = HomeHolder.getHolder(view);
        final OrderInfoList Item = getItem(position);

        holder.tv_p_name.setText(Item.getItemName());
        // Concatenating with "" turns the code into a String, so setText always gets text.
        holder.tv_p_code.setText(""+Item.getItemCode());
        String num = "";
        double money = 0;
        if(ordertype == 1){
            num= SystemUtil.getNUM(Item.getSaleQty());
            money =Item.getSaleMoney();
            holder.btn_tui.setVisibility(View.VISIBLE);
        }else if(ordertype == 2){
            // If getNUM gives "5" for the sale quantity and "2" for the returned one, this shows
            // "5(-2)"; with nothing returned it shows "5".
            if(Item.getTuiNum()>0) {
                num = SystemUtil.getNUM(Item.getSaleQty()) + "(-" + SystemUtil.getNUM(Item.getTuiNum()) + ")";
            }else {
                num = SystemUtil.getNUM(Item.getSaleQty());
            }
            money =Item.getSaleMoney();
            // The button is hidden only when something was returned and the returned amount equals
            // the sale quantity, such as 3 of 3; partial returns keep it visible.
            if(Item.getTuiNum()>0&&Item.getSaleQty()==Item.getTuiNum()){
                holder.btn_tui.setVisibility(View.GONE);
            }else {
                holder.btn_tui.setVisibility(View.VISIBLE);
            }
        }else if(ordertype == 3){
            num= SystemUtil.getNUM(Item.getSaleQty())+"(-"+ SystemUtil.getNUM(Item.getTuiNum())+")";
            money =Item.getSaleMoney();
            holder.btn_tui.setVisibility(View.GONE);
        }else if(ordertype == 5){
            // Shows the quantity negated, such as "-4".
            num= "-"+ SystemUtil.getNUM(Item.getSaleQty());
            money = Item.getSaleMoney();
            holder.btn_tui.setVisibility(View.GONE);
        }
        holder.tv_p_num.setText("数量："+num);
        holder.tv_price.setText("¥"+SystemUtil.getformatNUM(money));

        // Rebound every bind so the click sends the item now in this row.
        holder.btn_tui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.tuihuo(Item);
            }
        });
        return view;
    }


    static class HomeHolder {

        TextView tv_p_name;
        TextView tv_p_code;

        TextView tv_p_num;
        TextView tv_price;

        Button btn_tui;


        private HomeHolder(View view) {
            this.tv_p_name = (TextView) view.findViewById(R.id.tv_p_name);
            this.tv_p_code = (TextView) view.findViewById(R.id.tv_p_code);

            this.tv_p_num  = (TextView) view.findViewById(R.id.tv_p_num);
            this.tv_price = (TextView) view.findViewById(R.id.tv_price);

            this.btn_tui = (Button)view.findViewById(R.id.btn_tui);
        }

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
