/*
 * Settings screen whose print row opens BondBtActivity for binding a Bluetooth printer. The view
 * is inflated in onCreateView, and the click listener is attached later in onActivityCreated.
 */
package mobile.manager.yitao.com.yitaoposproject.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.bluetooth.BondBtActivity;

public class SettingFragment extends Fragment {
    RelativeLayout re_print;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting, null);
        re_print=(RelativeLayout) view.findViewById(R.id.re_print);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // re_print is only assigned in onCreateView, so the listener can be attached here, after
        // the view exists.
        re_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //绑定蓝牙打印机
                Intent intent=new Intent(getActivity(), BondBtActivity.class);
                startActivity(intent);
            }
        });
    }
}
