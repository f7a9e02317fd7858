/*
 * Renders the cart rows on the checkout screen, with unit price, unit name, quantity and subtotal
 * chosen by the global VIP flag in YitaoAppcation. Each row's minus and plus buttons read the
 * quantity from the row's own text view, change it by one, recompute the subtotal in place and
 * then pass the new quantity, position and SKU to the BalanceAccountsActivity through descarlist
 * or addcarlist. Row views are recycled, with a HomeHolder kept in each view's tag so child
 * lookups run once per view. setlist swaps the backing list and redraws every row.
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
import mobile.manager.yitao.com.yitaoposproject.activity.BalanceAccountsActivity;
import mobile.manager.yitao.com.yitaoposproject.model.CarProduct;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;

public class BalanceListAdapter extends BasicAdapter<CarProduct> {

    /**
     * Receives every quantity change from the row buttons, so it must stay usable for as long as
     * rows are on screen.
     */
    BalanceAccountsActivity activity;

    public BalanceListAdapter(ArrayList<CarProduct> list, Context context, BalanceAccountsActivity activity) {
        super(list, context);
        this.activity = activity;
    }

    /**
     * Keeps the caller's list object itself, not a copy, and redraws all rows from it.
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
            view = View.inflate(context, R.layout.jiesuanlist_item, null);
        }
        final HomeHolder holder = HomeHolder.getHolder(view);
        // The click listeners below capture this SKU and position, so each button acts on the row
        // it was bound with.
        final Product_SKuMel Item = getItem(position).getProductMel();

        holder.tv_m_name.setText(Item.getShortname());
        holder.tv__unit.setText("/"+Item.getUnitname());
        holder.tv_price.setText("¥" + (YitaoAppcation.isUseVIP ? Item.getVipprice() : Item.getSaleprice()));
        // On first draw the subtotal comes from the stored cart totals; after a click it is
        // recomputed below from the unit price and the new quantity.
        holder.tv_price_count.setText("小计：¥" + (YitaoAppcation.isUseVIP ? Item.getCar_totalprice_vip() : Item.getCar_totalprice()));
        // Both branches set visibility because a recycled view may still show the original-price
        // line from the row it last held.
        if(YitaoAppcation.isUseVIP) {
            holder.tv_saleprice_unit.setVisibility(View.VISIBLE);
            holder.tv_saleprice_unit.setText("( 原价 ¥"+Item.getSaleprice()+")");
        }else {
            holder.tv_saleprice_unit.setVisibility(View.GONE);
        }
        holder.tv_p_num.setText(Item.getCar_num());
        // Listeners are replaced on every bind so a recycled view's buttons refer to the current
        // position and item.
        holder.IM_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The displayed text is the source of the quantity, so it must parse as a number
                // or Double.parseDouble throws NumberFormatException.
                double num = Double.parseDouble(holder.tv_p_num.getText().toString());
                    // Only quantities of at least one are decremented, so the count never goes
                    // below zero: "1" becomes 0 and is still reported, while "0" or "0.5" leaves
                    // the row unchanged and the activity is not called.
                    if(num>=1) {
                        num--;
                        holder.tv_p_num.setText(SystemUtil.getNUM(num));

                        double salePrice = Double.parseDouble(YitaoAppcation.isUseVIP ? Item.getVipprice() : Item.getSaleprice());
                        // A positive zhekou scales the subtotal by zhekou/100 as a percentage;
                        // zero or below gives the plain price times quantity.
                        if(YitaoAppcation.zhekou>0){
                            holder.tv_price_count.setText("小计：¥"+SystemUtil.getformatNUM(salePrice *num*(YitaoAppcation.zhekou/100)));
                        }else {
                            holder.tv_price_count.setText("小计：¥"+SystemUtil.getformatNUM(salePrice * num));
                        }
                        // The activity is told only after this row's text has been updated.
                        activity.descarlist(position,num,Item);
                    }

            }
        });
        holder.IM_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double num = Double.parseDouble(holder.tv_p_num.getText().toString());
                // There is no upper limit on the quantity.
                num++;
                holder.tv_p_num.setText(SystemUtil.getNUM(num));

                double salePrice = Double.parseDouble(YitaoAppcation.isUseVIP ? Item.getVipprice() : Item.getSaleprice());
                if(YitaoAppcation.zhekou>0){
                    holder.tv_price_count.setText("小计：¥"+SystemUtil.getformatNUM(salePrice *num*(YitaoAppcation.zhekou/100)));
                }else {
                    holder.tv_price_count.setText("小计：¥"+SystemUtil.getformatNUM(salePrice * num));
                }
                activity.addcarlist(position,num,Item);
            }
        });
        return view;
    }


    /**
     * Caches the row's child views so getView does not search the layout on each bind.
     */
    static class HomeHolder {

        TextView tv__unit;
        TextView tv_price;
        TextView tv_m_name;

        ImageView IM_des;
        ImageView IM_add;
        TextView tv_p_num;
        TextView tv_price_count;
        TextView tv_saleprice_unit;


        private HomeHolder(View view) {
            // The fields bind to the layout ids shown here, which do not all match the field
            // names, such as tv__unit to tv_price_unit and tv_saleprice_unit to tv_curprice_unit.
            this.tv__unit = (TextView) view.findViewById(R.id.tv_price_unit);
            this.tv_price = (TextView) view.findViewById(R.id.tv_price);
            this.tv_m_name = (TextView) view.findViewById(R.id.tv_pro_name);

            this.IM_des  = (ImageView) view.findViewById(R.id.IM_des);
            this.IM_add = (ImageView) view.findViewById(R.id.IM_add);

            this.tv_p_num  = (TextView) view.findViewById(R.id.et_p_num);
            this.tv_price_count = (TextView) view.findViewById(R.id.tv_price_count);
            this.tv_saleprice_unit = (TextView)view.findViewById(R.id.tv_curprice_unit);
        }

        /**
         * The first bind of a view builds the holder and stores it as the tag; later binds reuse
         * it, so the view tag must not hold any other type.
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
