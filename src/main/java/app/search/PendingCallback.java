/*
 * Callback the gate holds until a state change; purge drops it when done or older than five
 * minutes.
 */
package app.search;

public interface PendingCallback {
    boolean isDone();

    long getTimestamp();

    void onAvailable();

    void onUnavailable();
}
