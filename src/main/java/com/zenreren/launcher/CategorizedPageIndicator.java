/*
 * Shows category pages as a horizontally scrolling row of icon-and-text tabs that follows a
 * CategorizedPagedView. addMarker builds each tab and finds its category id by matching the tab
 * text against the launcher's category registry. It records that id in the shared static
 * CategorizedPagedView.pageIds list and inserts the tab into the strip at the same index, so strip
 * children and pageIds must always be added and removed together. Scrolls of the paged view reach
 * ScrollListener, which updates the strip and scrolls this view, and a tab click makes the tab's
 * index the current page. setCategorizedPagedView must be called before tab clicks or
 * layout-driven scrolling can work, because both use the paged view.
 */
package com.zenreren.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Map;

import app.search.DisplayUtils;

/**
 * Tabbed page indicator where the page titles are shown as text views.
 */
public class CategorizedPageIndicator extends HorizontalScrollView {
    private static final String TAG
            = CategorizedPageIndicator.class.getSimpleName();

    protected CategorizedPageIndicatorStrip strip;
    /**
     * Tab text size: 20 sp converted to pixels once in the constructor, then applied with
     * COMPLEX_UNIT_PX in createMarkerView.
     */
    private final float textSize;

    private CategorizedPagedView pagedView;

    private int activeMarker;

    private int[] pageLocation = new int[2];

    private ArrayList<TextView> markers = new ArrayList<TextView>();

    private TabClickListener clickListener = new TabClickListener();

    private int maxTabs;
    /**
     * Padding in raw pixels on all four sides of each tab; it does not scale with density.
     */
    private final int markerPadding = 10;

    /**
     * Where the current gesture went down, compared against on ACTION_UP to tell a tap from a
     * drag.
     */
    private float touchDownX = 0, touchDownY = 0;

    public CategorizedPageIndicator(Context context) {
        this(context, null);
    }

    public CategorizedPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategorizedPageIndicator(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        // Converts using the current display metrics, so a font scale of 1.0 on a density-3 screen
        // gives 60 px.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics());

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PageIndicator, defStyle, 0);

        // Reads the first attribute of the PageIndicator styleable and falls back to 15 when the
        // layout does not set it.
        maxTabs = a.getInteger(0, 15);

        pageLocation[0] = 0;
        pageLocation[1] = 0;
        // The TypedArray must be recycled once the reads above are done.
        a.recycle();
        // Only a start padding is set here. onSizeChanged replaces both paddings when the strip
        // reports itself scrollable.
        setPaddingRelative((int) getResources().getDimension(
                R.dimen.border_default), 0, 0, 0);
        // Stretches the strip to at least this view's width, so a few short tabs still fill the
        // row.
        setFillViewport(true);

