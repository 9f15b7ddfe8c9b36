package com.selberio.searchdemo.layout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * List for the result sections. They sit in the page's ScrollView, so vertical scrolling of the
 * list itself is off unless scrollEnabled is true; horizontal lists still scroll.
 */
public class GenericLinearLayoutManager extends LinearLayoutManager {
    private final boolean scrollEnabled;

    public GenericLinearLayoutManager(Context context, int orientation, boolean reverseLayout, boolean scrollEnabled) {
        super(context, orientation, reverseLayout);
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
