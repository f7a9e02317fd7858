/*
 * Lets the user choose which reference data to fetch again (payments, categories and the data
 * loaded by getspdata) and starts those downloads through DownLoadDataUtil when the button is
 * pressed. Click listeners keep three item boxes and a select-all box in step: select-all copies
 * its state to the items, and each item box checks select-all only when all three items are
 * checked. The fragment itself is the button's listener and uses the Context saved in
 * onActivityCreated.
 */
package mobile.manager.yitao.com.yitaoposproject.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.model.CategoryMel;
import mobile.manager.yitao.com.yitaoposproject.model.PaymentMel;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;
import mobile.manager.yitao.com.yitaoposproject.utils.DownLoadDataUtil;

public class DownLoad_DataFragment extends Fragment implements View.OnClickListener {
    private CheckBox cb_pay,cb_sp,cb_category,check_all;
    private Button download_tbn;
    /**
     * Set in onActivityCreated and passed to each DownLoadDataUtil call; it stays null until then.
     */
    private Context context;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.download, null);
        download_tbn = (Button)rootView.findViewById(R.id.download_tbn);
        cb_pay = (CheckBox)rootView.findViewById(R.id.cb_pay);
        cb_sp = (CheckBox)rootView.findViewById(R.id.cb_sp);
        cb_category = (CheckBox)rootView.findViewById(R.id.cb_category);
        check_all = (CheckBox)rootView.findViewById(R.id.check_all);
        return rootView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context=getContext();
        download_tbn.setOnClickListener(this);
        // Click listeners fire only on user taps, not on setChecked, so the calls made here do not
        // trigger the item listeners again.
        check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()){
                    cb_pay.setChecked(true);
                    cb_sp.setChecked(true);
                    cb_category.setChecked(true);
                    // The tapped box already holds this state, so setting it again changes
                    // nothing.
                    check_all.setChecked(true);
                }else{
                    cb_pay.setChecked(false);
                    cb_sp.setChecked(false);
                    cb_category.setChecked(false);
                    check_all.setChecked(false);
                }
            }
        });
        cb_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // The tap has already toggled this box, so these branches keep its state; the real
                // work is the recomputation of select-all below.
                if (checkBox.isChecked()){
                    cb_pay.setChecked(true);
                }else{
                    cb_pay.setChecked(false);
                }
                // Select-all follows the three items. For example, unchecking one item while all
                // three were checked clears select-all, and checking the last unchecked item sets
                // it.
                if(cb_pay.isChecked()&&cb_sp.isChecked()&&cb_category.isChecked()){
                    check_all.setChecked(true);
                }else{
                    check_all.setChecked(false);
                }
            }
        });
        cb_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()){
                    cb_sp.setChecked(true);
                }else{
                    cb_sp.setChecked(false);
                }
                if(cb_pay.isChecked()&&cb_sp.isChecked()&&cb_category.isChecked()){
                    check_all.setChecked(true);
                }else{
                    check_all.setChecked(false);
                }
            }
        });
        // Follows the same rule as the payment and sp boxes above.
        cb_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()){
                    cb_category.setChecked(true);
                }else{
                    cb_category.setChecked(false);
                }
                if(cb_pay.isChecked()&&cb_sp.isChecked()&&cb_category.isChecked()){
                    check_all.setChecked(true);
                }else{
                    check_all.setChecked(false);
                }
            }
        });
    }
    /**
     * Runs the chosen downloads in a fixed order: categories, then payments, then getspdata.
     * Category and payment rows are deleted before their download starts, so those tables are
     * refilled rather than added to. The getspdata step deletes nothing here. With no box checked,
     * the press does nothing.
     */
    @Override
    public void onClick(View v) {
      if (cb_category.isChecked()){
          DatabaseManager.getInstance().delete(CategoryMel.class);
          DownLoadDataUtil.getfldata(context);
      }
        if (cb_pay.isChecked()){
            DatabaseManager.getInstance().delete(PaymentMel.class);
            DownLoadDataUtil.getPayment(context);
        }
        if (cb_sp.isChecked()){
            DownLoadDataUtil.getspdata(context);
        }
    }

}
