/*
 * Draws the view's image through a BitmapShader clipped to a rounded rectangle, with an optional
 * solid fill behind it and an optional stroked border on top. Each image setter turns the current
 * drawable into a bitmap. setup then configures the paints, derives the drawing rects from size
 * and padding, and fits the shader matrix for a center crop. Paints and rects are shared by setup
 * and onDraw, so changes to size, padding, border width, overlay or image rerun setup, while
 * color-only changes just update a paint and invalidate.
 */
package com.selberio.minusone.ui.inner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import core.R;

public class RoundedImageView extends ImageView {
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    /**
     * Area the fill, bitmap and border are all drawn in: the content rect, inset by the border
     * unless the border overlays the image.
     */
    private final RectF borderRect = new RectF();
    /**
     * Content area inside the padding, rebuilt by setup from the current size.
     */
    private final RectF drawableRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint fillPaint = new Paint();

    private int borderColor = Color.BLACK;

    private int borderWidth = 0;

    /**
     * Zero means no fill, and onDraw then skips the fill pass.
     */
    private int fillColor = 0;

    private Bitmap bitmap;

    private BitmapShader shader;

    private int bitmapWidth;

    private int bitmapHeight;

    private float borderRadius;

    private ColorFilter colorFilter;

    /**
     * Set when init runs at the end of each constructor; until then setup only records needsSetup.
     */
    private boolean ready;

    private boolean needsSetup;

    private boolean borderOverlay;

    private boolean disableCircular;

