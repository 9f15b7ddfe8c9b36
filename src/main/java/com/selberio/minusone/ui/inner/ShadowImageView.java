/*
 * Shows an image over a recolored copy of itself, so the copy shows around the inset original like
 * a drop shadow. The shadow color and four insets come from layout attributes, and every drawable
 * set afterwards is wrapped the same way.
 */
package com.selberio.minusone.ui.inner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import core.R;

@SuppressLint("AppCompatCustomView")
public class ShadowImageView extends ImageView {
    /**
     * Fully transparent by default, so no shadow shows unless a color is set.
     */
    static final int DEFAULT_SHADOW_COLOR = Color.parseColor("#00000000");

    int shadowColor = DEFAULT_SHADOW_COLOR;
    int shadowLeft = 0;
    int shadowRight = 0;
    int shadowTop = 0;
    int shadowBottom = 0;

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowImageView, defStyleAttr, 0);
        shadowColor = a.getColor(0, DEFAULT_SHADOW_COLOR);
        shadowLeft = (int) a.getDimension(2, 0.0f);
        shadowRight = (int) a.getDimension(3, 0.0f);
        shadowTop = (int) a.getDimension(4, 0.0f);
        shadowBottom = (int) a.getDimension(1, 0.0f);
        a.recycle();
        // Rewraps the current drawable now that the shadow color and insets have been read; any
        // wrap made during the superclass constructor saw these fields still at zero.
        setImageDrawable(getDrawable());
    }

    // Layers the original drawable over a tinted copy of itself, offset by the shadow insets.
    @Override
    public void setImageDrawable(@Nullable Drawable originalDrawable) {
        if (originalDrawable != null) {
            // A mutated copy made from the constant state takes the filter, so the original
            // drawable's colors stay unchanged; SRC_ATOP keeps the copy's alpha shape but paints
            // it in shadowColor.
            Drawable drawable = originalDrawable.getConstantState().newDrawable().mutate();
            drawable.setColorFilter(this.shadowColor, PorterDuff.Mode.SRC_ATOP);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable, originalDrawable});
            // Only the original layer is inset; the copy fills the full bounds behind it.
            layerDrawable.setLayerInset(1, this.shadowLeft, this.shadowTop, this.shadowRight, this.shadowBottom);
            super.setImageDrawable(layerDrawable);
            return;
        }
        super.setImageDrawable(null);
    }
}
