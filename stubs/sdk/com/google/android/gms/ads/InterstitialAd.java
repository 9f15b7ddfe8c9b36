// Stand-in for Google Mobile Ads (play-services-ads 11-19): com.google.android.gms.ads.InterstitialAd. Nothing in the
// code loads one, so it is never loaded and show() has nothing to show.
package com.google.android.gms.ads;

public final class InterstitialAd {

    private AdListener adListener;

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