    /**
     * Radius in pixels shared by the fill, bitmap and border rounded rects; the default 0 gives
     * square corners.
     */
    private float cornerRadius;

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RoundedImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Attributes are read by index from the styleable array; the defaults give no border, a
        // black border color, no overlay, no fill and square corners.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.RoundedImageView, defStyle, 0);
        this.borderWidth = a.getDimensionPixelSize(2, 0);
        this.borderColor = a.getColor(0, Color.BLACK);
        this.borderOverlay = a.getBoolean(1, false);
        this.fillColor = a.getColor(4, 0);
        this.cornerRadius = (float) a.getDimensionPixelSize(3, 0);
        a.recycle();
        init();
    }

    private void init() {
        // Calls super because the override below accepts CENTER_CROP but never passes it on, so
        // only this call actually applies the scale type.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        this.ready = true;
        // Fields without initializers keep values written during the superclass constructor, so an
        // image set from there has already set needsSetup, and the deferred setup runs now.
        if (this.needsSetup) {
            setup();
            this.needsSetup = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        // Always reports CENTER_CROP to match the shader matrix, whatever the superclass holds.
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other scale type throws; CENTER_CROP itself is accepted but not forwarded.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", new Object[]{scaleType}));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only false is accepted, and even false is not forwarded to the superclass.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When disabled, initializeBitmap has cleared the bitmap and the plain ImageView drawing
        // is used.
        if (this.disableCircular) {
            super.onDraw(canvas);
        } else if (this.bitmap != null) {
            // Order matters: the fill comes first so it shows through transparent bitmap pixels,
            // then the bitmap, then the border stroke on top.
            if (this.fillColor != 0) {
                canvas.drawRoundRect(this.borderRect, this.cornerRadius, this.cornerRadius, this.fillPaint);
            }
            canvas.drawRoundRect(this.borderRect, this.cornerRadius, this.cornerRadius, this.bitmapPaint);
            // The stroke is centered on borderRect's edge, so half its width lies outside that
            // rect; setup's inset keeps it within the content rect when borderOverlay is false.
            if (this.borderWidth > 0) {
                canvas.drawRoundRect(this.borderRect, this.cornerRadius, this.cornerRadius, this.borderPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // setup needs a nonzero size, so it reruns whenever the size changes.
        setup();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Padding moves the content rect, so the rects and shader matrix must be rebuilt.
        setup();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        setup();
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public void setBorderColor(@ColorInt int borderColor) {
        if (borderColor != this.borderColor) {
            this.borderColor = borderColor;
            // Only the paint color depends on this, so invalidating is enough without a full
            // setup.
            this.borderPaint.setColor(this.borderColor);
            invalidate();
        }
    }

    @Deprecated
    public void setBorderColorResource(@ColorRes int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    @Deprecated
    public int getFillColor() {
        return this.fillColor;
    }

    @Deprecated
    public void setFillColor(@ColorInt int fillColor) {
        if (fillColor != this.fillColor) {
            this.fillColor = fillColor;
            this.fillPaint.setColor(fillColor);
            invalidate();
        }
    }

    @Deprecated
    public void setFillColorResource(@ColorRes int fillColorRes) {
        setFillColor(getContext().getResources().getColor(fillColorRes));
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth != this.borderWidth) {
            this.borderWidth = borderWidth;
            // Width affects both the stroke and the borderRect inset, so setup must rerun.
            setup();
        }
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay != this.borderOverlay) {
            this.borderOverlay = borderOverlay;
            // Overlay decides whether borderRect is inset, so setup must rerun.
            setup();
        }
    }

    public void setDisableCircularTransformation(boolean disableCircularTransformation) {
        if (this.disableCircular != disableCircularTransformation) {
            this.disableCircular = disableCircularTransformation;
            // Converts or clears the bitmap for the new mode and reruns setup.
            initializeBitmap();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Each image setter reconverts the new drawable so the shader draws the current image.
        initializeBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initializeBitmap();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        initializeBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        initializeBitmap();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compared by reference; the filter is applied only to bitmapPaint, not passed to the
        // superclass.
        if (cf != this.colorFilter) {
            this.colorFilter = cf;
            applyColorFilter();
            invalidate();
        }
    }

    @Override
    public ColorFilter getColorFilter() {
        return this.colorFilter;
    }

    private void applyColorFilter() {
        // bitmapPaint is final, but it is still null if this runs during the superclass
        // constructor, before field initializers have run.
        if (this.bitmapPaint != null) {
            this.bitmapPaint.setColorFilter(this.colorFilter);
        }
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is used as is, with no drawing step.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap.Config config = DEFAULT_BITMAP_CONFIG;
            Bitmap bitmap;
            // A ColorDrawable is drawn into a fixed 2x2 bitmap, and the shader matrix later scales
            // it to cover the rect.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, config);
            } else {
                // Other drawables use their intrinsic size; a width or height of zero or less
                // makes createBitmap throw, which ends in the catch and a null bitmap.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
            }
            Canvas canvas = new Canvas(bitmap);
            // The bounds span the whole bitmap so that draw fills all of it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void initializeBitmap() {
        // While disabled, no bitmap is kept, so onDraw falls back to the superclass drawing.
        if (this.disableCircular) {
            this.bitmap = null;
        } else {
            this.bitmap = getBitmapFromDrawable(getDrawable());
        }
        setup();
    }

    private void setup() {
        // Defer until the constructor has finished initializing the view.
        if (!this.ready) {
            this.needsSetup = true;
            return;
        }
        // Proceeds when either dimension is nonzero; a 0x0 view waits for onSizeChanged.
        if (getWidth() != 0 || getHeight() != 0) {
            if (this.bitmap == null) {
                // With nothing to shade, only a redraw is requested, and onDraw draws nothing on
                // the rounded path.
                invalidate();
                return;
            }
            this.shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.bitmapPaint.setAntiAlias(true);
            this.bitmapPaint.setShader(this.shader);
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setAntiAlias(true);
            this.borderPaint.setColor(this.borderColor);
            this.borderPaint.setStrokeWidth((float) this.borderWidth);
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.fillPaint.setAntiAlias(true);
            this.fillPaint.setColor(this.fillColor);
            this.bitmapHeight = this.bitmap.getHeight();
            this.bitmapWidth = this.bitmap.getWidth();
            this.drawableRect.set(calculateBounds());
            // Half the smaller side minus the border width: a 100x80 content rect with a 4 px
            // border gives min(38, 48) = 38.
            this.borderRadius = Math.min((this.drawableRect.height() - ((float) this.borderWidth)) / 2.0f, (this.drawableRect.width() - ((float) this.borderWidth)) / 2.0f);
            this.borderRect.set(this.drawableRect);
            // Insets by the width minus 1: a 4 px border on a 0..100 rect gives 3..97, and the
            // stroke centered there spans 1..99 inside the content rect.
            if (!this.borderOverlay && this.borderWidth > 0) {
                this.borderRect.inset(((float) this.borderWidth) - 1.0f, ((float) this.borderWidth) - 1.0f);
            }
            applyColorFilter();
            // The matrix depends on borderRect and the bitmap size, so it is computed only after
            // both are set.
            updateShaderMatrix();
            invalidate();
        }
    }

    private RectF calculateBounds() {
        // Padding larger than the size gives an inverted rect, for example width 10 with 8 px
        // padding on each side gives left 8 and right 2.
        return new RectF((float) getPaddingLeft(), (float) getPaddingTop(), (float) (getWidth() - getPaddingRight()), (float) (getHeight() - getPaddingBottom()));
    }

    // Scales the bitmap to cover the border rect (center crop) and centers it.
    private void updateShaderMatrix() {
        float dy = 0.0f;
        float dx = 0.0f;
        this.shaderMatrix.set(null);
        float scale;
        // Cross-multiplied aspect comparison without division; true when the bitmap is relatively
        // wider than the rect.
        if (((float) this.bitmapWidth) * this.borderRect.height() > this.borderRect.width() * ((float) this.bitmapHeight)) {
            // Wider bitmap: scale to the rect height and center horizontally. For a 200x100 bitmap
            // in a 100x100 rect, scale is 1 and dx = (100 - 200) / 2 = -50, so 50 px are cropped
            // on each side.
            scale = this.borderRect.height() / ((float) this.bitmapHeight);
            dx = (this.borderRect.width() - (((float) this.bitmapWidth) * scale)) * 0.5f;
        } else {
            // Otherwise scale to the rect width and center vertically; here the scaled height is
            // at least the rect height, so dy is zero or negative.
            scale = this.borderRect.width() / ((float) this.bitmapWidth);
            dy = (this.borderRect.height() - (((float) this.bitmapHeight) * scale)) * 0.5f;
        }
        this.shaderMatrix.setScale(scale, scale);
        // Each offset has 0.5 added and is cast to int to land on whole pixels, then is shifted to
        // borderRect's top-left corner because the shader works in view coordinates.
        this.shaderMatrix.postTranslate(((float) ((int) (0.5f + dx))) + this.borderRect.left, ((float) ((int) (dy + 0.5f))) + this.borderRect.top);
        this.shader.setLocalMatrix(this.shaderMatrix);
    }
}
