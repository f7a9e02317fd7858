/*
 * Binds product rows and forwards every cart change to the owning product fragment. Each row shows
 * name, price, code and picture. A product with several specs shows a choose-spec button and a
 * badge summing the cart amounts of all its specs. A single-spec product shows either a count bar
 * or, for items whose unit is "公斤", a weight-and-subtotal bar. Taps add one unit or one kilogram,
 * opening the fragment's spec dialog when the database holds more than one spec for the product.
 * Plus, minus and edit taps send the new amount along with the stored index and the row position.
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
import mobile.manager.yitao.com.yitaoposproject.fragment.ProductFragment;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.ImageUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;

public class ProductListAdapter extends BasicAdapter<Product_SKuMel> {

	int index;
	ProductFragment fragment;

	/**
	 * index is passed back unchanged in every fragment call; setlist can replace it together with
	 * the list.
	 */
	public ProductListAdapter(ArrayList<Product_SKuMel> list, Context context, int index, ProductFragment fragment) {
		super(list, context);
		this.index = index;
		this.fragment = fragment;
	}

	public void setlist(ArrayList<Product_SKuMel> list, int index) {
		this.list = list;
		this.index = index;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = View.inflate(context, R.layout.item_productlist, null);
		}
		HomeHolder holder = HomeHolder.getHolder(view);

		final Product_SKuMel Item = getItem(position);
		holder.tv_m_name.setText(Item.getShortname());
		// Price follows the app-wide VIP flag: the VIP price when set, otherwise the sale price,
		// then the unit. For example, a sale price of 12.5 with unit 瓶 shows "¥12.5/瓶".
		holder.tv_money.setText("¥" + (YitaoAppcation.isUseVIP ? Item.getVipprice() : Item.getSaleprice()) + "/" + Item.getUnitname());
		holder.p_code.setText(Item.getCode());
		ImageUtil.display(Item.picurl, holder.IM_pic);
		// Listeners are reattached on every bind, so a recycled row acts on its current item and
		// position rather than an earlier one.
		view.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Looks up every SKU sharing this product id. More than one means a spec must be
				// chosen in the dialog before anything is added.
				ArrayList<Product_SKuMel> lists = (ArrayList<Product_SKuMel>) DatabaseManager.getInstance().getQueryByWhere(Product_SKuMel.class, "productid",
						new String[]{Item.getProductid()});
				// Weighed items start at 1 kg, so the subtotal is just the unit price. Both
				// weighed and counted paths send 1.0 to the fragment.
				if ("公斤".equals(Item.getUnitname())) {
					holder.Et_weight.setText("1");
					holder.tv_countmoney.setText((YitaoAppcation.isUseVIP ? Item.getVipprice() : Item.getSaleprice())+"");
					if (lists.size() > 1) {
						fragment.showguige_dialog(lists, Item, index, 1.0,position);
					} else {
						fragment.changeList(Item, index, 1.0,position);
					}
				}else {
					holder.et_num.setText("1");
					if (lists.size() > 1) {
						fragment.showguige_dialog(lists, Item, index, 1.0,position);
					} else {
						fragment.changeList(Item, index, 1.0,position);
					}
				}

			}
		});


		// Same flow as tapping the row itself, attached to the choose-spec button.
		holder.btn_chooseguige.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ArrayList<Product_SKuMel> lists = (ArrayList<Product_SKuMel>) DatabaseManager.getInstance().getQueryByWhere(Product_SKuMel.class, "productid",
						new String[]{Item.getProductid()});

				if ("公斤".equals(Item.getUnitname())) {
					holder.Et_weight.setText("1");
					holder.tv_countmoney.setText((YitaoAppcation.isUseVIP ? Item.getVipprice() : Item.getSaleprice())+"");
					if (lists.size() > 1) {
						fragment.showguige_dialog(lists, Item, index, 1.0,position);
					} else {
						fragment.changeList(Item, index, 1.0,position);
					}
				} else {
					holder.et_num.setText("1");
					if (lists.size() > 1) {
						fragment.showguige_dialog(lists, Item, index, 1.0,position);
					} else {
						fragment.changeList(Item, index, 1.0,position);
					}
				}
			}
		});

		// 判断如果是显示规格的
		if (Item.isDuoguige()) {
			// Multi-spec rows hide both amount bars. Cart amounts are kept on each spec, so the
			// badge is rebuilt from the database instead of from this row's own count.
			holder.ll_bottom.setVisibility(View.GONE);
			holder.ll_bottom2.setVisibility(View.GONE);
			holder.cartnum_tv.setVisibility(View.GONE);
			holder.btn_chooseguige.setVisibility(View.VISIBLE);
			ArrayList<Product_SKuMel> list = (ArrayList<Product_SKuMel>) DatabaseManager.getInstance().getQueryByWhere(Product_SKuMel.class, "productid",
					new String[]{Item.getProductid()});
			double cartnum=0;
			for (int i = 0; i < list.size(); i++) {
				// 累计各规格的购物车数量
				if (!TextUtils.isEmpty(list.get(i).getCar_num())) {
					// Weights count too, so 2 + 0.5 gives a badge of 2.5.
					cartnum = cartnum+Double.parseDouble(list.get(i).getCar_num());
				}
			}
			// A zero total, such as no spec in the cart, hides the badge.
			if (cartnum>0){
				holder.cartnum_tv.setText(SystemUtil.getNUM(cartnum));
				holder.cartnum_tv.setVisibility(View.VISIBLE);
			}else {
				holder.cartnum_tv.setVisibility(View.GONE);
			}
		} else {
			holder.btn_chooseguige.setVisibility(View.GONE);
			holder.cartnum_tv.setVisibility(View.GONE);
			// 判断如果有数量 那么显示出来
			if (Item.getCar_num() != null && Double.parseDouble(Item.getCar_num()) > 0) {

				// Weighed items show the cart weight and its formatted total price. Counted items
				// show the cart count as stored.
				if ("公斤".equals(Item.getUnitname())) {

					holder.ll_bottom.setVisibility(View.GONE);
					holder.ll_bottom2.setVisibility(View.VISIBLE);
					holder.Et_weight.setText(""+Item.getCar_num());
					holder.tv_countmoney.setText(""+ SystemUtil.getformatNUM(Item.getCar_totalprice()));

				}else{

					holder.ll_bottom2.setVisibility(View.GONE);
					holder.ll_bottom.setVisibility(View.VISIBLE);
					holder.et_num.setText(Item.getCar_num());
				}


			} else {
				// An absent or zero cart amount hides both bars, leaving only name, price and
				// picture.
				holder.ll_bottom.setVisibility(View.GONE);
				holder.ll_bottom2.setVisibility(View.GONE);
			}
		}

		holder.btn_jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The count text may be fractional, such as a typed 1.5. The new count goes to the fragment.
				double count = Double.parseDouble(holder.et_num.getText().toString()) + 1;
				holder.et_num.setText(SystemUtil.getNUM(count));
				fragment.changeList(Item, index, count,position);
			}
		});
		holder.btn_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				double count = Double.parseDouble(holder.et_num.getText().toString());
				// Below 1 nothing happens, so the count never goes negative; a count of 0.5 stays
				// at 0.5.
				if (count >= 1) {
					count--;
					holder.et_num.setText(SystemUtil.getNUM(count));
					// Reaching zero hides the count bar, but the fragment is still told the count
					// is 0.
					if (count == 0) {
						holder.ll_bottom.setVisibility(View.GONE);

					}
					fragment.changeList(Item, index, count,position);
				}
			}
		});

		holder.et_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hands the fragment both amount views, the subtotal and both bars, so its edit
				// dialog can update the row. Mode 2 marks a count edit.
				fragment.show_editNUm(holder.et_num,holder.Et_weight,holder.et_num.getText().toString(), index, Item,position, holder.tv_countmoney,2, holder.ll_bottom,holder.ll_bottom2);
			}
		});

		holder.Et_weight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Mode 1 marks a weight edit; the current weight text is passed as the starting
				// value.
				fragment.show_editNUm(holder.et_num,holder.Et_weight,holder.Et_weight.getText().toString(), index, Item,position, holder.tv_countmoney,1, holder.ll_bottom,holder.ll_bottom2);
			}
		});


		return view;
	}


	static class HomeHolder {

		TextView tv_money;
		TextView tv_m_name;

		//商品规格图片
		ImageView IM_pic;
		//商品编码
		TextView p_code;
		//小计
		TextView tv_countmoney;
		//数量
		final TextView et_num;
		//重量
		final TextView Et_weight;

		Button btn_jia;
		Button btn_jian;
		Button cartnum_tv;
		// 多规格
		Button btn_chooseguige;
		// 下方的一排 -
		LinearLayout ll_bottom;
		LinearLayout ll_bottom2;


		private HomeHolder(View view) {
			tv_money = view.findViewById(R.id.p_price);
			tv_m_name = view.findViewById(R.id.p_name);
			ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
			ll_bottom2 = (LinearLayout) view.findViewById(R.id.ll_bottom2);
			btn_jian =  view.findViewById(R.id.btn_jian);
			btn_jia =  view.findViewById(R.id.btn_jia);

			et_num = (TextView) view.findViewById(R.id.et_num);
			Et_weight = (TextView) view.findViewById(R.id.Et_weight);

			tv_countmoney = (TextView) view.findViewById(R.id.tv_countmoney);
			p_code =  view.findViewById(R.id.p_code);
			IM_pic =  view.findViewById(R.id.IM_pic);
			cartnum_tv = view.findViewById(R.id.cartnum_tv);
			btn_chooseguige = view.findViewById(R.id.btn_chooseguige);
		}

		/**
		 * Creates and tags the holder on first use, so the eleven child lookups run once per
		 * inflated row.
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
