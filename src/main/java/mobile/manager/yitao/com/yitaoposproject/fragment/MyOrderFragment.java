/*
 * Shows the locally stored orders in a list, lets the user filter them by exact order number from
 * the search box, and opens a detail screen for a tapped order. onCreateView only inflates the
 * layout and finds the list and search box, onActivityCreated builds the adapter and wires both
 * listeners, and onResume reloads every order each time the fragment becomes visible. The field
 * myorderdata is the list shared by the adapter, the search handler and the click handler, and
 * each query replaces it.
 */
package mobile.manager.yitao.com.yitaoposproject.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.activity.OrderDetailActivity;
import mobile.manager.yitao.com.yitaoposproject.adapter.MyorderListAdapter;
import mobile.manager.yitao.com.yitaoposproject.model.MyOrders;
import mobile.manager.yitao.com.yitaoposproject.model.OrderInfoList;
import mobile.manager.yitao.com.yitaoposproject.utils.DBManager;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;

public class MyOrderFragment extends Fragment {
    private static final String EXTRA_CONTENT = "content";
    private ListView list_order;
    MyorderListAdapter adapter;
    /**
     * Starts empty so the adapter built in onActivityCreated has a list before the first onResume
     * query fills it.
     */
    ArrayList<MyOrders> myorderdata = new ArrayList<MyOrders>();
    private EditText Et_searchOrder;
    private Context context;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myorder,null);
        list_order = (ListView) view.findViewById(R.id.list_order);
        Et_searchOrder = (EditText)view.findViewById(R.id.Et_searchOrder);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityCreated runs before onResume in the fragment lifecycle, so context and adapter
        // are set by this point.
        myorderdata = DBManager.getInstance(context).query_myorderDatas();
        adapter.setlist(myorderdata);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        adapter = new MyorderListAdapter(myorderdata,context);
        list_order.setAdapter(adapter);
        Et_searchOrder.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search key; any other editor action returns false,
                // leaving default handling to the view.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){//按下搜索键时的处理内容
                    if (Et_searchOrder.getText().toString().equals("")){//如果查询的是空，就查询出来所有数据
                        if(myorderdata != null && myorderdata.size() > 0){
                            // Empties the previous list object before the field is pointed at the
                            // new query result.
                            myorderdata.clear();
                        }
                        myorderdata = DBManager.getInstance(context).query_myorderDatas();
                        adapter.setlist(myorderdata);
                    }else{//搜索条件不为空，此刻就查询是否有对应的数据，有就显示到列表中
                        if(myorderdata != null && myorderdata.size() > 0){
                            myorderdata.clear();
                        }
                        // Matches the column OrderNo against the whole typed text, so only an
                        // exact order number finds a row.
                        myorderdata = (ArrayList<MyOrders>) DatabaseManager.getInstance().getQueryByWhere(MyOrders.class, "OrderNo", new String[]{Et_searchOrder.getText().toString()});
                        adapter.setlist(myorderdata);
                        // The toast appears only for a non-null, empty result.
                        if(myorderdata != null && myorderdata.size() == 0){
                            ToastUtil.show("没有查到符合条件的订单");
                        }
                        // The keyboard is hidden only after a non-empty search, not when the empty
                        // search reloads all orders.
                        InputMethodManager imm = (InputMethodManager)Et_searchOrder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    return true;
                }
                return false;
            }
        });
        list_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up OrderInfoList rows whose OrderSN equals the tapped order's number, and
                // opens the detail screen only when at least one exists; otherwise the tap does
                // nothing.
                if (DatabaseManager.getInstance().getQueryByWhere(OrderInfoList.class,"OrderSN",new String[]{myorderdata.get(position).getOrderNo()}).size()>0){
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    // The whole MyOrders object goes in the intent under the key orderItem.
                    intent.putExtra("orderItem", myorderdata.get(position));
                    startActivity(intent);
                }
            }
        });
    }
}
