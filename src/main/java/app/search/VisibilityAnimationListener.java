/*
 * Keeps a View's visibility in step with its alpha while an animation runs. The view is made
 * VISIBLE at start; on each frame and at the end it is hidden once alpha falls below 0.01 and
 * shown again once alpha rises above it.
 */
package app.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

class VisibilityAnimationListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

    private View view;
    private boolean goneWhenHidden;

    public VisibilityAnimationListener(View view, boolean goneWhenHidden) {
        this.view = view;
        this.goneWhenHidden = goneWhenHidden;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        updateVisibility(view, goneWhenHidden);
    }

    public static void updateVisibility(View view, boolean goneWhenHidden) {
        int newVisibility = goneWhenHidden ? View.GONE : View.INVISIBLE;
        // An alpha of exactly 0.01 matches neither branch and leaves visibility unchanged; the
        // visibility checks skip redundant setVisibility calls.
        if (view.getAlpha() < 0.01f && view.getVisibility() != newVisibility) {
            view.setVisibility(newVisibility);
        } else if (view.getAlpha() > 0.01f && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        updateVisibility(view, goneWhenHidden);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }

}
