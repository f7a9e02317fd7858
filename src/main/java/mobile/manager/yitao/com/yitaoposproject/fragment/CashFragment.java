/*
 * Shows the amount still to be collected in cash. newInstance stores it in the arguments Bundle,
 * and onCreateView only inflates the layout and finds the label. onActivityCreated runs after
 * that, reads the amount and fills the label.
 */
package mobile.manager.yitao.com.yitaoposproject.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobile.manager.yitao.com.yitaoposproject.R;

public class CashFragment extends Fragment {

    private  static final String  EXTRA_CONTENT = "content";
    private  static final String  EXTRA_MONEY = "money";
    /**
     * Kept in the arguments Bundle, so each instance shows its own amount, also after the system
     * recreates it.
     */
    private String  Money;
    TextView tv_ds_cash;
    /**
     * Use this instead of the constructor, because onActivityCreated reads EXTRA_MONEY from
     * getArguments() without a null check. The print sends the raw amount to standard output.
     */
    public static CashFragment newInstance(String content, String money) {
        System.out.print("============================="+money);
        Bundle args = new Bundle();
        args.putString(EXTRA_CONTENT, content);
        args.putString(EXTRA_MONEY, money);
        CashFragment fragment = new CashFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.fragment_tab_cash, null);
        tv_ds_cash = (TextView) rootView.findViewById(R.id.tv_ds_cash);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here rather than in onCreateView, so the label is filled only once the view from
        // onCreateView exists.
        Money = getArguments().getString(EXTRA_MONEY);
        System.out.print("============22222================="+Money);
        // A null amount shows as "null" inside the fixed label and currency suffix, because string
        // concatenation converts it.
        tv_ds_cash.setText("待收：" + Money + "元");
    }
}
