// Stand-in for the AerServ SDK: com.aerserv.sdk.AerServBanner, the banner view inflated from layouts, with the SDK's
// own obfuscated member names: ˊ() shows the banner, ˎ() kills it. Fetches nothing.
package com.aerserv.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class AerServBanner extends FrameLayout {

    public AerServBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void ˊ() {
        setVisibility(View.VISIBLE);
    }

    public void ˎ() {
        removeAllViews();
    }
}
