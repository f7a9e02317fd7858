/*
 * Shows the children of one category, passed in through the "cate2j" extra, and returns the chosen
 * one's cateid. It makes no database call: the list it displays is exactly the one the first
 * screen serialized. A tap anywhere on a row finishes with RESULT_OK, and the first screen then
 * forwards the value to its own caller.
 */
package mobile.manager.yitao.com.yitaoposproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.model.CategoryMel;

public class Choose_Category_SecondActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ListView listcate;
    private List<CategoryMel> categorydata = new ArrayList<CategoryMel>();
    private CateAdapter cateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categoryall);
        listcate = (ListView) findViewById(R.id.list_cate);
        // The list is only cast, with no check, so the extra must be present: if it is missing,
        // categorydata is null and the adapter's first getCount call fails.
        categorydata = (List<CategoryMel>) getIntent().getSerializableExtra("cate2j");
        cateAdapter = new CateAdapter();
        listcate.setAdapter(cateAdapter);
        // Unlike the first level, the whole row is the tap target, because this screen does not go
        // down any further.
        listcate.setOnItemClickListener(this);
    }

    public void flback(View view) {
        finish();
    }

    class CateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categorydata.size();
        }

        @Override
        public Object getItem(int position) {
            return categorydata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.item_categorylist, null);
                holder.tv_m_name = (TextView) view.findViewById(R.id.tv_catename);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Only the name is bound. The right-hand area of the shared row layout gets no
            // listener here.
            holder.tv_m_name.setText(categorydata.get(position).name);
            return view;
        }

        class ViewHolder {
            TextView tv_m_name;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(context, InventoryActivity.class);
        // The adapter's ids equal positions, so i indexes categorydata directly.
        intent.putExtra("cateid", categorydata.get(i).getCateid());
        // RESULT_OK is the only code the first screen forwards. Leaving through back
        // or flback gives a cancel and returns to the first level.
        setResult(RESULT_OK, intent);
        finish();
    }
}
