/*
 * Shows a product search list. When the search key is pressed with non-empty text, products whose
 * shortname or mnemonic contains that text are loaded from the database into the list, and the
 * soft keyboard is hidden. The view is inflated in onCreateView, and the adapter and listener are
 * set up in onActivityCreated, once the host activity exists.
 */
package mobile.manager.yitao.com.yitaoposproject.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.adapter.ProductSelectListAdapter;
import mobile.manager.yitao.com.yitaoposproject.model.Product_SKuMel;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;

public class ProductSelectFragment extends Fragment {

	private static final String EXTRA_CONTENT = "content";

	ProductSelectListAdapter listAdapter;
	private Context context;
	private ListView list_order;
	private EditText Et_searchOrder;

	ArrayList<Product_SKuMel> myspdata=new ArrayList<>();
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myorder, null);

		list_order = (ListView) view.findViewById(R.id.list_order);
		Et_searchOrder=view.findViewById(R.id.Et_searchOrder);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context=getActivity();
		// The adapter starts on the empty myspdata list; each search hands it the new result list.
		listAdapter=new ProductSelectListAdapter(myspdata,context);
		list_order.setAdapter(listAdapter);

		Et_searchOrder.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// The search action is consumed even when the text is empty, in which case nothing
				// happens. Other actions return false so their default handling still runs.
				if(actionId == EditorInfo.IME_ACTION_SEARCH ){

					if (!Et_searchOrder.getText().toString().equals("")){
						if (myspdata!=null&&myspdata.size()>0){
							myspdata.clear();
						}
						// escape single quotes so the search text cannot break out of the SQL literal
						String keyword = Et_searchOrder.getText().toString().replace("'", "''");
						// The query returns a new list that replaces myspdata, so the clear above
						// only empties the previous result list before setlist swaps it out.
						myspdata= (ArrayList<Product_SKuMel>) DatabaseManager.getInstance().getQueryByWhere_in(Product_SKuMel.class,
								"shortname like '%"+keyword+"%' or mnemonic like '%"+keyword+"%'");
						listAdapter.setlist(myspdata);
						//close_Keybord
						InputMethodManager imm = (InputMethodManager) Et_searchOrder.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}

					return true;

				}

				return false;

			}

		});
	}
}
