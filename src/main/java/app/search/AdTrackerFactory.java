package app.search;

import android.view.View;

/**
 * Makes the trackers of a video ad and of an ad's web session.
 */
public abstract class AdTrackerFactory {
    public abstract PlaybackListener createVideoTracker(String ad);

    public abstract ScriptBridge createAdSession(View adView, String ad);
}
