// Stand-in for ExoPlayer 2.8: com.google.android.exoplayer2.source.ads.AdsMediaSource: content with the ads of
// an AdsLoader, shown in the given ad UI view group.
package com.google.android.exoplayer2.source.ads;

import android.view.ViewGroup;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class AdsMediaSource implements MediaSource {

    private final MediaSource contentMediaSource;
    private final AdsLoader adsLoader;
    private final ViewGroup adUiViewGroup;

    public AdsMediaSource(MediaSource contentMediaSource, DataSource.Factory dataSourceFactory, AdsLoader adsLoader, ViewGroup adUiViewGroup) {
        this.contentMediaSource = contentMediaSource;
        this.adsLoader = adsLoader;
        this.adUiViewGroup = adUiViewGroup;
    }

    @Override
    public void prepareSource(SimpleExoPlayer player) {
        contentMediaSource.prepareSource(player);
        adsLoader.attachPlayer(player, adUiViewGroup);
    }

    @Override
    public void releaseSource() {
        adsLoader.detachPlayer();
        contentMediaSource.releaseSource();
    }

    @Override
    public boolean isPlayingAd() {
        return adsLoader.isPlayingAd();
    }
}
