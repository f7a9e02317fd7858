/*
 * Side menu of the cashier activity: a ListView of six fixed titles and a back row.
 * onActivityCreated builds the static fragmentArrayList in the same order as the titles, so a
 * tapped position picks the matching screen. switchFragment then hands the list, the title and the
 * position to Cash_mainActivity.switchConent. The back row leaves the activity. If the shared cart
 * in YitaoAppcation.carPro_data holds items, it first asks for confirmation and, on yes, resets
 * each cart product in the database.
 */
package mobile.manager.yitao.com.yitaoposproject.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.activity.Cash_mainActivity;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.view.TiShiDialog;

public class LeftFragment extends Fragment {
    /**
     * Static, so it is shared by every LeftFragment instance and readable from other classes. Each
     * onActivityCreated replaces it with six new fragment instances.
     */
    public static ArrayList<Fragment> fragmentArrayList;
    ListView leftlist;
    /**
     * Position of the last tapped menu row, passed on to switchFragment.
     */
    int index;
    private LinearLayout ll_back;
    Context context;

    public LeftFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu, null);
        findViews(view);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context= getActivity();
        // The order must match the titles array in findViews, from index 0 for the first title to
        // 5 for the last. Adding a menu entry needs an entry in both, at the same position.
        fragmentArrayList = new ArrayList<Fragment>();
        fragmentArrayList.add(new XS_CashFragment());
        fragmentArrayList.add(new Cash_DuiZhangFragment());
        fragmentArrayList.add(new MyOrderFragment());
        fragmentArrayList.add(new ProductSelectFragment());
        fragmentArrayList.add(new DownLoad_DataFragment());
        fragmentArrayList.add(new SettingFragment());


    }

    /**
     * Called from onCreateView, before onActivityCreated fills fragmentArrayList. The item
     * listener reads the list only later, when a row is tapped.
     */
    public void findViews(View view) {
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        leftlist = (ListView) view.findViewById(R.id.leftlist);
        final String[] list = new String[]{"销售收银", "收银对账", "销售查询", "商品查询", "数据下载", "收银设置"};
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, list);
        leftlist.setAdapter(adapter);
        leftlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = list[position];
                index = position;
                // Picks the screen by position. For example, a tap on the second row (position 1)
                // gets the Cash_DuiZhangFragment instance.
                Fragment fragment = fragmentArrayList.get(position);
                // Every case only breaks, so the screen chosen depends on the position alone.
                switch (list[position]){
                    case "销售收银":
                        break;
                    case "收银对账":

                        break;
                    case "数据下载":
                        break;
                    case "销售查询":
                        break;
                    case "商品查询":
                        break;
                    case "收银设置":
                        break;
                    default:

                        break;

                }
                if (fragment != null) {
                    switchFragment(title, index);
                }
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cart skips the dialog and finishes the activity at once.
                if (YitaoAppcation.carPro_data.size()>0){
                    final TiShiDialog tishi= new TiShiDialog(getContext(),"您的购物车还有未结算的商品，是否退出？");
                    tishi.show();
                    tishi.yesbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tishi.dismiss();
                            // Each cart product gets a quantity of "0" and both totals set to
                            // 0.00, and is written back, so the stored products carry no cart
                            // state after leaving.
                            for (int i = 0;i <YitaoAppcation.carPro_data.size();i++){
                                Product_SKuMel productMel = YitaoAppcation.carPro_data.get(i).getProductMel();
                                productMel.setCar_num("0");
                                productMel.setCar_totalprice_vip(0.00);//购物车商品VIP总价格设置为0
                                productMel.setCar_totalprice(0.00);//购物车商品原总价格设置为0
                                DatabaseManager.getInstance().upddate(productMel);
                            }
                            // The list is cleared only after every product has been written, and
                            // the activity finishes after that.
                            YitaoAppcation.carPro_data.clear();
                          getActivity().finish();
                        }
                    });
                    tishi.nobtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining only closes the dialog; the cart and the activity stay as
                            // they were.
                            tishi.dismiss();
                        }
                    });
                }else{
                    getActivity().finish();
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    /**
     * Does nothing when the fragment is detached (getActivity() is null) or hosted by an activity
     * other than Cash_mainActivity.
     */
    private void switchFragment(String title, int index) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof Cash_mainActivity) {
            Cash_mainActivity fca = (Cash_mainActivity) getActivity();
            fca.switchConent(fragmentArrayList,title,index);
        }

    }
}
