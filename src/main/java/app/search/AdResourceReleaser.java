package app.search;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the web view an ad attached to its activity, and frees it and the ad's event handlers when
 * the ad is released.
 */
public final class AdResourceReleaser {
    private static final String TAG = AdResourceReleaser.class.getSimpleName();
    private static final Map<String, BaseWebView> views = new HashMap<>();

    private AdResourceReleaser() {
    }

    public static synchronized void attach(String adId, Activity activity, BaseWebView view) {
        AdLogger.debug(TAG, "attached " + adId + " to " + activity.getClass().getSimpleName());
        views.put(adId, view);
    }

    public static void activate(String adId) {
        AdLogger.debug(TAG, "active " + adId);
    }

    public static void release(String adId) {
        BaseWebView view;
        synchronized (AdResourceReleaser.class) {
            view = views.remove(adId);
        }
        AdEventDispatcher.unregisterAll(adId);
        if (view != null) {
            view.destroy();
        }
    }
}
