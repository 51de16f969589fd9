/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (see SlidingMenu in this folder):
 * a support FragmentActivity whose behind view lives in the window beside the content, so that
 * fragment transactions find containers in both.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    /**
     * Inflates the layout into the menu and lays the menu over the content set before.
     */
    public void setBehindContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, slidingMenu, true);
        ((ViewGroup) findViewById(android.R.id.content)).addView(slidingMenu);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
