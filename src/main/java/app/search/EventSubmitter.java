package app.search;

import android.content.Context;

/**
 * Each run processes at most one event, so the caller must schedule it again for every event.
 */
public class EventSubmitter implements Runnable {

    /**
     * Application Context accessor.
     */
    private Context appContext;

    /**
     * Queue from which events are taken.
     */
    private EventQueue eventQueue;

    /**
     * Flag to be set when thread is interrupted.
     */
    private boolean interrupted;


    private String getTag() {
        return EventSubmitter.class.getSimpleName();
    }

    /**
     * Create an instance of this class.
     *
     * @param context           The context within which this object operates.
     * @param eventQueue        The queue to take events from.
     */
    public EventSubmitter(
            Context context,
            EventQueue eventQueue
    ) {
        // Both arguments are checked before assignment, so invalid input fails at construction.
        Preconditions.requireContext(context,
                Preconditions.concatenate(getTag(), "EventSubmitter", "context"));
        Preconditions.checkNotNull(
                Preconditions.concatenate(getTag(), "EventSubmitter", "client"), eventQueue);

        this.appContext = context;
        this.eventQueue = eventQueue;
        this.interrupted = false;
    }

    @Override
    public void run() {
        try {
            // Take Event from queue and process it.
            eventQueue.processNextEvent();
        } catch (InterruptedException e) {
            // Set flag to true when interrupted.
            this.interrupted = true;
            Thread.currentThread().interrupt();
            // The interrupt status is restored and logged, and run returns normally.
            LogUtil.logError(getTag(), "Event submitter failed to retrieve event from queue");
        }
    }
}
