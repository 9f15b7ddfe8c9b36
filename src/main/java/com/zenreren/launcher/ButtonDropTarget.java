package com.zenreren.launcher;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.Toast;

import app.search.ContainerCallbacks;
import app.search.DragController;

/**
 * A button that items can be dropped on. It shows while an item it accepts is dragged.
 */
public abstract class ButtonDropTarget extends TextView {
    protected final Launcher launcher;
    protected int highlightColor;
    protected Drawable drawable;

    public ButtonDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        launcher = (Launcher) context;
    }

    protected void setDrawable(int resId) {
        drawable = getResources().getDrawable(resId);
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    protected abstract boolean acceptsDrop(ContainerCallbacks callbacks, Object info);

    abstract void onDrop(DragController.DragObject d);

    public abstract void animateDrop(DragController.DragObject dragObject, PointF vanishPoint);

    protected abstract String getAccessibilityDropConfirmation();

    public void onDragStart(ContainerCallbacks source, Object info) {
        setVisibility(acceptsDrop(source, info) ? VISIBLE : GONE);
    }

    public void onDragEnd() {
        setVisibility(GONE);
    }

    /**
     * The item was let go over this target at x, y: it vanishes into the target, which then takes
     * it, and the target's message shows.
     */
    public boolean drop(DragController.DragObject d, int x, int y) {
        animateDrop(d, new PointF(x, y));
        Toast.makeText(getContext(), getAccessibilityDropConfirmation(), Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Where a dragged view of the given size lands when it shrinks onto this target's icon.
     */
    protected Rect computeTargetPosition(int viewWidth, int viewHeight, int drawableWidth, int drawableHeight) {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        int left = loc[0] + getPaddingLeft();
        int top = loc[1] + (getMeasuredHeight() - drawableHeight) / 2;
        Rect to = new Rect(left, top, left + drawableWidth, top + drawableHeight);
        // The dragged view is scaled down around its centre, so it is offset by half its size.
        to.offset(-(viewWidth - drawableWidth) / 2, -(viewHeight - drawableHeight) / 2);
        return to;
    }
}
