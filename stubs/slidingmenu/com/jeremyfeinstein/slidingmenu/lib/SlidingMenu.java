/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which no registry here
 * serves; it is not that library's code. Only the members that the app calls: the menu is a layer
 * over the activity's content, closed at first; toggle() opens and closes it, and open it covers
 * the screen but for the behind offset, in pixels, of the content on the right.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public SlidingMenu(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Taps on the open menu stay in it instead of reaching the content beneath.
        setClickable(true);
        setVisibility(GONE);
    }

    public void setBehindOffset(int behindOffset) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.rightMargin = behindOffset;
        setLayoutParams(params);
    }

    public void toggle() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
