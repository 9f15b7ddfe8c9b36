/*
 * Factory whose video and ad-session trackers ignore all input: the media tracker returns false
 * and the bridge does nothing.
 */
package app.search;

import android.view.View;

public class NoOpBridgeFactory extends AdTrackerFactory {

    @Override
    public PlaybackListener createVideoTracker(String ad) {
        return new NoOpMediaTracker();
    }

    @Override
    public ScriptBridge createAdSession(View adView, String ad) {
        return new NoOpScriptBridge();
    }

}
