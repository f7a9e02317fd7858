/*
 * Binds product SKU rows into list items that show name, code, price and picture, and let the
 * cashier add the product to the cart or change its quantity. Each tap is handed to the
 * SearchProductFragment given at construction, together with the adapter's index and the row
 * position. A product with more than one SKU row in the database goes to the spec dialog, a
 * single-SKU product goes to changeList, and typed quantities go to show_editNUm. Cart state is
 * read back from each SKU's cart count, so a multi-spec product shows a summed badge while a
 * single one shows either a count bar or a weight-and-amount bar.
 */
package mobile.manager.yitao.com.yitaoposproject.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.fragment.SearchProductFragment;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.ImageUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;

/**
 * 商品搜索列表adapter
 */
public class ProductSearchListAdapter extends BasicAdapter<Product_SKuMel> {
    /**
     * Passed unchanged to every fragment callback alongside the row position, and replaced
     * together with the list by setlist.
     */
    int index;
    /**
     * Receives all cart and dialog callbacks; the shown adapter code only reads cart data and
     * never writes it.
     */
    SearchProductFragment fragment;

    public ProductSearchListAdapter(ArrayList<Product_SKuMel> list, Context context, int index, SearchProductFragment fragment) {
        super(list, context);
        this.index = index;
        this.fragment = fragment;
    }

