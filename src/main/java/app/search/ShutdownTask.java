package app.search;

/**
 * A Runnable that contains what needs to be done in order to shut down a tracker.
 */
class ShutdownTask implements Runnable {
    /**
     * Runs at most once per session. session is set to null after end, so a second run throws
     * NullPointerException.
     */
    final BaseAdTracker tracker;

    ShutdownTask(final BaseAdTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.logMessage("Shutting down.");
        tracker.session.end();
        tracker.session = null;
    }
}
