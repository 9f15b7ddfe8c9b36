/*
 * Holds the tab TextViews of a CategorizedPageIndicator and restyles them when the selected page
 * changes. setSelectedTab reads each tab's category id from the shared
 * CategorizedPagedView.pageIds list by child index; those ids are put there by the indicator's
 * addMarker. It first gives every tab a dimmed style and then a highlighted style to the selected
 * tab. setScrollPosition only records scroll progress and requests a redraw, and isScrollable
 * always reports false.
 */
package com.zenreren.launcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.search.DisplayUtils;
import app.search.IndicationInterpolator;

/**
 * Strip holding the tab views of a {@link CategorizedPageIndicator}.
 */
public class CategorizedPageIndicatorStrip extends LinearLayout {

    /**
     * Index last passed to setSelectedTab.
     */
    private int selectedTab;
    private float scrollOffset;
    private int scrollPage;
    /**
     * Page last reached with a scroll offset of exactly zero.
     */
    private int settledPage;
    private IndicationInterpolator indicationInterpolator = IndicationInterpolator
            .create(1);

    public CategorizedPageIndicatorStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategorizedPageIndicatorStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replacing the interpolator invalidates the strip so it is redrawn.
     */
    void setIndicationInterpolator(IndicationInterpolator interpolator) {
        indicationInterpolator = interpolator;
        invalidate();
    }

    /**
     * Update the look of the tabs so that the given one is shown as selected.
     *
     * @param position the tab position that should be selected.
     */
    public void setSelectedTab(final int position) {
        this.selectedTab = position;

        final float density = getResources().getDisplayMetrics().density;

        Drawable dr;

        final float selectedImageSize = getResources().getDimension(R.dimen.pageIndicatorIconSize);

        // Whole-pixel icon size used for both the dimmed and the selected icon bounds.
        final int selectedImageSizePixels = getResources().getDimensionPixelSize(R.dimen.pageIndicatorIconSize);

        DisplayMetrics metrics = new DisplayMetrics();
        Workspace.getLauncher().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // First pass: every tab gets the unselected look, and the selected one is then overwritten
        // after the loop.
        for (int i = 0; i < getChildCount(); ++i) {

            TextView tab = (TextView) getChildAt(i);

            int pageId = -404;

            // Tabs with no entry in pageIds, for example when pageIds is shorter than the child
            // count, fall back to −404 and the default icon.
            if (i < CategorizedPagedView.pageIds.size() && i >= 0) {
                pageId = CategorizedPagedView.pageIds.get(i);
            }

            // Uses a different mapping from addMarker: −200 has its own icon, and ids from 100 to
            // 900 use the "_tab" drawables.
            switch (pageId) {
                case -300:
                    dr = getResources().getDrawable(R.drawable.category_m300);
                    break;
                case -200:
                    dr = getResources().getDrawable(R.drawable.category_m200_tab);
                    break;
                case 100:
                    dr = getResources().getDrawable(R.drawable.category_100_tab);
                    break;
                case 200:
                    dr = getResources().getDrawable(R.drawable.category_200_tab);
                    break;
                case 300:
                    dr = getResources().getDrawable(R.drawable.category_300_tab);
                    break;
                case 400:
                    dr = getResources().getDrawable(R.drawable.category_400_tab);
                    break;
                case 500:
                    dr = getResources().getDrawable(R.drawable.category_500_tab);
                    break;
                case 600:
                    dr = getResources().getDrawable(R.drawable.category_600_tab);
                    break;
                case 700:
                    dr = getResources().getDrawable(R.drawable.category_700_tab);
                    break;
                case 800:
                    dr = getResources().getDrawable(R.drawable.category_800_tab);
                    break;
                case 900:
                    dr = getResources().getDrawable(R.drawable.category_900_tab);
                    break;
                default:
                    dr = getResources().getDrawable(R.drawable.category_default_tab);
                    break;
            }

            // Drawable alpha 128 and view alpha 0.5 together draw the icon at roughly a quarter of
            // full opacity.
            dr.setAlpha(128);
            // Bounds are required, because setCompoundDrawables uses the drawable's own bounds.
            dr.setBounds(0, 0, selectedImageSizePixels, selectedImageSizePixels);
            tab.setCompoundDrawablePadding(
                    DisplayUtils.dpToPx(4.5f, metrics));

            tab.setCompoundDrawables(dr, null, null, null);
            tab.setTextColor(Color.GRAY);
            tab.setAlpha(0.5f);

            // Overrides the 20 sp pixel size from CategorizedPageIndicator.createMarkerView with
            // 18 sp times DisplayUtils' scale factor.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.getScaleFactor(getContext()) * 18);
            tab.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        }

        // position must be a valid child index; otherwise getChildAt returns null and the styling
        // calls below fail.
        TextView tab = (TextView) getChildAt(position);

        int pageId = -404;

        if (position < CategorizedPagedView.pageIds.size() && position >= 0) {
            pageId = CategorizedPagedView.pageIds.get(position);
        }

        switch (pageId) {
            case -300:
                dr = getResources().getDrawable(R.drawable.category_m300);
                break;
            case -200:
                dr = getResources().getDrawable(R.drawable.category_m200_tab);
                break;
            case 100:
                dr = getResources().getDrawable(R.drawable.category_100_tab);
                break;
            case 200:
                dr = getResources().getDrawable(R.drawable.category_200_tab);
                break;
            case 300:
                dr = getResources().getDrawable(R.drawable.category_300_tab);
                break;
            case 400:
                dr = getResources().getDrawable(R.drawable.category_400_tab);
                break;
            case 500:
                dr = getResources().getDrawable(R.drawable.category_500_tab);
                break;
            case 600:
                dr = getResources().getDrawable(R.drawable.category_600_tab);
                break;
            case 700:
                dr = getResources().getDrawable(R.drawable.category_700_tab);
                break;
            case 800:
                dr = getResources().getDrawable(R.drawable.category_800_tab);
                break;
            case 900:
                dr = getResources().getDrawable(R.drawable.category_900_tab);
                break;
            default:
                dr = getResources().getDrawable(R.drawable.category_default_tab);
                break;
        }

        // The selected tab gets a full-opacity icon, white text and view alpha 1.
        dr.setAlpha(255);
        dr.setBounds(0, 0, selectedImageSizePixels, selectedImageSizePixels);
        tab.setCompoundDrawablePadding(
                DisplayUtils.dpToPx(4.5f, metrics));

        tab.setCompoundDrawables(dr, null, null, null);
        tab.setTextColor(Color.WHITE);
        tab.setAlpha(1f);

        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.getScaleFactor(getContext()) * 18);
        tab.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
    }

    /**
     * Update the scroll position of the strip, to indicate the current scroll offset.
     *
     * @param position the tab position from which the offset originates.
     * @param offset the scroll offset.
     */
    public void setScrollPosition(final int position, final float offset) {
        scrollPage = position;
        scrollOffset = offset;
        // settledPage changes only when a call reports offset 0. For example, a scroll from page 2
        // to 3 reports (2, 0.4), (2, 0.9) and then (3, 0), which sets settledPage to 3.
        if (offset == 0 && settledPage != scrollPage) {
            settledPage = scrollPage;
        }
        invalidate();
    }

    /**
     * @return always false; the strip has no scrollable tabs.
     */
    public boolean isScrollable() {
        return false;
    }
}
