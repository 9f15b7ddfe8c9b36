// Stand-in for Google Mobile Ads (play-services-ads 11-19): com.google.android.gms.ads.formats.NativeAppInstallAd (see NativeAd).
package com.google.android.gms.ads.formats;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

public class NativeAppInstallAd extends NativeAd {

    private final VideoController videoController = new VideoController();

    public NativeAppInstallAd(Context context, String adUnitId, String body, AdListener adListener) {
        super(context, adUnitId, body, adListener);
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public NativeAd.Image getIcon() {
        return image;
    }

    public Double getStarRating() {
        return null;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
