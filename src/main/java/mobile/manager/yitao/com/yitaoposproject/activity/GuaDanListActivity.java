/*
 * Lists saved GuaDanMel entries, each holding a basket of CarProduct items, and lets the user
 * restore or delete one. The left list shows each entry's month and hour. The right list shows the
 * products of the highlighted entry. The outer field selsect records which entry is highlighted;
 * the left click handler sets it, and both buttons act on it. Restoring copies that entry's
 * products into YitaoAppcation.carPro_data, deletes the entry, posts MessageEvent(2) and closes.
 * Deleting removes the entry and moves the highlight back to the first one. Every change to the
 * list is written back through appcation.setGuaDanDataList, which stores null once nothing is
 * left.
 */
package mobile.manager.yitao.com.yitaoposproject.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.YitaoAppcation;
import mobile.manager.yitao.com.yitaoposproject.model.CarProduct;
import mobile.manager.yitao.com.yitaoposproject.model.GuaDanMel;
import mobile.manager.yitao.com.yitaoposproject.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class GuaDanListActivity extends BaseActivity implements View.OnClickListener {
    private ListView left, right;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    private List<GuaDanMel> timedata;
    private List<CarProduct> prodata;
    private Button btn_qiyong, btn_shanchu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guadan_list);
        initview();
        timedata = appcation.getGuaDanDataList();
        // With no entries the adapters are never created, and hiding both buttons keeps onClick
        // from reaching code that uses them.
        if (timedata != null && timedata.size() > 0) {
            // The right side starts with entry 0, which matches the starting value of selsect.
            prodata = timedata.get(0).getProdata();
            leftAdapter = new LeftAdapter();
            left.setAdapter(leftAdapter);
            rightAdapter = new RightAdapter(prodata);
            right.setAdapter(rightAdapter);
            btn_qiyong.setVisibility(View.VISIBLE);
            btn_shanchu.setVisibility(View.VISIBLE);
        } else {
            btn_qiyong.setVisibility(View.GONE);
            btn_shanchu.setVisibility(View.GONE);
        }
    }

    public void Gdback(View view) {
        finish();
    }

    private void initview() {
        btn_qiyong = (Button) findViewById(R.id.btn_qiyong);
        btn_shanchu = (Button) findViewById(R.id.btn_shanchu);
        btn_qiyong.setOnClickListener(this);
        btn_shanchu.setOnClickListener(this);
        left = (ListView) findViewById(R.id.gdlist_left);
        right = (ListView) findViewById(R.id.gdlist_right);
        left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Swapping the right list and moving the highlight together keeps the products on
                // screen in line with the entry the buttons will act on.
                ArrayList<CarProduct> proda = timedata.get(position).getProdata();
                rightAdapter.setlist(proda);
                leftAdapter.set_select(position);
            }
        });
    }

    /**
     * Index into timedata of the highlighted entry. It is changed only through
     * LeftAdapter.set_select.
     */
    int selsect = 0;

    class LeftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return timedata.size();
        }

        @Override
        public Object getItem(int position) {
            return timedata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Setting the index and then calling notifyDataSetChanged redraws every row, so the old
         * highlight is cleared as well.
         */
        public void set_select(int pos) {
            selsect = pos;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = View.inflate(context, R.layout.item_gd_leftlist, null);
                holder = new ViewHolder();
                holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
                holder.tvtime = (TextView) view.findViewById(R.id.tv_time);
                holder.main = (LinearLayout) view.findViewById(R.id.ll_main);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            GuaDanMel mel = timedata.get(position);
            holder.tv_date.setText(mel.getMonth());
            holder.tvtime.setText(mel.getHour());
            // Exactly one row, the one at selsect, gets the divider colour; all other rows are
            // repainted with the plain background, so recycled views do not keep a stale
            // highlight.
            if (position == selsect) {
                holder.main.setBackgroundColor(context.getResources().getColor(R.color.divider_main));
            } else {
                holder.main.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
            }
            return view;
        }

        class ViewHolder {
            TextView tv_date;
            TextView tvtime;
            LinearLayout main;
        }
    }

    class RightAdapter extends BaseAdapter {
        List<CarProduct> prodata;
        int selsect = 0;

        /**
         * The adapter keeps the list it is given; setlist swaps in another list without copying
         * it.
         */
        public RightAdapter(List<CarProduct> pro) {
            this.prodata = pro;
        }

        @Override
        public int getCount() {
            return prodata.size();
        }

        @Override
        public Object getItem(int position) {
            return prodata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setlist(List<CarProduct> pros) {
            this.prodata = pros;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = View.inflate(context, R.layout.item_gd_rightlist, null);
                holder = new ViewHolder();
                holder.tv_pname = (TextView) view.findViewById(R.id.tv_pname);
                holder.tv_pcode = (TextView) view.findViewById(R.id.tv_pcode);
                holder.main = (LinearLayout) view.findViewById(R.id.ll_main);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            CarProduct pro = prodata.get(position);
            // Each product row shows the short name and code of its ProductMel.
            holder.tv_pname.setText(pro.getProductMel().getShortname());
            holder.tv_pcode.setText(pro.getProductMel().getCode());
            return view;
        }

        class ViewHolder {
            TextView tv_pname;
            TextView tv_pcode;
            LinearLayout main;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_qiyong:
                // The products are read before delete_listdata runs, because removing the entry
                // first would shift selsect onto a different entry, or past the end of the list.
                if (timedata.size() > 0) {
                    YitaoAppcation.carPro_data = timedata.get(selsect).getProdata();
                    delete_listdata();
                    // Only a caller that passed mark 1 receives RESULT_OK, with no data; any other
                    // caller receives no result. The event is posted in both cases.
                    int mark = getIntent().getIntExtra("mark", 0);
                    if (mark == 1) {
                        setResult(RESULT_OK);
                    }
                    EventBus.getDefault().post(new MessageEvent(2));
                    finish();
                }
                break;
            case R.id.btn_shanchu:
                delete_listdata();
                break;
        }
    }

    /**
     * Removes the highlighted entry and resets the view. For example, with three entries and
     * selsect 1, the second entry is removed, two are left, the highlight moves to entry 0 and the
     * right side shows its products. If the list is already empty, it only hides the buttons.
     */
    private void delete_listdata() {
        if (timedata.size() > 0) {
            timedata.remove(selsect);
            if (timedata.size() > 0) {
                appcation.setGuaDanDataList(timedata);
            } else {
                // Storing null when empty matches the null check that onCreate runs on the next
                // launch.
                appcation.setGuaDanDataList(null);
            }
            leftAdapter.set_select(0);
            if (timedata.size() > 0) {
                ArrayList<CarProduct> pro = timedata.get(0).getProdata();
                rightAdapter.setlist(pro);
            } else {
                // An empty list is used rather than null, because RightAdapter.getCount calls size
                // on whatever list it holds.
                ArrayList<CarProduct> syspro = new ArrayList<>();
                rightAdapter.setlist(syspro);
            }
        } else {
            btn_qiyong.setVisibility(View.GONE);
            btn_shanchu.setVisibility(View.GONE);
        }
    }
}
