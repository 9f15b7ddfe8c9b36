package com.zenreren.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The drawer's pager: one page per app group.
 */
public class AllAppsPagedView extends CategorizedPagedView {

    public AllAppsPagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getPageView(int index) {
        return getPageAt(index);
    }

    /**
     * The vertical extent of the pages, where the edge glows are drawn.
     */
    @Override
    protected void computeVisibleBounds(int[] range) {
        range[0] = getPaddingTop();
        range[1] = getMeasuredHeight() - getPaddingBottom();
    }
}
