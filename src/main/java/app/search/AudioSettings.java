package app.search;

import android.content.Context;
import android.media.AudioManager;

/**
 * Whether the device plays sound: its ringer is not silent.
 */
public final class AudioSettings {
    private AudioSettings() {
    }

    public static boolean isAudioEnabled(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio != null && audio.getRingerMode() != AudioManager.RINGER_MODE_SILENT;
    }
}
