/*
 * Inflates the preview ad layout into this LinearLayout and looks up its headline, image, body and
 * native content ad views once. The views are kept in final fields, so subclasses and other
 * classes in this package can fill them with ad content.
 */
package com.selberio.plusi.ui.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.selberio.plusi.R;

public class PreviewAdView extends LinearLayout {

    protected final NativeContentAdView adView;
    protected final TextView headlineView;
    protected final ImageView imageView;
    protected final TextView bodyView;

    public PreviewAdView(Context context) {
        this(context, null);
    }

    public PreviewAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewAdView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come first, since each lookup below searches the views it has just
        // attached to this layout.
        View.inflate(context, R.layout.layout_preview_ad_view, this);
        headlineView = findViewById(R.id.headline);
        imageView = findViewById(R.id.image);
        bodyView = findViewById(R.id.content);
        adView = findViewById(R.id.ad_view);
    }
}
