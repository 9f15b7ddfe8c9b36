package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * The shadow shown behind a pressed icon: the pressed icon's bitmap, drawn around the icon with
 * getExtraSize() pixels to spare.
 */
public class DragPreviewView extends View {
    private static final int EXTRA_DP = 8;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int extraSize;
    private Bitmap bitmap;

    public DragPreviewView(Context context) {
        super(context);
        extraSize = Math.round(EXTRA_DP * context.getResources().getDisplayMetrics().density);
        setAlpha(0f);
    }

    public int getExtraSize() {
        return extraSize;
    }

    /**
     * Sets the bitmap to show (null hides it); true if it changed.
     */
    public boolean updateBitmap(Bitmap newBitmap) {
        if (newBitmap == bitmap) {
            return false;
        }
        bitmap = newBitmap;
        if (bitmap == null) {
            setAlpha(0f);
        }
        invalidate();
        return true;
    }

    /**
     * Places the shadow over the icon, in the coordinates of the icon's parent.
     */
    public void attachTo(View icon, ViewGroup parent) {
        float left = parent.getLeft() + icon.getLeft() + (icon.getWidth() - getWidth()) / 2f;
        float top = parent.getTop() + icon.getTop() + icon.getPaddingTop() - extraSize / 2f;
        setTranslationX(left);
        setTranslationY(top);
    }

    public void show() {
        animate().alpha(1f).setDuration(150).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f, paint);
        }
    }
}
