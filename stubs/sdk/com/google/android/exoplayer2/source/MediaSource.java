// Stand-in for ExoPlayer 2.8: com.google.android.exoplayer2.source.MediaSource; the stand-in player tells its
// source when it is prepared and released, and asks it whether an ad is playing.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.SimpleExoPlayer;

public interface MediaSource {

    default void prepareSource(SimpleExoPlayer player) {
    }

    default void releaseSource() {
    }

    default boolean isPlayingAd() {
        return false;
    }
}
