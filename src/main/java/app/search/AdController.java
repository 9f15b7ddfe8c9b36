package app.search;

/**
 * What a full-screen ad activity and its views report to: the ad's load, render and playback, and
 * the pause/resume callback of whatever view plays it.
 */
public interface AdController {
    void onAdLoaded();

    void onAdFailed();

    void onAdFound();

    void setLifecycleCallback(LifecycleCallback callback);

    void onAdReady(LifecycleCallback callback);

    void onStarted();

    void onCompleted();

    void onError();

    void onDestroy();
}
