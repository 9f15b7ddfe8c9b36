// Stand-in for ExoPlayer 2.8: com.google.android.exoplayer2.source.MediaSourceEventListener.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
