// Stand-in for the AerServ SDK: com.aerserv.sdk.AerServBanner, the banner view inflated from layouts, with the SDK's
// own obfuscated member names: ˋ(loader) loads a plain banner (its placement as the text), ˊ() shows the banner,
// ˎ() kills it. Fetches nothing.
package com.aerserv.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;

public class AerServBanner extends FrameLayout {

    public AerServBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void ˋ(AerServLoader loader) {
        removeAllViews();
        TextView ad = new TextView(getContext());
        ad.setText(loader.getPlacement());
        addView(ad);
        if (loader.getEventListener() != null) {
            loader.getEventListener().onEvent(AerServEvent.AD_LOADED, Collections.emptyList());
        }
    }

    public void ˊ() {
        setVisibility(View.VISIBLE);
    }

    public void ˎ() {
        removeAllViews();
    }
}
