package mobile.manager.yitao.com.yitaoposproject.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobile.manager.yitao.com.yitaoposproject.R;

/**
 * Tab that shows the total handed to newInstance.
 */
public class BankCardFragment extends Fragment {

    /**
     * Static, so it is shared by every instance: each view shows the value from the most recent
     * newInstance call. Unlike content, it is not kept in the arguments Bundle.
     */
    private  static  String Total ;
    private static final String  EXTRA_CONTENT = "content";

    private TextView tv_ds;

    public static BankCardFragment newInstance(String content,String total) {
        Total = total;
        Bundle args = new Bundle();
        args.putString(EXTRA_CONTENT, content);

        BankCardFragment fragment = new BankCardFragment();
        fragment.setArguments(args);

        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_bankcard, null);
        tv_ds = (TextView) rootView.findViewById(R.id.tv_ds);
        // Concatenating with "" turns a null total into the text "null".
        tv_ds.setText("" + Total);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tv_ds.setText(""+Total);
    }
}
