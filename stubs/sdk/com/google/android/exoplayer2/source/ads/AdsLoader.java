// Stand-in for ExoPlayer 2.8: com.google.android.exoplayer2.source.ads.AdsLoader, which AdsMediaSource attaches
// to the player that prepares it.
package com.google.android.exoplayer2.source.ads;

import android.view.ViewGroup;

import com.google.android.exoplayer2.SimpleExoPlayer;

public interface AdsLoader {

    void attachPlayer(SimpleExoPlayer player, ViewGroup adUiViewGroup);

    void detachPlayer();

    boolean isPlayingAd();
}
