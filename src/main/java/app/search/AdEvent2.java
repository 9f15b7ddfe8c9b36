package app.search;

import com.moat.analytics.mobile.aer.MoatAdEventType;

/**
 * One playback event of a tracked video ad: its type, the playhead (ms) and the volume.
 */
class AdEvent2 {
    static final Integer UNKNOWN_PLAYHEAD = Integer.MIN_VALUE;
    MoatAdEventType type;
    Integer playhead;
    final double volume;

    AdEvent2(MoatAdEventType type, Integer playhead, double volume) {
        this.type = type;
        this.playhead = playhead;
        this.volume = volume;
    }
}
