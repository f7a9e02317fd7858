/*
 * Activity that searches locally stored product SKUs by keyword and lets the user put the results
 * into the app-wide cart held in YitaoAppcation.carPro_data. A search runs getsp, which queries
 * the database, folds rows that share a product id into one list entry and hands the result to the
 * adapter. The adapter is given this activity, and the public show_editNUm and showguige_dialog
 * both end in changeList. changeList writes the new cart count and totals onto the SKU, saves it,
 * syncs the cart list, posts a cash event and reruns the search. The list is also refreshed on
 * resume and on a search event with message 1, which needs the EventBus registration made in
 * onCreate.
 */
package mobile.manager.yitao.com.yitaoposproject.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.activity.BaseActivity;
import mobile.manager.yitao.com.yitaoposproject.adapter.ProductSearchListAdapter;
import mobile.manager.yitao.com.yitaoposproject.model.CarProduct;
import mobile.manager.yitao.com.yitaoposproject.model.MessageEvent_XS_Cash;
import mobile.manager.yitao.com.yitaoposproject.model.MessageEvent_XS_search;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;
import mobile.manager.yitao.com.yitaoposproject.view.EditDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchProductFragment extends BaseActivity {

    private EditText Et_searchsp;
    /**
     * Only this starting list goes to the adapter's constructor; later results arrive through
     * setlist instead of being added here.
     */
    private ArrayList<Product_SKuMel> product_sKudata = new ArrayList<>();
    private ProductSearchListAdapter listAdapter;
    private ListView list_search;

    public static SearchProductFragment newInstance() {
        return new SearchProductFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchproduct);

        Et_searchsp = (EditText) findViewById(R.id.Et_searchsp);
        list_search = (ListView) findViewById(R.id.list_search);

        // The adapter receives this activity as well as the list, and the same 0 argument is
        // passed again in setlist.
        listAdapter = new ProductSearchListAdapter(product_sKudata, context,0,SearchProductFragment.this);
        list_search.setAdapter(listAdapter);

        Et_searchsp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed; returning false for any other action leaves
                // it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (Et_searchsp.getText().toString().equals("")) {
                        ToastUtil.show("请输入搜索关键字");
                    } else {
                        // 隐藏软键盘
                        InputMethodManager inputMethodManager = (InputMethodManager) Et_searchsp.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        // getProduct List
                        getsp();
                    }
                    return true;
                }
                return false;
            }
        });
        // Must stay paired with the unregister in onDestroy, or events keep reaching a destroyed
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the last search so cart counts changed on another screen show up; an empty box
        // leaves the list untouched.
        if (!Et_searchsp.getText().toString().equals("")) {
            getsp();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Matches the keyword anywhere in shortname or in mnemonic, then keeps one row per product id.
     */
    private void getsp() {
        ArrayList<Product_SKuMel> list = new ArrayList<>();
        // Escape quotes so the keyword stays inside the SQL string literal
        String keyword = Et_searchsp.getText().toString().replace("'", "''");
        ArrayList<Product_SKuMel> products = (ArrayList<Product_SKuMel>) DatabaseManager.getInstance().getQueryByWhere_in(Product_SKuMel.class,
                "shortname like '%" + keyword + "%' or mnemonic like '%" +
                        keyword + "%'");

        // Example: rows with product ids A, A, B give a list of [first A, B], and the first A row
        // gets its duoguige flag set. Only neighbouring rows are compared, so rows with the same
        // id are merged only when the query returns them next to each other.
        for (int i = 0; i < products.size(); i++) {
            Product_SKuMel item = products.get(i);
            String productid = "";
            if (i > 0) {
                productid = products.get(i).getProductid();
                if (!productid.equals(products.get(i - 1).getProductid())) {
                    list.add(item);
                } else {
                    products.get(i - 1).setDuoguige(true);
                }
            } else {
                list.add(item);
            }
        }
        // Replaces the whole adapter content, so each search shows fresh results, not an addition
        // to the old ones.
        listAdapter.setlist(list,0);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent_XS_search messageEvent_search) {
        // Other message values are ignored.
        if (messageEvent_search.message == 1) {
            getsp();
        }
    }

    /**
     * mark 1 edits a weight, any other value edits a quantity; the matching bottom bar is hidden
     * when the count drops to 0.
     */
    public void show_editNUm(final TextView et_input,final TextView et_weight,String oldnum, final int index, final Product_SKuMel Item,
                             final int position, final TextView tv_countmoney, final int mark, final LinearLayout ll_bottom, final LinearLayout ll_bottom2) {
        final EditDialog dialog = new EditDialog(context);
        dialog.show();

        dialog.et_inputnum.setText(oldnum);
        dialog.et_inputnum.setSelection(oldnum.length());
        if(mark==1)
        {
            dialog.et_inputnum.setHint("请输入重量");
        }else
        {
            dialog.et_inputnum.setHint("请输入数量");
        }

        dialog.btnqd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A lone "." holds no number, so it counts as empty.
                if (dialog.et_inputnum.getText().toString().equals("") || dialog.et_inputnum.getText().toString().equals(".")) {
                    // A count of 0 makes changeList drop the SKU from the cart.
                    changeList(Item, index, 0, position);
                    if(mark==1)
                    {
                        ll_bottom2.setVisibility(View.GONE);
                    }else
                    {
                        ll_bottom.setVisibility(View.GONE);
                    }
                } else {
                    // Zero or negative input is handled like empty input, so the cart never holds
                    // a non-positive count from this dialog.
                    if (Double.parseDouble(dialog.et_inputnum.getText().toString()) > 0) {
                        changeList(Item, index, Double.parseDouble(dialog.et_inputnum.getText().toString()), position);
                    if(mark==1)
                    {
                        et_weight.setText(SystemUtil.getNUM(Double.parseDouble(dialog.et_inputnum.getText().toString())));
                        // Example: a sale price of "12.5" and a weight of 2 give 25.0, or the VIP
                        // price is used when isUseVIP is set.
                        double money=Double.parseDouble(YitaoAppcation.isUseVIP?Item.getVipprice():Item.getSaleprice())*Double.parseDouble(dialog.et_inputnum.getText().toString());
                        tv_countmoney.setText(SystemUtil.getformatNUM(money));

                    }else
                    {
                        et_input.setText(dialog.et_inputnum.getText().toString());
                    }

                    } else {
                        changeList(Item, index, 0, position);
                        if(mark==1)
                        {
                            ll_bottom2.setVisibility(View.GONE);
                        }else
                        {
                            ll_bottom.setVisibility(View.GONE);
                        }
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Index of the selected spec. It is shared by the choice listener and the button handlers and
     * reset to 0 on each dialog.
     */
    int chooseitem;

    /**
     * Shows one choice per spec of a product, each labelled with price and unit, with an add
     * button or a plus/minus pair driving changeList.
     */
    public void showguige_dialog(final ArrayList<Product_SKuMel> duoguige_sp, final Product_SKuMel Item,
                                 final int index, double car_num, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SearchProductFragment.this);
        builder.setTitle(Item.getShortname());
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_duoguige, null);
        final Button btncar = (Button) view.findViewById(R.id.btn_addtocar);
        final LinearLayout lner_jiajian = (LinearLayout) view.findViewById(R.id.lner_jiajian);
        final Button btn_jia = (Button) view.findViewById(R.id.btn_jia);
        final Button btn_jian = (Button) view.findViewById(R.id.btn_jian);
        final TextView et_num = (TextView) view.findViewById(R.id.et_num);
        builder.setView(view);

        final String[] priceLabels = new String[duoguige_sp.size()];

        // The first spec starts selected, so the panel reflects its cart count: empty or not above
        // 0 shows the add button, and a positive count shows plus/minus with that count.
        if (TextUtils.isEmpty(duoguige_sp.get(0).getCar_num())) {
            btncar.setVisibility(View.VISIBLE);
            lner_jiajian.setVisibility(View.GONE);
        } else {
            double num = Double.parseDouble(duoguige_sp.get(0).getCar_num());
            if (num > 0) {
                btncar.setVisibility(View.GONE);
                lner_jiajian.setVisibility(View.VISIBLE);
                et_num.setText(SystemUtil.getNUM(num));
            } else {
                btncar.setVisibility(View.VISIBLE);
                lner_jiajian.setVisibility(View.GONE);
            }
        }

        // Example: a price of "9.9" and a unit name of "box" give the label "¥9.9/box".
        for (int i = 0; i < duoguige_sp.size(); i++) {
            priceLabels[i] = "¥" + (YitaoAppcation.isUseVIP ? duoguige_sp.get(i).getVipprice() : duoguige_sp.get(i).getSaleprice()) +
                    "/" + duoguige_sp.get(i).getUnitname();
        }
        chooseitem = 0;

        builder.setSingleChoiceItems(priceLabels, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chooseitem = which;
                // Uses the same rule as at opening, now for the picked spec.
                if (TextUtils.isEmpty(duoguige_sp.get(chooseitem).getCar_num())) {
                    btncar.setVisibility(View.VISIBLE);
                    lner_jiajian.setVisibility(View.GONE);
                } else {
                    double num = Double.parseDouble(duoguige_sp.get(chooseitem).getCar_num());
                    if (num > 0) {
                        btncar.setVisibility(View.GONE);
                        lner_jiajian.setVisibility(View.VISIBLE);
                        et_num.setText(SystemUtil.getNUM(num));
                    } else {
                        btncar.setVisibility(View.VISIBLE);
                        lner_jiajian.setVisibility(View.GONE);
                    }
                }
            }
        });

        final AlertDialog alertDialog = builder.create();
        btncar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the picked spec to the cart with a count of 1, after flagging the searched
                // item as multi-spec and saving it.
                alertDialog.dismiss();
                ToastUtil.show("" + priceLabels[chooseitem]);
                Item.setDuoguige(true);
                double car_num = 0;
                for (int j = 0; j < YitaoAppcation.carPro_data.size(); j++) {
                    if (Item.getCode().equals(YitaoAppcation.carPro_data.get(j).getCode())) {
                        car_num += Double.parseDouble(YitaoAppcation.carPro_data.get(j).getProductMel().getCar_num());
                    }
                }

                DatabaseManager.getInstance().upddate(Item);
                Product_SKuMel Itemgg = duoguige_sp.get(chooseitem);
                changeList(Itemgg, index, 1, position);
            }
        });
        btn_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shown count, which may be fractional, is raised by one. The cart then
                // gets the new count.
                double num = Double.parseDouble(et_num.getText().toString()) + 1;
                et_num.setText(SystemUtil.getNUM(num));
                Product_SKuMel Itemgg = duoguige_sp.get(chooseitem);
                changeList(Itemgg, index, num, position);
            }
        });
        btn_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double num = Double.parseDouble(et_num.getText().toString());
                // Below 1 nothing happens, so the count never goes negative. Reaching 0 switches
                // back to the add button, and changeList then removes the cart entry.
                if (num >= 1) {
                    num = num - 1;
                    et_num.setText(SystemUtil.getNUM(num));
                    if (num == 0) {
                        btncar.setVisibility(View.VISIBLE);
                        lner_jiajian.setVisibility(View.GONE);
                    }
                    Product_SKuMel Itemgg = duoguige_sp.get(chooseitem);
                    changeList(Itemgg, index, num, position);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Example: a sale price of "5", a VIP price of "4" and car_num 3 store totals of 15 and 12.
     * The cart entry is found by code, and if several match, the last one wins. A positive count
     * replaces its product, while 0 removes it. With no entry, a positive count adds one and 0
     * does nothing.
     */
    public void changeList(Product_SKuMel obj, int index, double car_num, int position) {
        obj.setCar_num(SystemUtil.getNUM(car_num));
        obj.setCar_totalprice(Double.parseDouble(obj.getSaleprice()) * car_num);
        obj.setCar_totalprice_vip(Double.parseDouble(obj.getVipprice()) * car_num);

        DatabaseManager.getInstance().upddate(obj);

        // An empty cart needs no lookup; only a positive count creates an entry.
        if (YitaoAppcation.carPro_data.size() > 0) {
            int index_car = -1;
            for (int j = 0; j < YitaoAppcation.carPro_data.size(); j++) {
                if (obj.getCode().equals(YitaoAppcation.carPro_data.get(j).getCode())) {
                    index_car = j;
                }
            }
            if (index_car >= 0) {
                String num = obj.getCar_num();
                // Reads the count back from the formatted string stored above, not from car_num
                // itself.
                if (num != null && Double.parseDouble(obj.getCar_num()) > 0) {
                    YitaoAppcation.carPro_data.get(index_car).setProductMel(obj);
                } else {
                    YitaoAppcation.carPro_data.remove(index_car);
                }
            } else {
                if (car_num > 0) {
                    addto_carlist(obj, index, position);
                }
            }
        } else {
            if (car_num > 0) {
                addto_carlist(obj, index, position);
            }
        }

        // Subscribers to MessageEvent_XS_Cash learn that the cart changed.
        EventBus.getDefault().post(new MessageEvent_XS_Cash(1));

        // Re-queries so the list shows the updated counts and flags just saved to the database.
        getsp();
    }

    /**
     * Wraps the SKU in a new cart entry that keeps the caller's index and position with the
     * product id and code that changeList later matches on.
     */
    private void addto_carlist(Product_SKuMel obj, int index, int position) {
        CarProduct car_obj = new CarProduct();
        car_obj.setProductId(obj.getProductid());
        car_obj.setCate_index(index);
        car_obj.setPro_index(position);
        car_obj.setProductMel(obj);
        car_obj.setCode(obj.getCode());

        YitaoAppcation.carPro_data.add(car_obj);
    }
}
