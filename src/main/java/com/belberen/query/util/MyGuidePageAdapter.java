/*
 * Shows a fixed list of ImageViews as pager pages. Each view is itself the key the pager gets
 * back, so isViewFromObject is an identity check. The Context argument is not stored.
 */
package com.belberen.query.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of the first-run guide: each ImageView of the list is one page.
 */
public class MyGuidePageAdapter extends PagerAdapter {
    private final List<ImageView> list;

    public MyGuidePageAdapter(List<ImageView> list, Context context) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = list.get(position);
        // The same ImageView instance comes back each time, so destroyItem must remove it from the
        // container before the pager adds it again; a view can have only one parent.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
