package app.search;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.moat.analytics.mobile.aer.MoatAdEventType;
import com.moat.analytics.mobile.aer.an;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks the playback of one video ad: turns its events into reports while analytics is on, and
 * ends its session once the ad completes or stops.
 */
abstract class BaseAdTracker<T> {
    protected static final MoatAdEventType[] quartileEvents = {MoatAdEventType.AD_EVT_FIRST_QUARTILE,
            MoatAdEventType.AD_EVT_MID_POINT, MoatAdEventType.AD_EVT_THIRD_QUARTILE};
    private final String name;
    private final ActivityHost activityHost;
    private final AnalyticsGate analyticsGate;
    protected WeakReference<View> viewReference = new WeakReference<>(null);
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final Map<MoatAdEventType, Integer> firedEvents = new HashMap<>();
    Session session = new Session();
    private boolean stopped;

    /**
     * The time a tracked ad played.
     */
    static class Session {
        private final long start = System.currentTimeMillis();

        void end() {
            Log.d("BaseAdTracker", "session of " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    BaseAdTracker(String name, ActivityHost activityHost, AnalyticsGate analyticsGate) {
        this.name = name;
        this.activityHost = activityHost;
        this.analyticsGate = analyticsGate;
    }

    protected JSONObject processEvent(AdEvent2 event) {
        JSONObject report = new JSONObject();
        try {
            report.put("type", event.type.name());
            report.put("playhead", event.playhead);
            report.put("volume", event.volume);
        } catch (JSONException e) {
            logMessage("Bad event: " + e.getMessage());
        }
        if (event.type == MoatAdEventType.AD_EVT_COMPLETE || event.type == MoatAdEventType.AD_EVT_STOPPED) {
            stopped = true;
            handler.post(new ShutdownTask(this));
        }
        return report;
    }

    protected boolean isStopped() {
        return stopped;
    }

    protected double getVolume() {
        View view = viewReference.get();
        if (view == null) {
            return 0;
        }
        AudioManager audio = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max > 0 ? (double) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / max : 0;
    }

    protected void dispatchEvent(AdEvent2 event) {
        JSONObject report = processEvent(event);
        if (analyticsGate.getState() == an.ON) {
            logMessage("Event: " + report);
        }
    }

    protected void startPolling() {
        logMessage("Started polling.");
    }

    void logMessage(String message) {
        Log.d("BaseAdTracker", name + ": " + message);
    }

    /**
     * Whether the playhead is within the last half second of the video.
     */
    protected boolean reachedEnd(int position, int duration) {
        return duration - position <= 500;
    }
}
