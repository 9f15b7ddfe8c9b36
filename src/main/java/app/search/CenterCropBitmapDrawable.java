/*
 * A bitmap drawable that draws its bitmap center-cropped into its bounds. onBoundsChange builds a
 * scale-and-translate matrix that fills the bounds while keeping the aspect ratio, and draw clips
 * to the stored bounds and paints the bitmap through that matrix.
 */
package app.search;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class CenterCropBitmapDrawable extends BitmapDrawable {
    private Matrix imageMatrix;
    private Rect clipBounds;
    private int lastHeight;

    public CenterCropBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);

        imageMatrix = new Matrix();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The matrix is recomputed only when the height grows past the largest seen so far and a
        // bitmap exists; shorter bounds keep the earlier matrix and clip.
        if (!(bounds.height() > lastHeight && getBitmap() != null)) {
            return;
        }

        clipBounds = bounds;
        lastHeight = bounds.height();

        Bitmap b = getBitmap();
        RectF bmpRect = new RectF(0, 0, b.getWidth(), b.getHeight());


        float bmpW = bmpRect.width();
        float bmpH = bmpRect.height();

        float rectW = bounds.width();
        float rectH = bounds.height();

        float scale;

        float dx = 0;
        float dy = 0;

        // Cross-multiplied aspect comparison: a 200x100 bitmap in 100x100 bounds gives 20000 >
        // 10000, so scale = 100 / 100 = 1 and dx = (100 - 200) / 2 = -50, centring the overflow.
        if ((bmpW * rectH) > (rectW * bmpH)) {
            scale = rectH / bmpH;
            dx = (rectW - (bmpW * scale)) * 0.5f;
        } else {
            scale = rectW / bmpW;
            dy = (rectH - (bmpH * scale)) * 0.5f;
        }

        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(dx + bounds.left, dy + bounds.top);
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        if (clipBounds != null) {
            canvas.clipRect(clipBounds);
        }

        canvas.drawColor(Color.TRANSPARENT);

        if (getBitmap() != null) {
            canvas.drawBitmap(getBitmap(), imageMatrix, null);
        }

        canvas.restoreToCount(saveCount);
    }
}
