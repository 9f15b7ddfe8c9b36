// Stand-in for Facebook Audience Network 4.x: com.facebook.ads.NativeAd, with the SDK's own obfuscated members: ˊ() is the ad
// icon, ˎ(View) registers the view for interaction; NativeAd.b is the ad image with ˏ() its URL. Nothing in the code
// loads one, so it has no icon and registers nothing.
package com.facebook.ads;

import android.view.View;

public class NativeAd {

    public b ˊ() {
        return null;
    }

    public void ˎ(View view) {
    }

    public static class b {
        private final String url;
        private final int width;
        private final int height;

        public b(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String ˏ() {
            return url;
        }
    }
}
