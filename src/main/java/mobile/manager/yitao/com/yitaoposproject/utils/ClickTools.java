/*
 * Gives views a pressed look while touched and throttles repeated clicks. TouchLight and TouchDark
 * tint a view's existing background with a color matrix on press, and TouchBackground swaps it for
 * the bg_main color. On release, cancel or outside, each listener restores what it saved. All
 * three record presses in one shared static list of maps and find the view there by identity, so a
 * release only undoes state that an earlier press recorded. isFastDoubleClick keeps its own static
 * timestamp.
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.manager.yitao.com.yitaoposproject.R;

public class ClickTools {
	// 亮色
	public final static float[] BT_SELECTED_LIGHT = new float[] { 1, 0, 0, 0, 50, 0, 1, 0, 0,
			50, 0, 0, 1, 0, 50, 0, 0, 0, 1, 0 };
	// 暗色
	public final static float[] BT_SELECTED_DARK = new float[] { 1, 0, 0, 0, -50, 0, 1, 0, 0,
			-50, 0, 0, 1, 0, -50, 0, 0, 0, 1, 0 };

	/**
	 * Brightens the background while pressed. In Android's 4x5 ColorMatrix layout,
	 * BT_SELECTED_LIGHT keeps every channel and adds an offset of 50 to red, green and blue,
	 * leaving alpha as it is; BT_SELECTED_DARK subtracts 50 instead. Views with no background are
	 * ignored.
	 */
	public static final android.view.View.OnTouchListener TouchLight = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(v.getBackground()==null){
				return false;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Padding is saved first because setting a background can replace the view's
				// padding with the drawable's own, and the setPadding call below puts the saved
				// values back.
				map.put("paddingleft", v.getPaddingLeft());
				map.put("paddingright", v.getPaddingRight());
				map.put("paddingtop", v.getPaddingTop());
				map.put("paddingbottom", v.getPaddingBottom());
				map.put("view", v);
				list.add(map);
				v.getBackground().setColorFilter(
						new ColorMatrixColorFilter(BT_SELECTED_LIGHT));
				v.setBackgroundDrawable(v.getBackground());
				v.setPadding(
						Integer.parseInt(map.get("paddingleft").toString()),
						Integer.parseInt(map.get("paddingtop").toString()), 
						Integer.parseInt(map.get("paddingright").toString()), 
						Integer.parseInt(map.get("paddingbottom").toString()));
			} else if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL||event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				// Every entry for this view is restored and removed, so two presses recorded
				// without a release are both cleared, and the last match's padding is applied
				// last.
				for (int i = 0; i < list.size(); i++) {
					if (v ==list.get(i).get("view")) {
						v.getBackground().clearColorFilter();
						v.setBackgroundDrawable(v.getBackground());
						v.setPadding(Integer.parseInt(list.get(i).get("paddingleft").toString()),
								Integer.parseInt(list.get(i).get("paddingtop").toString()),
								Integer.parseInt(list.get(i).get("paddingright").toString()),
								Integer.parseInt(list.get(i).get("paddingbottom").toString()));
						// Removal shifts later entries down. Stepping i back makes the entry moved
						// into slot i get checked next.
						list.remove(i);
						i--;
					}
				}
			}
			// Returning false leaves the event unconsumed, so the view's own touch handling, such
			// as click listeners, still runs.
			return false;
		}
	};
	public static final android.view.View.OnTouchListener TouchDark = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(v.getBackground()==null){
				return false;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("paddingleft", v.getPaddingLeft());
				map.put("paddingright", v.getPaddingRight());
				map.put("paddingtop", v.getPaddingTop());
				map.put("paddingbottom", v.getPaddingBottom());
				map.put("view", v);
				list.add(map);
				v.getBackground().setColorFilter(
						new ColorMatrixColorFilter(BT_SELECTED_DARK));
				v.setBackgroundDrawable(v.getBackground());
				v.setPadding(
						Integer.parseInt(map.get("paddingleft").toString()),
						Integer.parseInt(map.get("paddingtop").toString()), 
						Integer.parseInt(map.get("paddingright").toString()), 
						Integer.parseInt(map.get("paddingbottom").toString()));
			} else if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL||event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				for (int i = 0; i < list.size(); i++) {
					if (v ==list.get(i).get("view")) {
						v.getBackground().clearColorFilter();
						v.setBackgroundDrawable(v.getBackground());
						v.setPadding(Integer.parseInt(list.get(i).get("paddingleft").toString()),
								Integer.parseInt(list.get(i).get("paddingtop").toString()),
								Integer.parseInt(list.get(i).get("paddingright").toString()),
								Integer.parseInt(list.get(i).get("paddingbottom").toString()));
						list.remove(i);
						i--;
					}
				}
			}
			return false;
		}
	};

	/**
	 * Shared by all three listeners: one map per unreleased press, holding the view and what to
	 * restore.
	 */
	private static List<Map<String, Object>> list=new ArrayList<>();
	private static long lastClickTime;
	/**
	 * Unlike the tint listeners, this one also runs for views without a background. It saves the
	 * current drawable, possibly null, and restores it on release, or uses R.color.transparent
	 * when there was none.
	 */
	public static final View.OnTouchListener TouchBackground = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("drawable", v.getBackground());
				map.put("view", v);
				list.add(map);
				v.setBackgroundResource(R.color.bg_main);
			} else if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL||event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				for (int i = 0; i < list.size(); i++) {
					if(v==list.get(i).get("view")){
						if(list.get(i).get("drawable")!=null){
							v.setBackgroundDrawable((Drawable) list.get(i).get("drawable"));
						}else{
							v.setBackgroundResource(R.color.transparent);
						}
						list.remove(i);
						i--;
					}
				}
			}
			return false;
		}
	};
	/**
	 * 防止快速点击
	 * */
	public static boolean isFastDoubleClick() {
		// Returns true when under 500 ms have passed since the last accepted call, and only
		// accepted calls move lastClickTime. Example: a call accepted at 1000 ms, then one at 1300
		// returns true, and one at 1600 returns false and becomes the new reference.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
