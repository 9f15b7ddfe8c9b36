/*
 * Wraps a video view for one ad and forwards its playback events to an AdEventListener2 and an
 * AdTracker. Each EventListener field reacts to one event class: one marks the video ready and
 * reports onAdReady, the others report completion, an error or a video impression. autoStart works
 * only after the ready event sets videoReady, and logImpression sends one tracker impression until
 * reset clears started. reset calls the view once more and then returns every field to its initial
 * empty state.
 */
package app.search;

import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.ads.VideoStartReason;

import java.util.HashMap;

import org.json.JSONObject;

public class NativeVideoAd extends AdViewBase
{
    //region Fields
    @Nullable
    protected Context context;

    @Nullable
    protected com.facebook.ads.internal.view.o_2 videoView;

    @Nullable
    private AdEventListener2 listener;

    @Nullable
    private AdTracker tracker;

    @Nullable
    private String adId;

    @Nullable
    private String trackingUrl;

    @Nullable
    private com.facebook.ads.internal.util.ak videoProgress;

    @Nullable
    protected JSONObject jsonPayload;

    /**
     * Each event of its class becomes onAdCompleted; with no listener it is ignored.
     */
    private final EventListener<com.facebook.ads.internal.view.d.a.b> completionListener = new EventListener<com.facebook.ads.internal.view.d.a.b>()
    {
        @Override
        public void onEvent(com.facebook.ads.internal.view.d.a.b b)
        {
            if(listener == null)
            {
                return;
            }
            listener.onAdCompleted(NativeVideoAd.this);
        }

        @Override
        public Class<com.facebook.ads.internal.view.d.a.b> getEventClass()
        {
            return com.facebook.ads.internal.view.d.a.b.class;
        }
    };

    private final EventListener<com.facebook.ads.internal.view.d.a.l> readyListener = new EventListener<com.facebook.ads.internal.view.d.a.l>() {

        @Override
        public void onEvent(com.facebook.ads.internal.view.d.a.l l)
        {
            // Set before the listener check, so autoStart works even when no listener is attached.
            videoReady = true;
            if(listener == null)
            {
                return;
            }

            listener.onAdReady(NativeVideoAd.this);
        }

        @Override
        public Class<com.facebook.ads.internal.view.d.a.l> getEventClass()
        {
            return com.facebook.ads.internal.view.d.a.l.class;
        }
    };

    private final EventListener<com.facebook.ads.internal.view.d.a.d> startListener = new EventListener<com.facebook.ads.internal.view.d.a.d>()
    {
        @Override
        public void onEvent(com.facebook.ads.internal.view.d.a.d d)
        {
            if(listener == null)
            {
                return;
            }
            // Each event of this class is reported as onAdError with a fixed error constant.
            listener.onAdError(NativeVideoAd.this, com.facebook.ads.e.ˋ);
        }

        @Override
        public Class<com.facebook.ads.internal.view.d.a.d> getEventClass()
        {
            return com.facebook.ads.internal.view.d.a.d.class;
        }
    };

    private final EventListener<com.facebook.ads.internal.view.d.a.a> impressionListener = new EventListener<com.facebook.ads.internal.view.d.a.a>()
    {
        @Override
        public Class<com.facebook.ads.internal.view.d.a.a> getEventClass()
        {
            return com.facebook.ads.internal.view.d.a.a.class;
        }

        @Override
        public void onEvent(com.facebook.ads.internal.view.d.a.a a)
        {
            // Listener and tracker are checked separately, so either reports without the other;
            // the tracker gets adId and an empty map.
            if(listener != null)
            {
                listener.onVideoImpression(NativeVideoAd.this);
            }
            if(tracker != null)
            {
                tracker.trackVideoImpression(adId, new HashMap<>());
            }
        }
    };

    /**
     * Set only by readyListener and cleared by reset; autoStart refuses to run while it is false.
     */
    private boolean videoReady = false;
    /**
     * Lets logImpression send one tracker impression until reset clears it.
     */
    private boolean started = false;
    //endregion

    protected void logImpression()
    {
        // With no tracker nothing is sent and started stays false, so a later call with a tracker
        // can still log.
        if(tracker == null)
        {
            return;
        }
        if(started)
        {
            return;
        }

        started = true;

        tracker.trackImpression(adId, new HashMap<>());
        if(listener != null)
        {
            listener.onImpressionLogged(NativeVideoAd.this);
        }
    }

    public boolean autoStart()
    {
        // Returns false without touching the view until the ready event has arrived and a view
        // exists.
        if(!videoReady || videoView == null)
        {
            return false;
        }

        // A positive value from videoProgress is handed to the view before the start call; zero or
        // a null progress object skips this.
        if(videoProgress != null && videoProgress.ˊॱ() > 0)
        {
            videoView.ˊ(videoProgress.ˊॱ());
        }
        videoView.ˎ(VideoStartReason.AUTO_STARTED);
        return true;
    }

    public void reset()
    {
        // The view is called once more before its reference is dropped; afterwards autoStart
        // returns false until a new ready event.
        if(videoView != null)
        {
            videoView.ॱॱ();
        }
        listener = null;
        tracker = null;
        trackingUrl = null;
        videoReady = false;
        adId = null;
        videoView = null;
        videoProgress = null;
        jsonPayload = null;
        context = null;
        started = false;
    }
}
