/*
 * Runs a product-picking screen for a point-of-sale cart. The left list shows top-level categories
 * (parentid 0), and the right list shows the products of the selected category and its direct
 * child categories, loaded from the database. Quantity changes come from the spec-choice dialog or
 * the number-entry dialog, and all of them pass through changeList. changeList updates the product
 * row, the database and the shared cart list in YitaoAppcation.carPro_data, posts a
 * MessageEvent_XS_Cash and reloads the right list. The static select index and the categorydata_1
 * list are state shared by reflashsp, changeList and the left adapter, and EventBus MessageEvent
 * codes 1 to 3 trigger reloads or a write-back of the cart.
 */
package mobile.manager.yitao.com.yitaoposproject.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.activity.BaseActivity;
import mobile.manager.yitao.com.yitaoposproject.adapter.ProductListAdapter;
import mobile.manager.yitao.com.yitaoposproject.model.CarProduct;
import mobile.manager.yitao.com.yitaoposproject.model.CategoryMel;
import mobile.manager.yitao.com.yitaoposproject.model.MessageEvent;
import mobile.manager.yitao.com.yitaoposproject.model.MessageEvent_XS_Cash;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;
import mobile.manager.yitao.com.yitaoposproject.view.EditDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProductFragment extends BaseActivity {

	private ProductListAdapter listAdapter;
	private Context context;
	private ListView list_left;
	private ListView list_right;
	private CateAdapter cateAdapter;
	/**
	 * Index into categorydata_1 of the category whose products the right list shows; the item
	 * click sets it and reflashsp reads it.
	 */
	public static int select;
	/**
	 * Every category row from the database; getcateIds scans it to find the child categories of a
	 * given id.
	 */
	private List<CategoryMel> categorydata = new ArrayList<CategoryMel>();
	/**
	 * Top-level categories shown in the left list; each one caches its loaded product list, which
	 * changeList edits by position.
	 */
	public static List<CategoryMel> categorydata_1 = new ArrayList<CategoryMel>();

	public static ProductFragment newInstance() {
		return new ProductFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = View.inflate(this, R.layout.product, null);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		setContentView(v);
		list_left = (ListView) v.findViewById(R.id.list_left);
		list_right = (ListView) v.findViewById(R.id.list_right);
		context=this;
		categorydata = DatabaseManager.getInstance().getQueryAll(CategoryMel.class);
		categorydata_1 = DatabaseManager.getInstance().getQueryByWhere(CategoryMel.class, "parentid",
				new Integer[] { 0 });
		cateAdapter = new CateAdapter();
		list_left.setAdapter(cateAdapter);
		// onResume runs reflashsp on this index; with no categories yet there is nothing to show.
		select = 0;
		list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list is always left with stackFromBottom false; if it was already false, it
				// is flipped to true first and then back.
				if (!list_right.isStackFromBottom()) {
					list_right.setStackFromBottom(true);
				}
				list_right.setStackFromBottom(false);
				select = position;
				// The highlight moves before the reload, so both lists agree on the same index.
				cateAdapter.set_select(select);

				reflashsp();
			}
		});

		// Registered here and unregistered in onDestroy, so onMessageEvent only receives events
		// while the activity exists.
		EventBus.getDefault().register(this);
	}

	/**
	 * Shows the specs of one product as single-choice price labels. The first spec's cart count
	 * decides the starting view: an empty count or one not above 0 shows the add button, otherwise
	 * the plus/minus row with that count. Choosing another spec repeats the same check for it. The
	 * chosen index is kept in the chooseitem field, which all three button listeners read.
	 */
	public void showguige_dialog(final ArrayList<Product_SKuMel> duoguige_sp,final Product_SKuMel Item,
								 final int index,final double num, final int position) {
		// 普通对话框的创建
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Item.getShortname());
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_duoguige, null);
		final Button btncar = v.findViewById(R.id.btn_addtocar);
		final LinearLayout lner_jiajian=v.findViewById(R.id.lner_jiajian);
		Button btn_jia = v.findViewById(R.id.btn_jia);
		Button btn_jian = v.findViewById(R.id.btn_jian);
		final TextView etnum = v.findViewById(R.id.et_num);
		builder.setView(v);
		// One label per spec. For example, in VIP mode with vipprice 9.9 and unit box the label is
		// "¥9.9/box"; otherwise the sale price is used.
		final String[] priceLabels = new String[duoguige_sp.size()];
		if (TextUtils.isEmpty(duoguige_sp.get(0).getCar_num())){
			btncar.setVisibility(View.VISIBLE);
			lner_jiajian.setVisibility(View.GONE);
		}else {
			double carnum=Double.parseDouble(duoguige_sp.get(0).getCar_num());
			if (carnum>0){
				btncar.setVisibility(View.GONE);
				lner_jiajian.setVisibility(View.VISIBLE);
				etnum.setText(SystemUtil.getNUM(carnum));
			}else {
				btncar.setVisibility(View.VISIBLE);
				lner_jiajian.setVisibility(View.GONE);
			}
		}

		for (int i = 0; i < duoguige_sp.size(); i++) {
			priceLabels[i] = "¥" + (YitaoAppcation.isUseVIP?duoguige_sp.get(i).getVipprice():duoguige_sp.get(i).getSaleprice())+"/"
					+duoguige_sp.get(i).getUnitname();
		}
		// 设置一个单项选择下拉框
		/**
		 * 第一个参数指定我们要显示的一组下拉单选框的数据集合 第二个参数代表索引，指定默认哪一个单选框被勾选上，0表示默认选中第一个 第三个参数给每一个单选项绑定一个监听器
		 */
		chooseitem = 0;
		builder.setSingleChoiceItems(priceLabels, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				chooseitem = which;
				if (TextUtils.isEmpty(duoguige_sp.get(chooseitem).getCar_num())){
					btncar.setVisibility(View.VISIBLE);
					lner_jiajian.setVisibility(View.GONE);
				}else {
					double carnum=Double.parseDouble(duoguige_sp.get(chooseitem).getCar_num());
					if (carnum>0){
						btncar.setVisibility(View.GONE);
						lner_jiajian.setVisibility(View.VISIBLE);
						etnum.setText(SystemUtil.getNUM(carnum));
					}else {
						btncar.setVisibility(View.VISIBLE);
						lner_jiajian.setVisibility(View.GONE);
					}
				}
			}
		});

		// Created before the button listeners so the add button can dismiss it.
		final AlertDialog alertDialog = builder.create();
		btncar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				ToastUtil.show("" + priceLabels[chooseitem]);
				// Marks the parent item as multi-spec and saves it, then adds the chosen spec with
				// count 1 through changeList.
				Item.setDuoguige(true);
				double totalnum=0;
				for (int k=0;k<YitaoAppcation.carPro_data.size();k++){
					if (Item.getCode().equals(YitaoAppcation.carPro_data.get(k).getCode())){
							double pronum=Double.parseDouble(YitaoAppcation.carPro_data.get(k).getProductMel().getCar_num());
							totalnum+=pronum;
					}
				}
				DatabaseManager.getInstance().upddate(Item);
				Product_SKuMel product_SKuMel = duoguige_sp.get(chooseitem);
				changeList(product_SKuMel, index, 1,position);
			}
		});

		btn_jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count field may hold a fractional count. Each press stores the new count
				// through changeList.
				double num=Double.parseDouble(etnum.getText().toString());
				num++;
				etnum.setText(SystemUtil.getNUM(num));
				Product_SKuMel product_SKuMel = duoguige_sp.get(chooseitem);
				// index is the category position and position is the row in that category's
				// product list, which is how changeList expects them.
				changeList(product_SKuMel, index, num,position);
			}
		});

		btn_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double num=Double.parseDouble(etnum.getText().toString());
				// Counts below 1 are left as they are. Reaching 0 swaps back to the add button,
				// and changeList with 0 removes the item from the cart.
				if (num>=1){
					num--;
					etnum.setText(SystemUtil.getNUM(num));
					if (num==0){
						btncar.setVisibility(View.VISIBLE);
						lner_jiajian.setVisibility(View.GONE);
					}
					Product_SKuMel product_SKuMel = duoguige_sp.get(chooseitem);
					changeList(product_SKuMel, index, num,position);
				}

			}
		});
		alertDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the activity comes to the front, so the right list reflects the
		// current database rows.
		reflashsp();
	}

	/**
	 * Builds the id list for an SQL in() clause: the given category id, then the id of each
	 * category whose parentid equals it. For example, data "5" with children "7" and "8" gives
	 * "5,7,8". Only direct children are found, not grandchildren.
	 */
	private String getcateIds(String data) {
		StringBuilder cateIds = null;
		List<String> data_cate_id = new ArrayList<>();
		data_cate_id.add(data);
		for (int i = 0; i < categorydata.size(); i++) {
			if (categorydata.get(i).getParentid().equals(data)) {
				List<CategoryMel> data_product_cate = new ArrayList<>();
				data_product_cate.add(categorydata.get(i));

				for (int j = 0; j < data_product_cate.size(); j++) {
					data_cate_id.add(data_product_cate.get(j).getCateid());
					List<CategoryMel> data_product_cate1 = new ArrayList<>();
					if (data_product_cate.get(j).getParentid().equals(data_product_cate.get(j).getCateid())) {
						data_product_cate1.add(data_product_cate.get(j));
					}
					for (int k = 0; k < data_product_cate1.size(); k++) {
						data_cate_id.add(data_product_cate1.get(k).getCateid());

					}
				}
			}
		}

		cateIds = new StringBuilder();
		for (int i = 0; i < data_cate_id.size(); i++) {
			cateIds.append(data_cate_id.get(i) + ",");
		}
		// The builder always holds at least data plus a comma, so the substring drops only the
		// trailing comma.
		return !TextUtils.isEmpty(cateIds) ? cateIds.substring(0, cateIds.toString().length() - 1) : "";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onMessageEvent(MessageEvent event) {
		Pro_Refresh(event.message);
	}

	/**
	 * Codes: 1 reloads the products. 2 writes every cart product back to the database,
	 * re-highlights the category, reloads and posts MessageEvent_XS_Cash(1). 3 reloads and posts
	 * MessageEvent_XS_Cash(3). Any other value does nothing.
	 */
	private void Pro_Refresh(int message) {
		if (message == 1) {
			reflashsp();
		} else if (message == 2) {
			// 将购物车中的商品写回数据库
			for (int i = 0; i < YitaoAppcation.carPro_data.size(); i++) {
				Product_SKuMel pro = YitaoAppcation.carPro_data.get(i).getProductMel();
				DatabaseManager.getInstance().upddate(pro);
			}
			cateAdapter.set_select(select);
			reflashsp();
			EventBus.getDefault().post(new MessageEvent_XS_Cash(1));
		} else if (message == 3) {
			reflashsp();
			EventBus.getDefault().post(new MessageEvent_XS_Cash(3));
		}
	}

	/**
	 * Loads the products of the selected top-level category and its children into the right list
	 * and caches them on that category. It returns early when there are no categories, since
	 * select would have nothing to index.
	 */
	private void reflashsp() {
		if (categorydata_1.isEmpty()) {
			return;
		}
		if (categorydata_1.get(select).getProduct_sKudata().size() > 0) {
			categorydata_1.get(select).getProduct_sKudata().clear();
		}
		String cateIds = getcateIds(categorydata_1.get(select).getCateid());
		List<Product_SKuMel> choose_sp_data = new ArrayList<Product_SKuMel>();
		DatabaseManager.getInstance().getQueryByWhere_in(Product_SKuMel.class,
				"cateid in(" + cateIds + ")");
		ArrayList<Product_SKuMel> sp_data = new ArrayList<>();
		if (categorydata_1.get(select).getProduct_sKudata().size() > 0) {
			sp_data = categorydata_1.get(select).getProduct_sKudata();
		} else {
			choose_sp_data = DatabaseManager.getInstance().getQueryByWhere_in(Product_SKuMel.class,
					"cateid in(" + cateIds + ")");
			// A row with the same productid as the row before is folded into one entry, and that
			// earlier row is flagged multi-spec. For example, productids A, A, B give two entries,
			// with the first A flagged. Only neighbouring rows are compared, so this depends on
			// the query returning a product's rows next to each other.
			for (int i = 0; i < choose_sp_data.size(); i++) {
				Product_SKuMel product_skuMel = choose_sp_data.get(i);
				if (i > 0) {
					if (!choose_sp_data.get(i).getProductid().equals(choose_sp_data.get(i - 1).getProductid())) {
						sp_data.add(product_skuMel);
					}else {
						choose_sp_data.get(i-1).setDuoguige(true);
					}
				} else {
					sp_data.add(product_skuMel);
				}
			}
		}

		categorydata_1.get(select).setProduct_sKudata(sp_data);
		// The adapter is built once and afterwards only given new data, so the ListView keeps the
		// same adapter.
		if (listAdapter == null) {
			listAdapter = new ProductListAdapter(sp_data, context, select,this);
			list_right.setAdapter(listAdapter);
		} else {
			listAdapter.setlist(sp_data, select);
		}

	}

	/**
	 * Index of the spec picked in showguige_dialog, shared by that dialog's listeners.
	 */
	int chooseitem;


	/**
	 * Opens a number-entry dialog prefilled with inputData; modestate 1 means weight entry and any
	 * other value means a count. On confirm, a positive number goes to changeList, and in weight
	 * mode the line total is shown as price times weight, e.g. 12.5 × 0.4 = 5.0. An empty input or
	 * a value not above 0 sets the count to 0 and hides the matching bottom bar.
	 */
	public void show_editNUm(final TextView input,final TextView et_weight, String inputData,
							final int index, final Product_SKuMel product_skuMel,
							final int myindex, final TextView tv_countmoney, final int modestate, final LinearLayout ll_bottom, final LinearLayout ll_bottom2) {
		final EditDialog dialog = new EditDialog(context);
		dialog.show();
		dialog.et_inputnum.setText(inputData);
		dialog.et_inputnum.setSelection(inputData.length());
		if (modestate==1){
			dialog.et_inputnum.setHint("请输入重量");
		}else {
			dialog.et_inputnum.setHint("请输入数量");
		}
		dialog.btnqd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A lone "." holds no number, so it counts as empty.
				if (!dialog.et_inputnum.getText().toString().equals("") && !dialog.et_inputnum.getText().toString().equals(".")) {
					double sure_num =Double.parseDouble(dialog.et_inputnum.getText().toString());
					if (sure_num>0){
						changeList(product_skuMel, index, Double.parseDouble(dialog.et_inputnum.getText().toString()),myindex);
						if (modestate==1){
							et_weight.setText(SystemUtil.getNUM(Double.parseDouble(dialog.et_inputnum.getText().toString())));
							double countmoney=Double.parseDouble((YitaoAppcation.isUseVIP?product_skuMel.getVipprice():product_skuMel.getSaleprice()))
									* Double.parseDouble(dialog.et_inputnum.getText().toString());
							tv_countmoney.setText(SystemUtil.getformatNUM(countmoney));
						}
						else {
							input.setText(dialog.et_inputnum.getText().toString());
						}

					}else {
						changeList(product_skuMel, index,0,myindex);
						if (modestate==1){
							ll_bottom2.setVisibility(View.GONE);
						}else {
							ll_bottom.setVisibility(View.GONE);
						}
					}

				}else {
					changeList(product_skuMel, index,0,myindex);
					if (modestate==1){
						ll_bottom2.setVisibility(View.GONE);
					}else {
						ll_bottom.setVisibility(View.GONE);
					}
				}
				dialog.dismiss();
			}
		});
	}


	/**
	 * Left-list adapter over categorydata_1, recycling rows through ViewHolder tags. A row shows a
	 * badge when its cartNum parses above 0, and the row at selsect gets a white background and
	 * the left marker.
	 */
	class CateAdapter extends BaseAdapter {
		int selsect = 0;

		@Override
		public int getCount() {
			return categorydata_1.size();
		}

		@Override
		public Object getItem(int position) {
			return categorydata_1.get(position);
		}

		/**
		 * Called whenever select changes; notifyDataSetChanged redraws the highlight.
		 */
		public void set_select(int s) {
			selsect = s;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertview, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (convertview == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.item_leftlist, null);
				holder.tv_m_name = view.findViewById(R.id.tv_catename);
				holder.Tv_left = view.findViewById(R.id.Tv_left);
				holder.tv_pc_num = view.findViewById(R.id.tv_pc_num);
				holder.re_background = view.findViewById(R.id.re_background);
				view.setTag(holder);
			} else {
				view = convertview;
				holder = (ViewHolder) view.getTag();
			}

			// Empty is checked first, so parseDouble never receives an empty string here.
			if (!TextUtils.isEmpty(categorydata_1.get(position).getCartNum())&&Double.parseDouble(categorydata_1.get(position).getCartNum())>0){
				holder.tv_pc_num.setVisibility(View.VISIBLE);
				holder.tv_pc_num.setText(""+categorydata_1.get(position).getCartNum());
			}else {
				holder.tv_pc_num.setVisibility(View.GONE);
			}
			holder.tv_m_name.setText(categorydata_1.get(position).name);
			if (position == selsect) {
				holder.re_background.setBackgroundColor(context.getResources().getColor(R.color.white));
				holder.Tv_left.setVisibility(View.VISIBLE);
			} else {
				holder.re_background.setBackgroundColor(context.getResources().getColor(R.color.divider_main));
				holder.Tv_left.setVisibility(View.GONE);
			}
			return view;
		}

		class ViewHolder {
			TextView tv_m_name, tv_pc_num;
			RelativeLayout re_background;
			TextView Tv_left;
		}
	}

	/**
	 * For each top-level category, sums car_num over the products of that category and its child
	 * categories and stores the total as cartNum for the badge. Products with an empty car_num add
	 * nothing. The list is redrawn once, after all totals are set.
	 */
	public void changecate_spnum() {
		if (categorydata_1.size() > 0) {
			for (int i = 0; i < categorydata_1.size(); i++) {
				double totalnum=0.00;
				String cateIds = getcateIds(categorydata_1.get(i).getCateid());
				List<Product_SKuMel> sp_data = DatabaseManager.getInstance().getQueryByWhere_in(Product_SKuMel.class,
						"cateid in(" + cateIds + ")");
				for (int j = 0; j < sp_data.size(); j++) {
					if (!TextUtils.isEmpty(sp_data.get(j).getCar_num())) {
						totalnum += Double.parseDouble(sp_data.get(j).getCar_num());
					}
				}
				categorydata_1.get(i).setCartNum(SystemUtil.getNUM(totalnum));
			}
			cateAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Sets one product's cart quantity to sure_num and carries the change through. It updates both
	 * totals (sale and VIP price times quantity, e.g. 12.5 × 2 = 25.0), the cached row at position
	 * myindex in categorydata_1[index], the database and the cart list. It then posts
	 * MessageEvent_XS_Cash(1) and reloads the right list.
	 */
	public void changeList(Product_SKuMel product_skuMel, int index, double sure_num,int myindex) {
		product_skuMel.setCar_num(SystemUtil.getNUM(sure_num));
		double car_totalprice=Double.parseDouble(product_skuMel.getSaleprice()) * sure_num;
		product_skuMel.setCar_totalprice(car_totalprice);//购物车中的总价

		double car_totalprice_vip=Double.parseDouble(product_skuMel.getVipprice()) * sure_num;
		product_skuMel.setCar_totalprice_vip(car_totalprice_vip);//购物车中的总价_vip
		categorydata_1.get(index).getProduct_sKudata().set(myindex, product_skuMel);
		DatabaseManager.getInstance().upddate(product_skuMel);//update商品数据库
		// Finds the cart entry with the same product code; the loop runs to the end, so with
		// duplicates the last match wins, and -1 means none.
		int istp=-1;
		if (YitaoAppcation.carPro_data.size()>0){
			for (int j=0;j<YitaoAppcation.carPro_data.size();j++){
				if (product_skuMel.getCode().equals(YitaoAppcation.carPro_data.get(j).getProductMel().getCode())){
				istp=j;
				}
			}
		}

		// An existing entry is replaced while the count is above 0 and removed otherwise. A new
		// entry is added only for a positive count, so 0 for a product not in the cart changes
		// only the stored row.
		if (istp>=0){
			if (product_skuMel.getCar_num() != null&&Double.parseDouble(product_skuMel.getCar_num())>0) {
				YitaoAppcation.carPro_data.get(istp).setProductMel(product_skuMel);
			}else {
				YitaoAppcation.carPro_data.remove(istp);
			}
		}else {
			if (sure_num>0){
				addto_carlist(product_skuMel, index, myindex);
			}
		}

		EventBus.getDefault().post(new MessageEvent_XS_Cash(1));//传事件去更新价格和物品
		reflashsp();

	}

	/**
	 * Wraps the product in a CarProduct that records its category and row positions, then appends
	 * it to the shared cart list.
	 */
	private void addto_carlist(Product_SKuMel pro, int cateindex, int proindex) {
		CarProduct carPro = new CarProduct();
		carPro.setProductId(pro.getProductid());
		carPro.setCate_index(cateindex);
		carPro.setPro_index(proindex);
		carPro.setProductMel(pro);
		carPro.setCode(pro.getCode());
		YitaoAppcation.carPro_data.add(carPro);
	}
}
