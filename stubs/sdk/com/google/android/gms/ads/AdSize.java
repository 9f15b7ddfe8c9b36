// Stand-in for Google Mobile Ads (play-services-ads 11-19): com.google.android.gms.ads.AdSize.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
