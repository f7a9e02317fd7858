/*
 * Base list adapter over a list that the caller still holds. Count, item and id all read that
 * list, so changes to it appear after notifyDataSetChanged. Item ids are positions, not stable
 * ids.
 */
package mobile.manager.yitao.com.yitaoposproject.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类，子类只实现 getView
 */
public abstract class BasicAdapter<T> extends BaseAdapter {

    protected ArrayList<T> list;
    protected Context context;

    public BasicAdapter(ArrayList<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
