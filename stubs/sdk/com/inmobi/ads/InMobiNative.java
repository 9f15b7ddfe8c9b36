// Stand-in for the InMobi SDK 6.x: com.inmobi.ads.InMobiNative. Nothing in the code loads one; binding a view and
// reporting a click have no ad server to reach.
package com.inmobi.ads;

import android.view.View;

import java.util.Map;

public class InMobiNative {

    public static void bind(View view, InMobiNative nativeAd) {
    }

    public static void unbind(View view) {
    }

    public void reportAdClickAndOpenLandingPage(Map<String, String> params) {
    }
}
