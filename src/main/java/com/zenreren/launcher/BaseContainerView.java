package com.zenreren.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A full-screen container whose content stays clear of the system bars. contentBounds is the area
 * inside the insets, empty until the first insets arrive.
 */
public abstract class BaseContainerView extends FrameLayout {
    protected final Rect contentBounds = new Rect();
    private final Rect insets = new Rect();

    public BaseContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInsets(Rect newInsets) {
        insets.set(newInsets);
        updateBounds();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds();
    }

    private void updateBounds() {
        if (getWidth() > 0) {
            contentBounds.set(insets.left, insets.top, getWidth() - insets.right, getHeight() - insets.bottom);
            onInsetsChanged(contentBounds, insets);
        }
    }

    /**
     * boundsInner is the content area, insets the system-bar sizes on each side.
     */
    public abstract void onInsetsChanged(Rect boundsInner, Rect insets);
}
