package app.search;

import android.media.MediaPlayer;
import android.view.View;

import java.util.Map;

/**
 * Tracks a video ad's playback from the player's events.
 */
public interface PlaybackListener {
    boolean onPlayerEvent(Map<String, String> adData, MediaPlayer mediaPlayer, View view);

    void onEventData(Map<String, Object> data);
}
