/*
 * Lists payment methods, each with a checkbox, and keeps a single selection in the select map
 * keyed by row position. The constructor marks the first method as checked. Pressing a checkbox
 * either checks that row and clears all others, or unchecks it and leaves none selected, and the
 * whole list is then redrawn from the map.
 */
package mobile.manager.yitao.com.yitaoposproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.manager.yitao.com.yitaoposproject.R;
import mobile.manager.yitao.com.yitaoposproject.model.PaymentMel;

public class BtnAdapter  extends BaseAdapter
{
    private Context context;	//运行上下文
    private List<PaymentMel> paymentdata;	    //信息集合
    /**
     * Holds one entry per position from construction on; getView unboxes the entry, so paymentdata
     * must not grow after the adapter is built.
     */
    public Map<Integer,Boolean> select=new HashMap<Integer, Boolean>();	// 用来控制CheckBox的选中状况
    protected OnCustomListener listener;

    public BtnAdapter(List<PaymentMel> paymentdata, Context context)
    {
        this.context = context;
        this.paymentdata = paymentdata;
        // For three methods this gives {0=true, 1=false, 2=false}; an empty list gives an empty
        // map.
        for(int i=0;i<paymentdata.size();i++)
        {
            if(i ==0)
                select.put(0, true);
            else
                select.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return paymentdata.size();
    }

    @Override
    public Object getItem(int i) {
        return paymentdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_paymeths, null);
            holder.txt = (TextView)convertView.findViewById(R.id.paytype);
            holder.checkbtn = (CheckBox)convertView.findViewById(R.id.checkbtn);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.txt.setText(paymentdata.get(position).getPayname());
        // A recycled view still carries the previous row's listener here, and the pressed check
        // inside the listener keeps this programmatic setChecked from changing the map.
        if (select.get(position)) {
            holder.checkbtn.setChecked(true);
        } else {
            holder.checkbtn.setChecked(false);
        }

        // Replaced on each bind so position refers to the row now shown.
        holder.checkbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 如果不是按下，不需要执行后面的操作
                if (!buttonView.isPressed())
                    return;

                // Checking position 2 of three rows gives {0=false, 1=false, 2=true}; unchecking
                // it sets only that entry false, leaving none selected.
                if (isChecked){
                    for(int i=0;i<paymentdata.size();i++){
                        if(i==position){
                            select.put(i, true);
                        }else{
                            select.put(i, false);
                        }
                    }
                }else{
                    select.put(position, false);
                }
                System.out.println("==========="+select);
                // Redraws so other rows show their cleared checkboxes.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public class ViewHolder {
        TextView txt;
        CheckBox checkbtn;
    }
    public void setOnCustomListener(OnCustomListener listener) {
        this.listener = listener;
    }
    /**
     * Callback taking a view and a row position, registered through setOnCustomListener.
     */
    public interface OnCustomListener{
        public void onCustomerListener(View view, int pos);
    }
}
