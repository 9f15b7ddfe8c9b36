package core;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The glow drawn at a pager's edge while it is pulled past its first or last page. It is drawn
 * along the top edge of the canvas; the caller rotates the canvas onto the side.
 */
public class EdgeGlow {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width;
    private int height;
    private float pull;

    public EdgeGlow() {
        paint.setColor(0x33ffffff);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean isFinished() {
        return pull <= 0;
    }

    /**
     * deltaDistance is the pull as a fraction of the page size.
     */
    public void onPull(float deltaDistance) {
        pull = Math.min(1f, pull + Math.abs(deltaDistance));
    }

    public void onRelease() {
        pull = 0;
    }

    /**
     * Returns true while the glow still changes and needs another frame.
     */
    public boolean draw(Canvas canvas) {
        if (pull <= 0) {
            return false;
        }
        canvas.drawRect(0, 0, width, height * 0.1f * pull, paint);
        return false;
    }
}
