package com.zenreren.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import app.search.DisplayUtils;
import app.search.FastScroller;

/**
 * A recycler view of the drawer: keeps clear of the insets and tracks the row to scroll to.
 */
public abstract class BaseRecyclerView extends RecyclerView implements RecyclerView.OnItemTouchListener {

    /** Position, top and height of the first visible app row. */
    public static class VisibleItemInfo {
        public int position;
        public int top;
        public int height;
    }

    protected final Rect contentInsets = new Rect();
    protected final FastScroller scrollHandler = new FastScroller();
    private final int scrollbarWidth;

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scrollbarWidth = DisplayUtils.dpToPx(4, getResources().getDisplayMetrics());
    }

    public void setInsets(Rect insets) {
        contentInsets.set(insets);
    }

    public int getMaxScrollbarWidth() {
        return scrollbarWidth;
    }

    public void reset() {
        scrollHandler.setScrollTarget(-1, -1);
    }

    /**
     * Recomputes where a fast scroll would go from the rows shown now.
     */
    public abstract void updateScrollTarget();

    /**
     * Targets the row holding position, given the first visible row: rows above it scroll in at
     * that row's height, plus offset pixels.
     */
    protected void scrollToIndex(VisibleItemInfo visible, int position, int offset) {
        int rowDelta = (position - visible.position) / Math.max(1, getNumColumns());
        scrollHandler.setScrollTarget(0, visible.top + rowDelta * visible.height + offset);
    }

    private int getNumColumns() {
        LayoutManager lm = getLayoutManager();
        return lm instanceof androidx.recyclerview.widget.GridLayoutManager
                ? ((androidx.recyclerview.widget.GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        updateScrollTarget();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            reset();
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent ev) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
