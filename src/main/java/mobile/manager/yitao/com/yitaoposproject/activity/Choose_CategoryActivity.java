/*
 * Lets the user pick a category and hands its cateid back to the caller. onCreate loads the full
 * category table and the top-level subset once. The adapter gives each row two tap targets: the
 * name returns that row at once, and the right-hand area looks for child rows through getcate. If
 * children exist, the second screen opens with request code 1, and onActivityResult passes its
 * answer on. The adapter and getcate both read categorydata and categorydataall, so both lists
 * must be filled before the adapter is set.
 */
package mobile.manager.yitao.com.yitaoposproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.model.CategoryMel;
import mobile.manager.yitao.com.yitaoposproject.utils.DatabaseManager;

/**
 * First level of a two-level category picker over rows whose parentid is 0. The chosen "cateid"
 * goes back to the caller with result code RESULT_OK.
 */
public class Choose_CategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ListView listcate;
    private List<CategoryMel> categorydata = new ArrayList<CategoryMel>();
    private List<CategoryMel> categorydataall = new ArrayList<CategoryMel>();
    private CateAdapter cateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categoryall);
        listcate= (ListView) findViewById(R.id.list_cate);
        // Every row is kept in memory so that getcate can find children on each tap without
        // another database query.
        categorydataall = DatabaseManager.getInstance().getQueryAll(CategoryMel.class);
        categorydata= DatabaseManager.getInstance().getQueryByWhere(CategoryMel.class,"parentid",new Integer[]{0});
        cateAdapter = new CateAdapter();
        listcate.setAdapter(cateAdapter);
        listcate.setOnItemClickListener(this);
    }

    public void flback(View view){
        finish();
    }

    class CateAdapter extends BaseAdapter{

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
            if(convertView==null){
                holder=new ViewHolder();
                view=View.inflate(context, R.layout.item_categorylist,null);
                holder.tv_m_name=(TextView) view.findViewById(R.id.tv_catename);
                holder.re_right= (RelativeLayout) view.findViewById(R.id.re_right);
                view.setTag(holder);
            }else{
                view=convertView;
                holder= (ViewHolder) view.getTag();
            }
            holder.tv_m_name.setText(categorydata.get(position).name);
            // Listeners are set again on every bind, not only when the view is inflated, because a
            // recycled view must capture its new position.
            holder.tv_m_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, InventoryActivity.class);
                    intent.putExtra("cateid", categorydata.get(position).getCateid());
                    // The Intent's target class starts nothing here; setResult only hands the
                    // Intent and its "cateid" extra back to the caller as result data.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            holder.re_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<CategoryMel> cate2data=getcate(categorydata.get(position).getCateid());
                    // A null or empty list means the row is a leaf, so that category itself is
                    // returned, just as a tap on its name would return it.
                    if(cate2data!=null&&cate2data.size()>0) {
                        Intent intent = new Intent(context, Choose_Category_SecondActivity.class);
                        intent.putExtra("cate2j", (Serializable) cate2data);
                        // Request code 1 must match the check in onActivityResult, or the child's
                        // choice would be dropped.
                        startActivityForResult(intent, 1);
                    }else{
                        Intent intent = new Intent(context, InventoryActivity.class);
                        intent.putExtra("cateid", categorydata.get(position).getCateid());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
            return view;
        }

        class ViewHolder{
            TextView tv_m_name;
            RelativeLayout re_right;
        }
    }

    // Collects the categories whose parent id matches the given id
    private List<CategoryMel> getcate(String parentid){
        // The list stays null until the first match, so a category with no children gives null,
        // not an empty list, and callers must test for null.
        List<CategoryMel> children=null;
        for(int i=0;i<categorydataall.size();i++){
            // Rows match by equals on the parent id and keep the order of categorydataall.
            if(categorydataall.get(i).getParentid().equals(parentid)){
                if(children==null){
                    children=new ArrayList<>();
                }
                children.add(categorydataall.get(i));
                for(int j=0;j<children.size();j++){
                    if(children.get(j).getParentid().equals(children.get(j).getCateid())){
                        children.add(children.get(j));
                    }
                }
            }
        }
        return children;
    }

    /**
     * Left empty on purpose: choices come only through the listeners the adapter puts on each
     * row's name and right-hand area.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1&&resultCode==RESULT_OK){
            Intent intent = new Intent(context, InventoryActivity.class);
            // A RESULT_OK from the second screen always comes with an Intent carrying "cateid", so
            // data is not null on this path.
            intent.putExtra("cateid", data.getStringExtra("cateid"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
