/*
 * PlaybackListener that returns false for every player event and ignores event data maps.
 */
package app.search;

import android.media.MediaPlayer;
import android.view.View;

import java.util.Map;

class NoOpMediaTracker implements PlaybackListener {

    @Override
    public boolean onPlayerEvent(Map<String, String> adData, MediaPlayer mediaPlayer, View view) {
        return false;
    }

    @Override
    public void onEventData(Map<String, Object> p0) {

    }
}
