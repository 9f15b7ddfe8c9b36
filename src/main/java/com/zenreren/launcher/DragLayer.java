package com.zenreren.launcher;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.search.DragController;
import app.search.DragView;

/**
 * The layer dragged views float in. While a drag is under way it takes every touch and hands it to
 * the launcher's DragController.
 */
public class DragLayer extends InsettableFrameLayout {

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private DragController dragController() {
        return ((Launcher) getContext()).getDragController();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragController().isDragging() || super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragController().isDragging()) {
            dragController().onTouchEvent(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).customPosition) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
            }
        }
    }

    /**
     * Moves view from where it floats into the target of to, then runs onComplete.
     */
    public void animateView(DragView from, DragView to, int duration, TimeInterpolator interpolator,
                            final Runnable onComplete, int animationEndStyle, View anchor) {
        Rect target = to.getTarget();
        from.animate()
                .translationX(target != null ? target.left : from.getTranslationX())
                .translationY(target != null ? target.top : from.getTranslationY())
                .setDuration(duration)
                .setInterpolator(interpolator)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (onComplete != null) {
                            onComplete.run();
                        }
                    }
                });
    }

    /** A child placed at x, y of the layer when customPosition is set. */
    public static class LayoutParams extends InsettableFrameLayout.LayoutParams {
        public int x;
        public int y;
        public boolean customPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
