/*
 * Lays every adapter item out in one row and scrolls the whole row with scrollTo. onLayout builds
 * all children afresh on each pass and records their summed width in contentWidth. onScroll uses
 * that width to clamp scrolling, and onSingleTapUp uses it with getScrollX to find the tapped
 * child. Every touch goes to the GestureDetector, and a data change only asks for another layout.
 */
package mobile.manager.yitao.com.yitaoposproject.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：子项从左到右排列，可左右拖动，点击回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int contentWidth;
    private final GestureDetector detector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // With content 900 wide in a view 600 wide, max is 300, so a scrollX of 250 plus a
                // drag of 80 is clamped from 330 to 300. Content narrower than the view keeps max
                // at 0.
                int max = Math.max(0, contentWidth - getWidth());
                scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) distanceX)), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // e.getX() is relative to the view, and adding the scroll offset puts it in the
                // same coordinates as the children's left and right edges.
                float x = e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index equals the adapter position because onLayout adds
                        // exactly one child per item, in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering stops the old adapter's changes from triggering layouts here.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children never receive touch events, so item clicks come only from the detector.
        return detector.onTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        contentWidth = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
            // An UNSPECIFIED width lets each child take its natural width, while the height is
            // forced to the view's own.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(contentWidth, 0, contentWidth + child.getMeasuredWidth(), height);
            contentWidth += child.getMeasuredWidth();
        }
    }
}
