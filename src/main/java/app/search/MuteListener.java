package app.search;

/**
 * Told when the user toggles the sound of a video ad.
 */
public interface MuteListener {
    void onMute();

    void onUnmute();
}