    /**
     * Swaps in a new result list and index, then redraws. The list is assigned, not copied, so
     * later changes to the caller's list appear on the next redraw.
     */
    public void setlist(ArrayList<Product_SKuMel> list, int index) {
        this.list = list;
        this.index = index;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and a reused view keeps its old holder, so every text, visibility and
        // listener below is set again on each call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_productlist,
                    null);
        }
        HomeHolder holder = HomeHolder.getHolder(convertView);
        final Product_SKuMel Item = getItem(position);
        holder.tv_m_name.setText(Item.getShortname());
        // The price follows the global VIP switch. For example, a sale price of 12.5 with unit 袋
        // shows "¥12.5/袋". The same switch picks the one-unit amount set on a tap below.
        holder.tv_money.setText("¥" + (YitaoAppcation.isUseVIP ? Item.getVipprice()
                : Item.getSaleprice()) + "/" + Item.getUnitname());
        holder.p_code.setText(Item.getCode());
        ImageUtil.display(Item.picurl, holder.IM_pic);

        // Tapping the row sets the quantity to 1 rather than adding to it. A 公斤 item shows weight
        // 1 and its one-unit price as the amount, and other items show count 1. The product's SKU
        // rows, looked up by productid, then decide between the spec dialog (more than one row)
        // and setting the cart directly to 1.0.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup runs on each tap, so the SKU count reflects the database at that
                // moment, not when the row was drawn.
                ArrayList<Product_SKuMel> list = (ArrayList<Product_SKuMel>) DatabaseManager.getInstance().getQueryByWhere(Product_SKuMel.class, "productid", new String[]{Item.getProductid()});
                if ("公斤".equals(Item.getUnitname())) {
                    holder.Et_weight.setText("1");
                    holder.tv_countmoney.setText((YitaoAppcation.isUseVIP ? Item.getVipprice() : Item.getSaleprice()) + "");
                    if (list.size() > 1) {//多规格
                        fragment.showguige_dialog(list, Item, index, 1.0, position);
                    } else {
                        fragment.changeList(Item, index, 1.0, position);
                    }
                } else {
                    holder.et_num.setText("1");
                    if (list.size() > 1) {//多规格
                        fragment.showguige_dialog(list, Item, index, 1.0, position);
                    } else {
                        fragment.changeList(Item, index, 1.0, position);
                    }
                }
            }
        });

        // This handler repeats the row-tap handling, so the spec button and the row behave the
        // same way; a change to one must be copied to the other.
        holder.btn_chooseguige.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Product_SKuMel> list = (ArrayList<Product_SKuMel>) DatabaseManager.getInstance().getQueryByWhere(Product_SKuMel.class, "productid", new String[]{Item.getProductid()});
                if ("公斤".equals(Item.getUnitname())) {
                    holder.Et_weight.setText("1");
                    holder.tv_countmoney.setText((YitaoAppcation.isUseVIP ? Item.getVipprice() : Item.getSaleprice()) + "");
                    if (list.size() > 1) {//多规格
                        fragment.showguige_dialog(list, Item, index, 1.0, position);
                    } else {
                        fragment.changeList(Item, index, 1.0, position);
                    }
                } else {
                    holder.et_num.setText("1");
                    if (list.size() > 1) {//多规格
                        fragment.showguige_dialog(list, Item, index, 1.0, position);
                    } else {
                        fragment.changeList(Item, index, 1.0, position);
                    }
                }
            }
        });


        //如果是多规格的商品，隐藏底部
        if (Item.isDuoguige()) {
            // Both quantity bars are hidden, so a multi-spec product can only be changed through
            // the spec button or a row tap, and the badge is its only cart indicator.
            holder.ll_bottom.setVisibility(View.GONE);
            holder.ll_bottom2.setVisibility(View.GONE);
            holder.cartnum_tv.setVisibility(View.GONE);
            holder.btn_chooseguige.setVisibility(View.VISIBLE);

            // Reads all SKU rows that share this productid on every bind.
            ArrayList<Product_SKuMel> list = (ArrayList<Product_SKuMel>) DatabaseManager.getInstance().getQueryByWhere(Product_SKuMel.class, "productid", new String[]{Item.getProductid()});
            // Sums the cart counts of every SKU of the product, skipping empty ones, e.g. 2 and 3
            // give a badge of 5, and 2 and a weight of 0.5 give 2.5.
            double numCount = 0;
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i).getCar_num())) {

                    numCount = numCount + Double.parseDouble(list.get(i).getCar_num());
                }
            }
            // A zero sum hides the badge, whether there are no rows or every cart count is empty.
            // SystemUtil.getNUM formats a positive sum for display.
            if (numCount > 0) {
                holder.cartnum_tv.setText(SystemUtil.getNUM(numCount));
                holder.cartnum_tv.setVisibility(View.VISIBLE);
            } else {
                holder.cartnum_tv.setVisibility(View.GONE);
            }
        } else {
            holder.btn_chooseguige.setVisibility(View.GONE);
            holder.cartnum_tv.setVisibility(View.GONE);
            //没有加入购物车的时候不显示底部
            if (Item.getCar_num() != null && Double.parseDouble(Item.getCar_num()) > 0) {
                if ("公斤".equals(Item.getUnitname())) {//如果是公斤显示公斤数和金额
                    holder.ll_bottom.setVisibility(View.GONE);
                    holder.ll_bottom2.setVisibility(View.VISIBLE);
                    holder.Et_weight.setText(Item.getCar_num() + "");
                    holder.tv_countmoney.setText(SystemUtil.getformatNUM(Item
                            .getCar_totalprice()) + "");
                } else {
                    holder.ll_bottom2.setVisibility(View.GONE);
                    holder.ll_bottom.setVisibility(View.VISIBLE);
                    holder.et_num.setText(Item.getCar_num());
                }
            } else {
                holder.ll_bottom.setVisibility(View.GONE);
                holder.ll_bottom2.setVisibility(View.GONE);
            }
        }
        // Plus reads the displayed count, not the stored one, and adds one (for example 2 becomes
        // 3). It then sends the new total to changeList.
        holder.btn_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double count = Double.parseDouble(holder.et_num.getText().toString());
                count++;
                holder.et_num.setText(SystemUtil.getNUM(count));
                fragment.changeList(Item, index, count, position);
            }
        });

        holder.btn_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double count = Double.parseDouble(holder.et_num.getText().toString());
                // Minus only acts when the shown count is at least 1, so it stops at 0. Going from
                // 1 to 0 hides the bar at once, and 0 is still sent to changeList.
                if (count >= 1) {
                    count--;
                    holder.et_num.setText(SystemUtil.getNUM(count));
                    if (count == 0)
                        holder.ll_bottom.setVisibility(View.GONE);
                    fragment.changeList(Item, index, count, position);
                }
            }
        });

        // The count field and the weight field open the same editor. Each passes both quantity
        // views, the amount field and both bars so the fragment can update them in place. They
        // differ only in the text passed and the flag: 2 for the count field, 1 for the weight
        // field.
        holder.et_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.show_editNUm(holder.et_num, holder.Et_weight, holder.et_num.getText().toString(), index, Item, position, holder.tv_countmoney, 2, holder.ll_bottom, holder.ll_bottom2);
            }
        });
        holder.Et_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.show_editNUm(holder.et_num, holder.Et_weight, holder.Et_weight.getText().toString(), index, Item, position, holder.tv_countmoney, 1, holder.ll_bottom, holder.ll_bottom2);
            }
        });
        return convertView;
    }

    /**
     * Caches the item's child views so that findViewById runs once per inflated view.
     */
    static class HomeHolder {
        TextView tv_money;
        TextView tv_m_name;
        final TextView et_num;
        ImageView IM_pic;
        TextView p_code;
        TextView tv_countmoney;
        TextView Et_weight;
        Button btn_jia;
        Button btn_jian;
        LinearLayout ll_bottom;
        LinearLayout ll_bottom2;
        Button cartnum_tv, btn_chooseguige;

        private HomeHolder(View view) {
            tv_money = (TextView) view.findViewById(R.id.p_price);
            tv_m_name = (TextView) view.findViewById(R.id.p_name);
            ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
            ll_bottom2 = (LinearLayout) view.findViewById(R.id.ll_bottom2);
            btn_jian = (Button) view.findViewById(R.id.btn_jian);
            btn_jia = (Button) view.findViewById(R.id.btn_jia);
            et_num = (TextView) view.findViewById(R.id.et_num);
            Et_weight = (TextView) view.findViewById(R.id.Et_weight);
            tv_countmoney = (TextView) view.findViewById(R.id.tv_countmoney);
            p_code = (TextView) view.findViewById(R.id.p_code);
            IM_pic = (ImageView) view.findViewById(R.id.IM_pic);
            cartnum_tv = (Button) view.findViewById(R.id.cartnum_tv);
            btn_chooseguige = (Button) view.findViewById(R.id.btn_chooseguige);
        }

        /**
         * Returns the holder stored in the view's tag, creating and storing one the first time.
         * This depends on nothing else using this view's tag.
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
