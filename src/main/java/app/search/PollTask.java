package app.search;

/**
 * Reads a player's progress every 200 ms for as long as the tracker wants it.
 */
class PollTask implements Runnable {
    final PlayerAdTracker<?> tracker;

    PollTask(PlayerAdTracker<?> tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        if (tracker.trackProgress()) {
            tracker.handler.postDelayed(this, 200L);
        } else {
            tracker.logMessage("Stopped polling.");
        }
    }
}
