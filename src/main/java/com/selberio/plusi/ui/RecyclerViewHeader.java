package com.selberio.plusi.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Custom RelativeLayout to manage the header of a RecyclerView.
 * Most of the implementation is devoted to handling touch events: touches on the header are
 * forwarded to the list, so the header tracks the list scroll.
 */
public class RecyclerViewHeader extends RelativeLayout {

    public static final String TAG = RecyclerViewHeader.class.getSimpleName();

    /**
     * Visibility the caller asked for. The view itself may be INVISIBLE while `hidden`, but
     * `getVisibility` still reports this value.
     */
    private int visibility = View.VISIBLE;

    private boolean vertical;
    private boolean enabled;

    private boolean hidden = false;
    private RecyclerHelper scrollHelper;
    private LayoutManagerHolder layoutManagerHolder;
    @Override
    public final int getVisibility() {
        return visibility;
    }

    @Override
    public final void setVisibility(int visibility) {
        // The request is always stored. It is applied to the view only when the header is not
        // hidden, so scrolling back to the top restores it.
        this.visibility = visibility;
        if (!hidden) {
            super.setVisibility(this.visibility);
        }
    }

    // region touch events

    private boolean intercepting;

    /**
     * Header offset recorded at the last intercepted MOVE. Later events are shifted by how far the
     * header has moved since then.
     */
    private int downOffset;

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Updates the visibility, based on the current scroll position of the {@link RecyclerView}:
     * if the list has items and its first item is not visible, the header is made invisible.
     * Otherwise the header gets back its own visibility and follows the list scroll.
     */
    private void updateVisibility() {
        // The header is hidden only when the list has items and position 0 is not the first
        // visible one. With no adapter or zero items, it stays shown.
        hidden = scrollHelper.hasItems() && !layoutManagerHolder.isAtTop();
        super.setVisibility(hidden ? View.INVISIBLE : visibility);

        if (!hidden) {
            // Also move the header in the other direction: this makes sure the header is glued
            // to the top of the list
            int translate = getHeaderOffset();
            if (vertical) {
                setTranslationY(translate);
            } else {
                setTranslationX(translate);
            }
        }
    }

    /**
     * Without reverse layout this is minus the scroll offset, so 120px scrolled gives -120 and the
     * header moves up with the content. With reverse layout a range of 200 and an offset of 50
     * give 150.
     */
    private int getHeaderOffset() {
        int offset = scrollHelper.getScrollOffset(vertical);
        int scrollRange = 0;
        if (layoutManagerHolder.isReversed()) {
            scrollRange = scrollHelper.getScrollRange(vertical);
        }
        return scrollRange - offset;
    }

