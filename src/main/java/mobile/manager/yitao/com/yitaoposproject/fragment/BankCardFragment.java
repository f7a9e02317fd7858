/*
 * Shows a card-payment total in one TextView. The value comes only from the arguments Bundle
 * filled by newInstance; onCreateView reads it and sets the text, and onActivityCreated sets the
 * same text again.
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

public class BankCardFragment extends Fragment {

    /**
     * Kept in the arguments Bundle like content, so each instance shows its own total, also after
     * the system recreates it.
     */
    private String Total ;
    private static final String  EXTRA_CONTENT = "content";
    private static final String  EXTRA_TOTAL = "total";

    private TextView tv_ds;

    /**
     * Use this factory instead of the constructor, because onCreateView reads EXTRA_TOTAL from
     * getArguments() and needs that Bundle to be set.
     */
    public static BankCardFragment newInstance(String content,String total) {
        Bundle args = new Bundle();
        args.putString(EXTRA_CONTENT, content);
        args.putString(EXTRA_TOTAL, total);

        BankCardFragment fragment = new BankCardFragment();
        fragment.setArguments(args);

        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_bankcard, null);
        tv_ds = (TextView) rootView.findViewById(R.id.tv_ds);
        Total = getArguments().getString(EXTRA_TOTAL);
        // Concatenating with an empty string turns a missing total into the text "null" instead of
        // passing null to setText.
        tv_ds.setText("" + Total);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tv_ds.setText(""+Total);
    }
}
