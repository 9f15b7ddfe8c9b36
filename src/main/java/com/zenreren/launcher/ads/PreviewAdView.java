/*
 * A LinearLayout that inflates R.layout.ad_preview_view into itself. The shorter constructors
 * delegate to the three-argument one, so every construction path inflates the layout.
 */
package com.zenreren.launcher.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zenreren.launcher.R;

/**
 *
 * Preview Ad
 *
 */

public class PreviewAdView extends LinearLayout {

    public PreviewAdView(Context context) {
        this(context, null);
    }

    public PreviewAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.ad_preview_view, this);
    }

}
