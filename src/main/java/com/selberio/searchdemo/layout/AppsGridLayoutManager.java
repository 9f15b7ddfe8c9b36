package com.selberio.searchdemo.layout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid for the app sections. They sit in the page's ScrollView, so vertical scrolling of the grid
 * itself is off unless scrollEnabled is true.
 */
public class AppsGridLayoutManager extends GridLayoutManager {
    private final boolean scrollEnabled;

    public AppsGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout, boolean scrollEnabled) {
        super(context, spanCount, orientation, reverseLayout);
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
