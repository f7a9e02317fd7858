/*
 * Binds product SKU rows into display-only items that show name, code, unit, sale price and VIP
 * price, with no click handling. setlist replaces the list and redraws it. Unlike the search list,
 * both prices are always shown whatever the VIP switch says.
 */
package mobile.manager.yitao.com.yitaoposproject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;

/**
 * 商品选择列表adapter
 */
public class ProductSelectListAdapter extends BasicAdapter<Product_SKuMel> {

    public ProductSelectListAdapter(ArrayList<Product_SKuMel> list, Context context) {
        super(list, context);
    }

    /**
     * The new list is used as given, not copied, and the whole list is redrawn.
     */
    public void setlist(ArrayList<Product_SKuMel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.product_select_item,
                    null);
        }
        HomeHolder holder = HomeHolder.getHolder(convertView);
        final Product_SKuMel Item = getItem(position);
        // Prefixing "" turns a null short name into the text "null" rather than passing null to
        // setText.
        holder.Tv_p_Name.setText("" + Item.getShortname());
        holder.Tv_p_code.setText(Item.getCode());
        // The unit name appears after the spec label; for example, unit 袋 displays "规格：袋".
        holder.Tv_guige.setText("规格：" + Item.getUnitname());
        holder.Tv_saleprice.setText("¥" + Item.getSaleprice());
        holder.Tv_vipprice.setText("会员价：¥" + Item.getVipprice());

        return convertView;
    }

    static class HomeHolder {
        TextView Tv_p_Name;//商品名
        TextView Tv_p_code;
        TextView Tv_saleprice;
        TextView Tv_vipprice;//会员价
        TextView Tv_tejia;
        TextView Tv_guige;
        TextView Tv_kucun;


        private HomeHolder(View view) {
            Tv_p_Name = (TextView) view.findViewById(R.id.Tv_p_Name);
            Tv_p_code = (TextView) view.findViewById(R.id.Tv_p_code);
            Tv_saleprice = (TextView) view.findViewById(R.id.Tv_saleprice);
            Tv_vipprice = (TextView) view.findViewById(R.id.Tv_vipprice);
            Tv_tejia = (TextView) view.findViewById(R.id.Tv_tejia);
            Tv_guige = (TextView) view.findViewById(R.id.Tv_guige);
            Tv_kucun = (TextView) view.findViewById(R.id.Tv_kucun);

        }

        /**
         * Uses the same tag-based caching as the search list holder: one lookup per inflated view,
         * reused when the view is recycled.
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
