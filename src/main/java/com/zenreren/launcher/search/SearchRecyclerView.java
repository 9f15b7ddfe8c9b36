/*
 * RecyclerView for launcher search results that scrolls toward a fast-scroll target and highlights
 * it. updateScrollTarget() takes either the full item list or, when a group id is set, that
 * group's items from the AlphabeticalAppsList. It then finds the first visible child whose item
 * has view type 1 or 2 and hands that to scrollToIndex(). scrollRunnable replays the ten queued
 * scrollOffsets one per animation frame, then marks the view at focusPosition as fast-scroll
 * focused, which reset() undoes. setApps() and setNumAppsPerRow() must run before
 * updateScrollTarget(), because it reads apps and treats a zero row width as having no target.
 */
package com.zenreren.launcher.search;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.launcher.BaseRecyclerView;
import com.zenreren.launcher.allapps.AlphabeticalAppsList;
import com.zenreren.launcher.allapps.DefaultAppSearchController;

import java.util.List;

import app.search.AppSlotManager;
import app.search.DeviceProfile;
import app.search.FastScroller;

public class SearchRecyclerView extends BaseRecyclerView {

    private static final String TAG = SearchRecyclerView.class.getSimpleName();
    private List<AppSlotManager> slots;

    public SearchRecyclerView(Context context) {
        this(context, null);
    }

    public SearchRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * defStyleRes is accepted but not passed to the superclass, so all four constructors end in
     * the same three-argument super call.
     */
    public SearchRecyclerView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // When Back is released before the IME handles it, this clears the search controller's
        // static animation flag and returns false, so the key still reaches normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            DefaultAppSearchController.isAnimating = false;
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    private Integer groupId = null;
    /**
     * applyGroupId() runs before the field changes. A null groupId skips that call but still
     * clears the filter that updateScrollTarget() uses.
     */
    public void setGroupId(Integer groupId) {
        Log.i(TAG, "setGroupId called for: " + groupId);
        if (groupId != null) applyGroupId(groupId);
        this.groupId = groupId;
    }

    public Integer getGroupId() { return this.groupId; }

    public void applyGroupId(int groupId) {
    }

    public List<AppSlotManager> getSlots() {
        return slots;
    }

    private AlphabeticalAppsList apps;
    public void setApps(AlphabeticalAppsList apps) { this.apps = apps; }
    public AlphabeticalAppsList getApps() { return apps; }

    // The number of apps to show per row
    private int numAppsPerRow;

    /**
     * Sizes the recycled view pool per view type from the grid. With availableWidth 1080,
     * cellWidth 270 and 4 apps per row, approxRows is 4, so type 1 keeps up to 16 views, types 2
     * and 0 up to 4 each, and type 3 a single view.
     */
    public void setNumAppsPerRow(DeviceProfile grid, int numAppsPerRow) {
        this.numAppsPerRow = numAppsPerRow;

        RecyclerView.RecycledViewPool pool = getRecycledViewPool();
        float minHeight = grid.availableWidth / grid.cellWidth;
        int approxRows = (int) Math.ceil(minHeight);

        pool.setMaxRecycledViews(3, 1);
        pool.setMaxRecycledViews(1, numAppsPerRow * approxRows);
        pool.setMaxRecycledViews(2, numAppsPerRow);
        pool.setMaxRecycledViews(0, approxRows);
    }

    public void scrollToTop() {
        scrollToPosition(0);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Clipping to contentInsets keeps children from drawing into the inset margins while they
        // scroll.
        canvas.clipRect(contentInsets.left, contentInsets.top,
                getWidth() - contentInsets.right,
                getHeight() - contentInsets.bottom);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Registers itself for item touches, which relies on the base class implementing
        // OnItemTouchListener.
        addOnItemTouchListener(this);
    }

