// Stand-in for the Appnext native-ads SDK: com.appnext.nativeads.NativeAdView, the frame an ad is shown in.
package com.appnext.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
