// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu): a menu view shown over the content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class SlidingMenu {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final ViewGroup parent;
    private View menu;
    private int behindOffset;
    private int mode;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree;
    private int touchModeAbove;
    private float behindScrollScale;

    public SlidingMenu(ViewGroup parent) {
        this.parent = parent;
    }

    /** Puts v on top of the content, hidden until toggle(). */
    public void setMenu(View v) {
        parent.removeView(menu);
        menu = v;
        menu.setVisibility(View.GONE);
        parent.addView(menu);
        updateWidth();
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = parent.getResources().getDimensionPixelSize(resId);
        updateWidth();
    }

    private void updateWidth() {
        if (menu != null) {
            ViewGroup.LayoutParams lp = menu.getLayoutParams();
            lp.width = parent.getResources().getDisplayMetrics().widthPixels - behindOffset;
            menu.setLayoutParams(lp);
        }
    }

    /**
     * Flips visibility at once, with no slide animation as in SlidingMenu.
     */
    public void toggle() {
        if (menu != null) {
            menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    public void showContent() {
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }
    }

    /**
     * This and the shadow, fade, touch and scroll-scale setters only store a value nothing reads;
     * SlidingMenu applies each one.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = parent.getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(Drawable d) {
        shadowDrawable = d;
    }

    public void setFadeDegree(float f) {
        fadeDegree = f;
    }

    public void setTouchModeAbove(int i) {
        touchModeAbove = i;
    }

    public void setBehindScrollScale(float f) {
        behindScrollScale = f;
    }
}