    @Override
    public void reset() {
        super.reset();

        // Reset the previous fast-scroll item
        if (fastScrollFocused != null) {
            fastScrollFocused.setFastScrollFocused(false, true);
            fastScrollFocused = null;
        }
        // With NO_POSITION, the focus step in scrollRunnable finds no view holder until a new
        // focus position is set.
        focusPosition = NO_POSITION;
    }
    /**
     * Per-frame vertical scroll steps that scrollRunnable consumes in order, with scrollIndex
     * marking the next one to apply.
     */
    final int[] scrollOffsets = new int[10];
    int scrollIndex;
    int focusPosition;
    FastScroller.FastScrollItem fastScrollFocused;
    private final int initialScrollX = 0;
    private final int initialScrollY = 0;
    private VisibleItemInfo visibleItemInfo = new VisibleItemInfo();

    @Override
    public void updateScrollTarget() {
        // A null groupId means the unfiltered list. Otherwise only that group's items are
        // searched.
        if (groupId == null) {
            List<AlphabeticalAppsList.AdapterItem> items = apps.getAllItems();
            if (items == null || items.isEmpty() || numAppsPerRow == 0)  {
                // (-1, -1) tells the scroll handler there is no target. This is used for an empty
                // list or a zero row width.
                scrollHandler.setScrollTarget(-1, -1);
                return;
            }
            int position = apps.getFocusedIndex();

            // Find what row the item is in, and the bounds of that row
            findVisibleTarget(visibleItemInfo, items);
            if (visibleItemInfo.position < 0) {
                scrollHandler.setScrollTarget(-1, -1);
                return;
            }

            // Otherwise, ensure that we scroll to the desired offset within the target row
            scrollToIndex(visibleItemInfo, position, 0);
        } else { // Filtered Search Results
            List<AlphabeticalAppsList.AdapterItem> items = apps.getItemsForGroup(groupId);
            if (items == null || items.isEmpty() || numAppsPerRow == 0)  {
                scrollHandler.setScrollTarget(-1, -1);
                return;
            }
            int position = apps.getFocusedIndex();

            // Find what row the item is in, and the bounds of that row
            findVisibleTarget(visibleItemInfo, items);
            if (visibleItemInfo.position < 0) {
                scrollHandler.setScrollTarget(-1, -1);
                return;
            }

            // Otherwise, ensure that we scroll to the desired offset within the target row
            scrollToIndex(visibleItemInfo, position, 0);
        }
    }

    // Figures out the visible target of this layout, and finds the top, height of the item, and the
    // corresponding adapter item position
    private void findVisibleTarget(VisibleItemInfo scrollTarget, List<AlphabeticalAppsList.AdapterItem> items) {
        // All three fields start at -1, so callers can treat a negative position as no visible
        // target.
        scrollTarget.position = -1;
        scrollTarget.top = -1;
        scrollTarget.height = -1;

        if (items == null || items.isEmpty() || numAppsPerRow == 0) {
            return;
        }

        // Find the first currently visible child whose item is of view type 1 or 2
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int pos = getChildPosition(child);
            // Children with no adapter position, or with a position beyond the end of this list,
            // are skipped.
            if (pos == -1 || items.size() <= pos) {
                continue;
            }

            AlphabeticalAppsList.AdapterItem item = items.get(pos);
            if (item.viewType == 1 || item.viewType == 2) {
                // Takes the item's own position field rather than the child's adapter position,
                // plus the child's decorated top, which includes item decoration offsets.
                scrollTarget.position = item.position;
                scrollTarget.top = getLayoutManager().getDecoratedTop(child);
                scrollTarget.height = child.getHeight();
                return;
            }
        }
    }

    // Scrolls by the queued offsets one animation frame at a time, then marks the item at focusPosition as focused
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Each pass applies one offset and reposts itself for the next frame, so ten offsets
            // take ten frames before the focus step runs.
            if (scrollIndex < scrollOffsets.length) {
                scrollBy(0, scrollOffsets[scrollIndex]);
                scrollIndex++;
                postOnAnimation(this);
            } else {
                RecyclerView.ViewHolder vh = findViewHolderForPosition(focusPosition);
                if (vh != null && vh.itemView instanceof FastScroller.FastScrollItem) {
                    // This check avoids re-focusing the same view. In this class, an earlier
                    // focused item is only unfocused by reset().
                    if (fastScrollFocused != vh.itemView) {
                        fastScrollFocused = (FastScroller.FastScrollItem) vh.itemView;
                        fastScrollFocused.setFastScrollFocused(true, true);
                    }
                }
            }
        }
    };
}
