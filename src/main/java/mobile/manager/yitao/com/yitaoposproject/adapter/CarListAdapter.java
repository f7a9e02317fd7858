/*
 * Each row shows the product name, a price-per-unit string chosen by the VIP flag, and the cart
 * quantity. The minus and plus buttons read the quantity from the row's text view, change it by
 * one and pass the new value, position and SKU to the fragment's descarlist or addcarlist; no
 * subtotal is shown or computed here. Rows reuse a HomeHolder stored in the view tag, and setlist
 * swaps the backing list and redraws.
 */
package mobile.manager.yitao.com.yitaoposproject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.fragment.XS_CashFragment;
import mobile.manager.yitao.com.yitaoposproject.model.CarProduct;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;

/**
 * Cart rows for the cash fragment, which is held in the fragment field. Quantity changes are
 * passed to it.
 */
public class CarListAdapter extends BasicAdapter<CarProduct> {

    /**
     * Called from the row buttons, so it must remain attached while the list is shown.
     */
    XS_CashFragment fragment;

    public CarListAdapter(ArrayList<CarProduct> list, Context context, XS_CashFragment fragment) {
        super(list, context);
        this.fragment = fragment;
    }

    /**
     * Stores the caller's list object rather than a copy, then redraws all rows.
     */
    public void setlist(ArrayList<CarProduct> list)
    {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        View view = convertview;
        if (view == null) {
            view = View.inflate(context, R.layout.carlist_item, null);
        }
        final HomeHolder holder = HomeHolder.getHolder(view);
        final Product_SKuMel Item = getItem(position).getProductMel();

        holder.tv_m_name.setText(Item.getShortname());
        // With VIP off, a sale price of "12.5" and unit "kg" this shows "¥12.5/kg"; with VIP on
        // the VIP price replaces the sale price.
        holder.tv_money.setText("¥" + (YitaoAppcation.isUseVIP ? Item.getVipprice() : Item.getSaleprice()) + "/" + Item.getUnitname());
        holder.tv_p_num.setText(Item.getCar_num());
        // Listeners are rebound on every bind so a recycled view acts on its current position and
        // item.
        holder.IM_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The quantity is taken from the displayed text, which must parse as a number or
                // NumberFormatException is thrown.
                double num = Double.parseDouble(holder.tv_p_num.getText().toString());
                    // Decrements only from one or more, so "1" becomes 0 and is reported while "0"
                    // or "0.5" is ignored.
                    if(num>=1) {
                        num--;
                        holder.tv_p_num.setText(SystemUtil.getNUM(num));
                        fragment.descarlist(position,num,Item);
                    }

            }
        });
        holder.IM_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double num = Double.parseDouble(holder.tv_p_num.getText().toString());
                // No upper limit is applied before the fragment is told.
                num++;
                holder.tv_p_num.setText(SystemUtil.getNUM(num));
                fragment.addcarlist(position,num,Item);
            }
        });
        return view;
    }


    static class HomeHolder {

        TextView tv_money;
        TextView tv_m_name;

        ImageView IM_des;
        ImageView IM_add;
        TextView tv_p_num;


        private HomeHolder(View view) {
            // tv_money is bound to the tv_price_unit id, which shows both price and unit.
            this.tv_money = (TextView) view.findViewById(R.id.tv_price_unit);
            this.tv_m_name = (TextView) view.findViewById(R.id.tv_pro_name);

            this.IM_des  = (ImageView) view.findViewById(R.id.IM_des);
            this.IM_add = (ImageView) view.findViewById(R.id.IM_add);

            this.tv_p_num  = (TextView) view.findViewById(R.id.et_p_num);
        }

        /**
         * Builds the holder on a view's first bind and reuses it from the tag afterwards.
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
