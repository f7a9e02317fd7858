/*
 * Cashier reconciliation screen. When the button is pressed, it reads the locally stored orders
 * through DatabaseManager and shows three totals with their counts: all orders, sales (OrderType
 * 1) and returns (OrderType 2 to 5). onCreateView finds the views, and onActivityCreated attaches
 * the click handler. onResume refreshes the period labels and the store name from YitaoAppcation.
 * The result panel ll_dz_content is shown only when at least one order exists.
 */
package mobile.manager.yitao.com.yitaoposproject.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.model.MyOrders;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.SystemUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.TimeUtil;
import mobile.manager.yitao.com.yitaoposproject.utils.ToastUtil;

public class Cash_DuiZhangFragment extends Fragment{
    private static final String EXTRA_CONTENT = "content";
    private TextView tv_starttime,tv_endtime,tv_saleMoney,tv_amount,tv_detail;//结算开始时间,结束时间,销售金额,结算金额,门店信息
    private TextView tv_count,tv_ordercount,tv_tui_money,tv_tui_ordercount;//结算笔数,销售笔数,退货金额,退货笔数
    String starttime,endTime;
    private Button btn_duizhang;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private LinearLayout ll_dz_content;
    /**
     * Results of the last button press; each press replaces these lists with fresh ones from the
     * database.
     */
    List<MyOrders> myorderdata = new ArrayList<>();
    List<MyOrders> saleorderdata = new ArrayList<>();
    List<MyOrders> tuiorderdata = new ArrayList<>();
    int [] orderTypes = {1,2};
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.fragment_cash_duizhang, null);
        tv_starttime = (TextView) rootView.findViewById(R.id.tv_starttime);
        tv_endtime= (TextView) rootView.findViewById(R.id.tv_endtime);
        btn_duizhang= (Button) rootView.findViewById(R.id.btn_duizhang);
        tv_saleMoney= (TextView) rootView.findViewById(R.id.tv_saleMoney);
        tv_ordercount= (TextView) rootView.findViewById(R.id.tv_ordercount);
        tv_amount= (TextView) rootView.findViewById(R.id.tv_amount);
        tv_count= (TextView) rootView.findViewById(R.id.tv_count);
        ll_dz_content= (LinearLayout) rootView.findViewById(R.id.ll_dz_content);
        tv_tui_money= (TextView) rootView.findViewById(R.id.tv_tui_money);
        tv_tui_ordercount= (TextView) rootView.findViewById(R.id.tv_tui_ordercount);
        tv_detail= (TextView) rootView.findViewById(R.id.tv_detail);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btn_duizhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every stored order counts toward the settlement figures, whatever its type.
                myorderdata = DatabaseManager.getInstance().getQueryAll(MyOrders.class);
                if (myorderdata.size()>0){
                    ll_dz_content.setVisibility(View.VISIBLE);
                    //结算金额，结算笔数
                    double amount = 0;
                    for (int i = 0; i < myorderdata.size(); i++) {
                        // getTotal() is parsed as a double, so a total that is not a number string
                        // throws NumberFormatException and ends the handler before any later label
                        // is set.
                        amount +=Double.parseDouble(myorderdata.get(i).getTotal());
                    }
                    // Example: totals "10.5" and "4.5" add up to 15.0, which
                    // SystemUtil.getformatNUM formats before the currency unit is appended; the
                    // count label then shows 2 orders.
                    tv_amount.setText(SystemUtil.getformatNUM(amount)+"元");
                    tv_count.setText(myorderdata.size()+"单");
                    //销售金额，销售笔数
                    saleorderdata = DatabaseManager.getInstance().getQueryByWhere2(MyOrders.class,"OrderType=1");
                    double saleMoney = 0;
                    for (int i = 0; i < saleorderdata.size(); i++) {
                        saleMoney +=Double.parseDouble(saleorderdata.get(i).getTotal());
                    }
                    tv_saleMoney.setText(SystemUtil.getformatNUM(saleMoney)+"元");
                    tv_ordercount.setText(saleorderdata.size()+"单");
                    //退货金额，退货笔数
                    tuiorderdata = DatabaseManager.getInstance().getQueryByWhere2(MyOrders.class,"OrderType>=2 and OrderType<=5");
                    double tuiMoney = 0;
                    for (int i = 0; i < tuiorderdata.size(); i++) {
                        tuiMoney +=Double.parseDouble(tuiorderdata.get(i).getTotal());
                    }
                    tv_tui_money.setText(SystemUtil.getformatNUM(tuiMoney)+"元");
                    tv_tui_ordercount.setText(tuiorderdata.size()+"单");
                }else{
                    // With no stored orders the panel is hidden and a toast is shown, so figures
                    // from an earlier press do not stay on screen.
                    ll_dz_content.setVisibility(View.GONE);
                    ToastUtil.showToast("未查询到记录！");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the period end follows the current time. The start label is
        // TimeUtil.getCURTime() with 00:00 appended.
        tv_starttime.setText(TimeUtil.getCURTime()+" 00:00");
        tv_endtime.setText(TimeUtil.getCurDate_HM());
        starttime =TimeUtil.getCURTime();
        endTime =TimeUtil.getCurDate_HM();
       // Seller name and shop name are joined with no separator. Both getSellerInfo() and
       // getShopInfo() must return objects by the time the fragment resumes.
       tv_detail.setText("门店："+ YitaoAppcation.getSellerInfo().getSellername()+YitaoAppcation.getShopInfo().getShopname());
    }
}
