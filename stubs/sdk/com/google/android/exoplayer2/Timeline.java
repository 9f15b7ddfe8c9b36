// Stand-in for ExoPlayer 2.8: com.google.android.exoplayer2.Timeline.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