        // The strip is the single child a HorizontalScrollView allows, and every tab is added to
        // it rather than to this view.
        strip = new CategorizedPageIndicatorStrip(context, attrs);
        addView(strip, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // A layout with animateLayoutChanges gives this view a LayoutTransition; one made in code
        // has none.
        if (getLayoutTransition() != null) getLayoutTransition().setDuration(175);

        // Returning true here stops the HorizontalScrollView's own onTouchEvent from seeing the
        // event, so consumed moves never drag-scroll the row. Scrolling then comes only from
        // scrollToPage.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "ontouch called for horizontal scrollview event.getAction(): " + event.getAction());

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // A release more than 10 px from the down point on either axis is
                        // consumed. For example, down at (100, 50) and up at (108, 61) gives dy =
                        // 11, so the release is consumed. A release within 10 px returns false and
                        // default handling runs.
                        if (Math.abs(event.getX() - touchDownX) > 10 ||
                                Math.abs(event.getY() - touchDownY) > 10){
                            // Horizontal scroll is maybe happening
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Consume move events so the scroll view does not handle them.
                        return true;
                }

                return false;
            }
        });
    }

    /**
     * The tab's category id is whichever registry entry has this text as its name in the device
     * language, falling back to its English name. The id picks the tab's icon and is stored in
     * pageIds, which the strip later reads to restyle tabs.
     */
    void addMarker(int markerIndex, String markerText, boolean isReordering) {

        Log.d(TAG, "addMarker");

        TextView marker = createMarkerView(markerText);

        // Kept when no registry name matches. It is not one of the switch cases below, so the tab
        // gets the default icon.
        int viewIndex = -404;

        for (Map.Entry<Integer, Map<String, String>> entry : Workspace.getLauncher().categoryRegistry.getGroupIdNameMap().entrySet()) {
            // Each registry value maps a language code to a display name, looked up here by the
            // current locale's language.
            String pageName = entry.getValue().get(getContext().getResources().getConfiguration().locale.getLanguage());

            if(pageName == null) {
                // Entries with no name in the device language are compared by their English name
                // instead.
                pageName = entry.getValue().get("en");
            }

            if (pageName.equals(markerText)) {
                viewIndex = entry.getKey();
                // The first match in the map's iteration order wins, so duplicate names resolve to
                // whichever id is reached first.
                break;
            }
        }

        // Every marker records its page id, even one already known (such as -404), and inserting
        // at markerIndex keeps pageIds in the same order as the strip's children. setSelectedTab
        // reads ids by child index.
        CategorizedPagedView.pageIds.add(markerIndex, viewIndex);

        Drawable dr;

        // The icons chosen here are temporary: every setSelectedTab call replaces all tab icons
        // with the strip's own per-id drawables.
        switch (viewIndex){
            case -300:
                dr = getResources().getDrawable(R.drawable.category_m300);
                break;
            case 100:
                dr = getResources().getDrawable(R.drawable.category_100);
                break;
            case 200:
                dr = getResources().getDrawable(R.drawable.category_200);
                break;
            case 300:
                dr = getResources().getDrawable(R.drawable.category_300);
                break;
            case 400:
                dr = getResources().getDrawable(R.drawable.category_400);
                break;
            case 500:
                dr = getResources().getDrawable(R.drawable.category_500);
                break;
            case 600:
                dr = getResources().getDrawable(R.drawable.category_600);
                break;
            case 700:
                dr = getResources().getDrawable(R.drawable.category_700);
                break;
            case 800:
                dr = getResources().getDrawable(R.drawable.category_800);
                break;
            case 900:
                dr = getResources().getDrawable(R.drawable.category_900);
                break;
            default:
                dr = getResources().getDrawable(R.drawable.category_default);
                break;

        }

        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first,
        // here to a fixed 50×50 px.
        dr.setBounds(0, 0, 50, 50);

        DisplayMetrics metrics = new DisplayMetrics();
        Workspace.getLauncher().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // 8 dp gap between icon and text, converted with the launcher window's display metrics.
        marker.setCompoundDrawablePadding(
                DisplayUtils.dpToPx(8f, metrics));

        marker.setCompoundDrawables(dr, null, null, null);
        // One listener is shared by all tabs; it finds the clicked tab by comparing identities
        // with the strip's children.
        marker.setOnClickListener(clickListener);

        // Uses the same index as the pageIds insertion above, keeping the tab and its id at
        // matching positions.
        strip.addView(marker, markerIndex);
    }

    /**
     * Inserts the i-th name at index i. If the strip already holds two tabs, adding ["A", "B"]
     * puts A at 0 and B at 1, and the old tabs move to 2 and 3.
     */
    void addMarkers(ArrayList<String> markers, boolean isReordering) {

        Log.d(TAG, "addMarkers");

        for (int i = 0; i < markers.size(); i++) {
            addMarker(i, markers.get(i), isReordering);
        }
    }

    void removeMarker(int markerIndex, boolean isReordering) {

        if (strip.getChildCount() > 0) {
            // Clamps the index into [0, count − 1]. With 3 tabs, index 7 removes tab 2 and index
            // −1 removes tab 0. An empty strip is left unchanged.
            markerIndex = Math.max(0,
                    Math.min(strip.getChildCount() - 1, markerIndex));

            strip.removeViewAt(markerIndex);

            //Remove the page id entry from our list
            if (CategorizedPagedView.pageIds.size() > markerIndex){
                CategorizedPagedView.pageIds.remove(markerIndex);
            }
        }
    }

    /**
     * Clears the views and their pageIds entries.
     */
    void removeAllMarkers(boolean isReordering) {
        strip.removeAllViews();
        // Clearing pageIds together with the children restarts the index pairing from empty.
        CategorizedPagedView.pageIds.clear();
    }

    void setActiveMarker(int activePage) {

        activeMarker = activePage;

        // The strip dims every tab, then highlights this one, so activePage must be a valid child
        // index.
        strip.setSelectedTab(activePage);
    }

    public void setCategorizedPagedView(final CategorizedPagedView pv) {

        this.pagedView = pv;
        // Each call registers one more ScrollListener with the given view.
        pagedView.addScrollListener(new ScrollListener());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Pads both ends by half of the remaining width, so the first and last tabs can scroll to
        // the middle. For example, with w = 1080, a first-tab start of 0 and a left margin of 10,
        // the start padding is 540 − 10 = 530.
        if (strip.isScrollable() && strip.getChildCount() > 0) {
            View mostLeftChild = strip.getChildAt(0);
            View mostRightChild = strip.getChildAt(strip.getChildCount() - 1);
            int leftPaddingWidth = (w - DisplayUtils
                    .getStartPosition(mostLeftChild)) / 2
                    - DisplayUtils.getLeftMargin(mostLeftChild);
            int rightPaddingWidth = (w - DisplayUtils
                    .getStartPosition(mostRightChild)) / 2
                    - DisplayUtils.getRightMargin(mostRightChild);

            strip.setMinimumWidth(strip.getMeasuredWidth());

            ViewCompat.setPaddingRelative(this, leftPaddingWidth, getPaddingTop(),
                    rightPaddingWidth, getPaddingBottom());

            // Lets tabs keep drawing inside the added padding while scrolled.
            setClipToPadding(false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // After any position or size change, re-scroll so the paged view's current tab is placed
        // again with zero offset. This is skipped until a paged view is attached.
        if (changed && pagedView != null) {
            scrollToPage(pagedView.getCurrentPage(), 0);
        }
    }

    protected TextView createMarkerView(CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setPadding(markerPadding, markerPadding, markerPadding,
                markerPadding);

        // The strip is a LinearLayout, so tabs need its LayoutParams: width wraps the text and
        // icon, and height fills the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        textView.setLayoutParams(params);

        return textView;
    }

    /**
     * Receives the index of the page at the left of the visible pair and the fraction scrolled
     * toward the next page.
     */
    class ScrollListener implements CategorizedPagedView.PageScrollListener {
        @Override
        public void onPageScrolled(int position, float scrollOffset,
                                   int scrollOffsetPixels) {

            final int numTabs = strip.getChildCount();
            // Positions outside the current tabs are ignored, which covers pages scrolled before
            // their tabs exist.
            if (numTabs == 0 || position < 0 || position >= numTabs) {
                return;
            }
            strip.setScrollPosition(position, scrollOffset);
            scrollToPage(position, scrollOffset);
        }
    }

    class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // A tab's child index is its page index, because tabs are inserted in page order.
            for (int i = 0; i < strip.getChildCount(); i++) {
                if (v == strip.getChildAt(i)) {
                    pagedView.setCurrentPage(i);
                    return;
                }
            }
        }
    }

    /**
     * Scrolls this view so the tab for position, moved by scrollOffset toward the next tab, lands
     * at a computed x. A position outside the tabs, or an empty strip, does nothing.
     */
    private void scrollToPage(final int position, final float scrollOffset) {
        final int numTabs = strip.getChildCount();
        if (numTabs == 0 || position < 0 || position >= numTabs) {
            return;
        }
        final boolean rtl = DisplayUtils.isRtl(this);

        final View firstTab;
        final View selectedChild;
        final int selectedWidth;
        int extra;

        // In right-to-left layouts, page 0 is the last child and progress runs the other way, so
        // the offset is mirrored.
        final float dirOffset = rtl ? 1 - scrollOffset : scrollOffset;
        if (rtl) {
            firstTab = strip.getChildAt(numTabs - 1);
            selectedChild = strip.getChildAt(numTabs - position - 1);
        } else {
            firstTab = strip.getChildAt(0);
            selectedChild = strip.getChildAt(position);
        }

        selectedWidth = DisplayUtils.getWidth(selectedChild)
                + DisplayUtils.getHorizontalPadding(selectedChild);
        // At a settled page in left-to-right layout, dirOffset is 0 and extra is 0. In
        // right-to-left layout, a settled page gives dirOffset 1, so extra is the tab's full width
        // plus horizontal padding.
        extra = (int) (selectedWidth * dirOffset);

        // While between two tabs, scale the selected tab's half width and margin.
        if (0 < dirOffset && dirOffset < 1) {
            View nextSelectedChild;
            if (rtl) {
                nextSelectedChild = strip.getChildAt(numTabs - position - 2);
            } else {
                nextSelectedChild = strip.getChildAt(position + 1);
            }
            final int leftPart = DisplayUtils.getWidth(selectedChild) / 2
                    + DisplayUtils.getRightMargin(selectedChild);
            final int rightPart = (DisplayUtils.getWidth(nextSelectedChild) / 2 + DisplayUtils
                    .getLeftMargin(nextSelectedChild));
            // Between tabs, extra becomes twice the selected tab's half width plus its right
            // margin, scaled by progress. For example, width 200, right margin 10 and offset 0.25
            // give round(220 × 0.25) = 55.
            extra = Math.round(leftPart * 2 * dirOffset);
        }

        final int scrollX;
        if (rtl) {
            final int firstRightMargin = DisplayUtils.getRightMargin(firstTab);
            final int selectedRightMargin = DisplayUtils.getRightMargin(selectedChild);
            final int firstWidth = (DisplayUtils.getWidth(firstTab) + firstRightMargin);
            final int selectedWidth2 = (DisplayUtils.getWidth(selectedChild) + selectedRightMargin);
            scrollX = DisplayUtils.getRightEdge(selectedChild) - DisplayUtils.getLeftMargin(selectedChild) - extra - 35;
        } else {
            final int firstLeftMargin = DisplayUtils.getLeftMargin(firstTab);
            final int selectedLeftMargin = DisplayUtils.getLeftMargin(selectedChild);
            final int firstWidth = (DisplayUtils.getWidth(firstTab) + firstLeftMargin);
            final int selectedWidth3 = (DisplayUtils.getWidth(selectedChild) + selectedLeftMargin);
            // For example, in left-to-right layout a settled tab with right edge 400 and left
            // margin 10 gives 400 − 10 + 0 − 35 = 355.
            scrollX = DisplayUtils.getRightEdge(selectedChild) - selectedLeftMargin + extra - 35;
        }
        // HorizontalScrollView clamps scrollTo to its scrollable range, so a negative result lands
        // at 0.
        scrollTo(scrollX, 0);

    }
}
