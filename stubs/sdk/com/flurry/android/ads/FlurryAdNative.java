// Stand-in for Flurry ads: com.flurry.android.ads.FlurryAdNative. Nothing in the code loads one; it only keeps the
// view it would track.
package com.flurry.android.ads;

import android.view.View;

public class FlurryAdNative {

    private View trackingView;

    public void setTrackingView(View view) {
        trackingView = view;
    }

    public void removeTrackingView() {
        trackingView = null;
    }
}
