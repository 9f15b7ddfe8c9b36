// Stand-in for the ExoPlayer 2.8 IMA extension: com.google.android.exoplayer2.ext.ima.ImaAdsLoader. When the player
// prepares its AdsMediaSource it requests the ad tag's ads from the (stand-in) IMA AdsLoader; an empty tag has none.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.android.exoplayer2.SimpleExoPlayer;

public final class ImaAdsLoader implements com.google.android.exoplayer2.source.ads.AdsLoader {

    private final Uri adTagUri;
    private final AdsLoader adsLoader = new AdsLoader();

    public ImaAdsLoader(Context context, Uri adTagUri) {
        this.adTagUri = adTagUri;
    }

    public AdsLoader getAdsLoader() {
        return adsLoader;
    }

    @Override
    public void attachPlayer(SimpleExoPlayer player, ViewGroup adUiViewGroup) {
        if (!TextUtils.isEmpty(adTagUri.toString())) {
            adsLoader.requestAds(adTagUri.toString(), adUiViewGroup);
        }
    }

    @Override
    public void detachPlayer() {
        adsLoader.release();
    }

    @Override
    public boolean isPlayingAd() {
        return adsLoader.isPlayingAd();
    }

    public void release() {
        adsLoader.release();
    }
}
