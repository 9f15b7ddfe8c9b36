package com.zenreren.launcher;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.search.DragView;

/**
 * The layer dragged views float in.
 */
public class DragLayer extends InsettableFrameLayout {

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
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
}
