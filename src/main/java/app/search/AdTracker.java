package app.search;

import android.content.Context;

import java.util.Map;

/**
 * Reports a native ad's impressions.
 */
public class AdTracker {
    private final Context context;

    public AdTracker(Context context) {
        this.context = context;
    }

    public void trackImpression(String adId, Map<String, String> params) {
        AnalyticsEngine.getInstance(context).logEvent(adId, params, "impression", com.facebook.ads.internal.g.h.IMMEDIATE);
    }

    public void trackDelayedImpression(String adId, Map<String, String> params) {
        AnalyticsEngine.getInstance(context).logEvent(adId, params, "delayed_impression", com.facebook.ads.internal.g.h.DEFERRED);
    }

    public void trackVideoImpression(String adId, Map<String, String> params) {
        AnalyticsEngine.getInstance(context).logEvent(adId, params, "video_impression", com.facebook.ads.internal.g.h.IMMEDIATE);
    }
}