    /**
     * We override this so we can adjust visibility and offset at the same time, making sure the two
     * are aligned.
     */
    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Update the visibility only if there are actual changes to the layout
        if (!changed) {
            return;
        }
        if (enabled) {
            int extraMarginX = 0;
            int extraMarginY = 0;
            // Margins are added so the reserved space covers the header's whole footprint. For
            // example, a height of 100 with top and bottom margins of 8 reserves 116.
            if (getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                extraMarginX = params.leftMargin + params.rightMargin;
                extraMarginY = params.topMargin + params.bottomMargin;
            }
            scrollHelper.setSpacing(getHeight() + extraMarginY, getWidth() + extraMarginX);
            updateVisibility();
        }
    }

    @Override
    @CallSuper
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recomputed for every event. A disabled header never intercepts.
        intercepting = enabled && scrollHelper.interceptTouchEvent(ev);
        if (intercepting && ev.getAction() == MotionEvent.ACTION_MOVE) {
            downOffset = getHeaderOffset();
        }
        return intercepting || super.onInterceptTouchEvent(ev);
    }

    @Override
    @CallSuper
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        if (intercepting) {
            // Shift the event by how far the header moved since the drag started
            int delta = downOffset - getHeaderOffset();
            int deltaY = vertical ? delta : 0;
            int deltaX = vertical ? 0 : delta;
            MotionEvent recyclerEvent = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), ev.getAction(),
                    ev.getX() - deltaX, ev.getY() - deltaY, ev.getMetaState());
            scrollHelper.handleTouchEvent(recyclerEvent);
            // Always false after forwarding, whatever the list returned.
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * This object decorates RecyclerView items, by adding the space required by the header as
     * offset at start.
     */
    class HeaderItemDecoration extends RecyclerView.ItemDecoration {

        private int verticalSpacing, horizontalSpacing;
        private int headerCount;

        RecyclerViewHeader owner;

        public void setHorizontalSpacing(int horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
        }

        public void setVerticalSpacing(int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect,
                                   View view,
                                   RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Only items whose layout position is below `headerCount` get the header's space.
            boolean first = parent.getChildLayoutPosition(view) < headerCount;
            int extraSpacingHeight = first && owner.vertical ? verticalSpacing : 0;
            int extraSpacingWidth = first && !owner.vertical ? horizontalSpacing : 0;

            // A reversed list starts at the bottom or right, so the space goes on that side.
            if (owner.layoutManagerHolder.isReversed()) {
                outRect.bottom = extraSpacingHeight;
                outRect.right = extraSpacingWidth;
            } else {
                outRect.top = extraSpacingHeight;
                outRect.left = extraSpacingWidth;
            }
        }
    }

    /**
     * Helper class to deal with the recyclerView
     */
    static class RecyclerHelper {

        private HeaderItemDecoration decoration;

        @NonNull
        private RecyclerView recyclerView;

        public final void setSpacing(final int height, final int width) {
            if (decoration != null) {
                decoration.setVerticalSpacing(height);
                decoration.setHorizontalSpacing(width);

                // The decorations are invalidated later, and only while the RecyclerView
                // is not computing a layout.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        invalidateDecorations();
                    }
                });
            }
        }

        private void invalidateDecorations() {
            // Checked again because the posted run can still land during a layout. In that case
            // the invalidation is skipped.
            if (!recyclerView.isComputingLayout()) {
                recyclerView.invalidateItemDecorations();
            }
        }

        public final int getScrollOffset(boolean vertical) {
            return vertical ? recyclerView.computeVerticalScrollOffset() : recyclerView.computeHorizontalScrollOffset();
        }

        public final int getScrollRange(boolean vertical) {
            // Content extent minus viewport, which is the largest reachable offset. For example,
            // 2400 - 800 = 1600.
            return vertical ? recyclerView.computeVerticalScrollRange() - recyclerView.getHeight() :
                    recyclerView.computeHorizontalScrollRange() - recyclerView.getWidth();
        }

        public final boolean hasItems() {
            return recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0;
        }

        public boolean interceptTouchEvent(MotionEvent e) {
            return recyclerView.onInterceptTouchEvent(e);
        }

        public boolean handleTouchEvent(MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_POINTER_2_DOWN ||
                    e.getAction() == MotionEvent.ACTION_POINTER_2_UP ||
                    e.getPointerCount() > 1
                    ) {
                return true; //multi-pointer events are consumed without being forwarded
            }

            boolean success = false;
            // Exceptions thrown by the list are printed and reported as not handled (false).
            try {
                success = recyclerView.onTouchEvent(e);
            } catch (Exception framework){
                framework.printStackTrace();
            }
            return success;
        }
    }

    static class LayoutManagerHolder {

        /**
         * Only {@link LinearLayoutManager} and {@link GridLayoutManager} are supported.
         */
        @Nullable
        private LinearLayoutManager linearManager;

        @Nullable
        private GridLayoutManager gridManager;

        /**
         * @return true if the layout manager we have is at the top of the list. Otherwise, false.
         */
        public final boolean isAtTop() {
            // Linear is checked before grid. With neither set, this is false, so the header hides
            // whenever the list has items.
            if (linearManager != null) {
                return linearManager.findFirstVisibleItemPosition() == 0;
            } else if (gridManager != null) {
                return gridManager.findFirstVisibleItemPosition() == 0;
            }
            return false;
        }

        public final boolean isReversed() {
            if (linearManager != null) {
                return linearManager.getReverseLayout();
            } else if (gridManager != null) {
                return gridManager.getReverseLayout();
            }
            // With no supported manager, the list is treated as not reversed.
            return false;
        }
    }
}
