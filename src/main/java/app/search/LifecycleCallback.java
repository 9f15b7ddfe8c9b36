package app.search;

/**
 * Pauses and resumes the view that plays an ad, following its activity.
 */
public interface LifecycleCallback {
    void onPause();

    void onResume();
}
