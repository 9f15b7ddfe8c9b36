package app.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.zenreren.launcher.DragLayer;

/**
 * The floating image of a dragged item.
 */
public class DragView extends View {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int registrationX;
    private final int registrationY;
    private int duration = 300;
    private Rect target;

    public DragView(Context context, View source, Bitmap bitmap, int registrationX, int registrationY,
                    int left, int top, int width, int height, float initialScale) {
        super(context);
        this.bitmap = bitmap;
        this.registrationX = registrationX;
        this.registrationY = registrationY;
        setScaleX(initialScale);
        setScaleY(initialScale);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    /**
     * A copy of a drag's view that flies from vanishPoint into target.
     */
    public DragView(DragController.DragObject dragObject, PointF vanishPoint, Rect target, DragLayer dragLayer) {
        this(dragLayer.getContext(), null, dragObject.dragView.bitmap, 0, 0, 0, 0,
                dragObject.dragView.bitmap.getWidth(), dragObject.dragView.bitmap.getHeight(), 1f);
        this.target = target;
        if (vanishPoint != null) {
            setTranslationX(vanishPoint.x);
            setTranslationY(vanishPoint.y);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    public void moveTo(int touchX, int touchY) {
        setTranslationX(touchX - registrationX);
        setTranslationY(touchY - registrationY);
    }

    public void setColor(int color) {
        paint.setColorFilter(color == 0 ? null : new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        invalidate();
    }

    public void reset() {
        setTranslationX(0);
        setTranslationY(0);
        setAlpha(1f);
    }

    public int getDuration() {
        return duration;
    }

    public Rect getTarget() {
        return target;
    }

    public void cleanup() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
