package app.search;

import android.util.Log;
import android.view.View;

/**
 * Tracks the web view of one ad from its page load on.
 */
class WebAdTracker {
    private final String placementId;

    WebAdTracker(View view, String placementId, boolean pageLoaded, StateListener listener, String sessionId) {
        this.placementId = placementId;
    }

    void start() {
        Log.d("WebAdTracker", "Started tracking " + placementId);
    }
}
