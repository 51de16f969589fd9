/*
 * Callback pair for taps and long presses on an item view.
 */
package com.belberen.query.index;

import android.view.View;

public interface RecycleClickListener {

    void onItemClick(View view);

    boolean onItemLongClick(View view);
}
