package app.search;

/**
 * Called when a DelayedRunner reaches its deadline.
 */
public interface TimerCallback {
    void onTimeout(DelayedRunner runner);
}
