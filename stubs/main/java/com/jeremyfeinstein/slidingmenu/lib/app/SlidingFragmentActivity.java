// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu): FragmentActivity with a left menu.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/** The window holds one FrameLayout: the content view first, the menu view above it. */
public class SlidingFragmentActivity extends FragmentActivity {
    private FrameLayout root;
    private View content;
    private SlidingMenu slidingMenu;

    private FrameLayout root() {
        if (root == null) {
            root = new FrameLayout(this);
            super.setContentView(root);
        }
        return root;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, root(), false));
    }

    @Override
    public void setContentView(View view) {
        root().removeView(content);
        content = view;
        root.addView(view, 0);
    }

    /**
     * Nothing here requires this call; the library's activity throws IllegalStateException in
     * onPostCreate unless both this and setContentView were called.
     */
    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, root(), false));
    }

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(root());
        }
        return slidingMenu;
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }
}
