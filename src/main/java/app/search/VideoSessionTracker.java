package app.search;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The viewing session of a video ad: when it started and whether its impression was counted.
 */
public final class VideoSessionTracker {
    private static final String TAG = VideoSessionTracker.class.getSimpleName();
    private static final Map<String, Long> sessions = new HashMap<>();

    private VideoSessionTracker() {
    }

    public static synchronized void startSession(String adId, Activity activity, View videoView, MediaPlayer player, boolean autoPlay) {
        if (!sessions.containsKey(adId)) {
            sessions.put(adId, System.currentTimeMillis());
            AdLogger.debug(TAG, "session " + adId + " in " + activity.getClass().getSimpleName() + (autoPlay ? ", autoplay" : ""));
        }
    }

    public static synchronized void recordImpression(String adId) {
        if (sessions.containsKey(adId)) {
            AdLogger.debug(TAG, "impression " + adId);
        }
    }

    public static synchronized void endSession(String adId) {
        Long start = sessions.remove(adId);
        if (start != null) {
            AdLogger.debug(TAG, "session " + adId + " ended after " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
