/*
 * Marker view that cross-fades between two stacked images found by id after inflation.
 * setDrawables loads both images from resources. showPrimary and showSecondary either set alpha
 * and scale at once or animate them over 175 ms, and the primary image also shrinks to half size
 * while hidden. The views are found in onFinishInflate, so the other methods need the layout
 * inflated first.
 */
package com.zenreren.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A page indicator marker that switches between a primary and a secondary image.
 */
public class PageIndicatorMarker extends FrameLayout  {

    /**
     * Records which image was last requested, set as soon as a show call starts even while its
     * animation is still running.
     */
    private boolean primaryActive = false;

    private ImageView primaryImage;
    private ImageView secondaryImage;

    public PageIndicatorMarker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PageIndicatorMarker(Context context) {
        this(context, null);
    }

    public PageIndicatorMarker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        primaryImage = (ImageView) findViewById(R.id.inner);
        secondaryImage = (ImageView) findViewById(R.id.user_icon);
    }

    void setDrawables(int inner, int outer) {
        final Resources res = getResources();
        primaryImage.setImageDrawable(res.getDrawable(inner));
        secondaryImage.setImageDrawable(res.getDrawable(outer));
    }

    /**
     * @param immediate Whether to apply the change at once instead of animating it.
     */
    void showPrimary(boolean immediate) {
        if (immediate) {
            // Cancelling any running animation first stops an earlier 175 ms fade from later
            // overwriting the values set directly here.
            primaryImage.animate().cancel();
            primaryImage.setAlpha(1f);
            primaryImage.setScaleX(1.0f);
            primaryImage.setScaleY(1.0f);
            secondaryImage.animate().cancel();
            secondaryImage.setAlpha(0f);
        } else {
            primaryImage.animate().alpha(1f)
                    .scaleX(1.0f).scaleY(1.0f).setDuration(175).start();
            secondaryImage.animate().alpha(0f).setDuration(175).start();
        }
        primaryActive = true;
    }

    /**
     * @param immediate Whether to apply the change at once instead of animating it.
     */
    void showSecondary(boolean immediate) {
        if (immediate) {
            secondaryImage.animate().cancel();
            secondaryImage.setAlpha(1f);
            primaryImage.animate().cancel();
            primaryImage.setAlpha(0f);
            // Half scale with zero alpha is the hidden state; showPrimary undoes it by restoring
            // scale 1.0.
            primaryImage.setScaleX(0.5f);
            primaryImage.setScaleY(0.5f);
        } else {
            secondaryImage.animate().alpha(1f).setDuration(175).start();
            primaryImage.animate().alpha(0f)
                    .scaleX(0.5f).scaleY(0.5f).setDuration(175).start();
        }
        primaryActive = false;
    }
}
