// Stand-in for ExoPlayer 2.8: com.google.android.exoplayer2.upstream.DataSource.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
