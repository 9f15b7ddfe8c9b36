package core;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose interpolator can be changed between scrolls.
 */
public class PageScroller {
    private final Context context;
    private Scroller scroller;

    public PageScroller(Context context) {
        this.context = context;
        scroller = new Scroller(context);
    }

    /**
     * Takes effect from the next scroll; a running scroll is ended where it is.
     */
    public void setInterpolator(final TimeInterpolator interpolator) {
        int x = scroller.getCurrX();
        int y = scroller.getCurrY();
        scroller = new Scroller(context, interpolator instanceof Interpolator ? (Interpolator) interpolator
                : new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        return interpolator.getInterpolation(input);
                    }
                });
        scroller.startScroll(x, y, 0, 0, 0);
        scroller.abortAnimation();
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    public void abortAnimation() {
        scroller.abortAnimation();
    }

    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    public int getCurrX() {
        return scroller.getCurrX();
    }

    public int getCurrY() {
        return scroller.getCurrY();
    }

    public int getFinalX() {
        return scroller.getFinalX();
    }

    public void setFinalX(int newX) {
        scroller.setFinalX(newX);
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        scroller.startScroll(startX, startY, dx, dy, duration);
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }
}
