package app.search;

/**
 * Told when the user taps an enabled skip button.
 */
public interface SkipListener {
    void onSkip();
}
