/*
 * Binds the rows of an inventory count list. Each row shows a product's picture, name, spec, brand
 * and system stock, plus a counted stock once one has been recorded. Tapping a row hands the
 * system stock and the row position to the owning inventory activity, which opens its count
 * dialog. setlist swaps in a new list and redraws the rows.
 */
package mobile.manager.yitao.com.yitaoposproject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.activity.InventoryActivity;
import mobile.manager.yitao.com.yitaoposproject.model.InventoryMel;
import mobile.manager.yitao.com.yitaoposproject.utils.ImageUtil;

public class PanDianListAdapter extends BasicAdapter<InventoryMel> {
	InventoryActivity activity;
	int index;

	public PanDianListAdapter(ArrayList<InventoryMel> list, Context context, InventoryActivity activity) {
		super(list, context);
		this.index = index;
		this.activity = activity;
	}

	/**
	 * Replaces the inherited list field and redraws every row from it.
	 */
	public void setlist(ArrayList<InventoryMel> list) {
		this.list = list;
		notifyDataSetChanged();
	}



	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = View.inflate(context, R.layout.item_pandianlist, null);
		}
		// The holder is cached in the view tag, so child lookups run once per inflated row rather
		// than on every bind.
		HomeHolder holder = HomeHolder.getHolder(view);

		final InventoryMel Item = getItem(position);
		holder.tv_m_name.setText(Item.getProductname());
		ImageUtil.display(Item.getPicurl(), holder.IM_pic);

		holder.tv_guige.setText(Item.getSkuname());
		holder.tv_shuxing.setText(Item.getBrandname());
		holder.tv_kucun.setText("" + Item.getStock());
		//盘点库存
		if (Item.getPdian_stock()!=null) {
			// A recorded count shows in green. Without one, the system stock is echoed in black,
			// so the counted column always holds a value.
			holder.tv_pandiankucun.setText("" + Item.getPdian_stock());
			holder.tv_pandiankucun.setTextColor(context.getResources().getColor(R.color.color_lightgreen));
		}else{
			holder.tv_pandiankucun.setText("" + Item.getStock());
			holder.tv_pandiankucun.setTextColor(context.getResources().getColor(R.color.text_black_home));
		}

		// Rows get no click handler without an activity. The listener is rebuilt on every bind, so
		// a recycled row acts on its current item and position.
		if (activity!=null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (activity!=null) {
						// Passes the system stock field, not the counted value, together with the
						// row position.
						activity.pandianDialog(Item.stock,position);
					}
				}
			});
		}

		return view;
	}


	static class HomeHolder {
		ImageView IM_pic;
		//商品名称
		TextView tv_m_name;
		//规格
		TextView tv_guige;
		//品牌
		TextView tv_shuxing;
		//库存
		TextView tv_kucun;
		//盘点库存
		TextView tv_pandiankucun;

		private HomeHolder(View view) {
			tv_m_name = view.findViewById(R.id.pd_pname);
			IM_pic=view.findViewById(R.id.p_image);
			tv_guige=view.findViewById(R.id.tv_guige);
			tv_kucun=view.findViewById(R.id.tv_kucun);
			tv_shuxing=view.findViewById(R.id.tv_shuxing);
			tv_pandiankucun=view.findViewById(R.id.tv_pandiankucun);

		}

		/**
		 * Creates and tags a holder the first time a view is seen; later binds get the same holder
		 * back from the tag.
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
