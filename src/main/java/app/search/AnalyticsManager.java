/*
 * Holds the shared analytics state and hands it out through the gate interface. The first instance
 * constructed starts one single-thread executor and submits a ReportTask, which delivers new
 * states to a StateChangeListener bound to that instance. The state, active flag and callback
 * queue are static, so every instance reads and feeds the same values. Callbacks added through
 * register wait in the queue until a state change notifies and removes them. Otherwise purge drops
 * them once they are done or stale.
 */
package app.search;

import com.moat.analytics.mobile.aer.an;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

class AnalyticsManager implements AnalyticsGate {
    /**
     * Static so the executor and its report task are started once for the class, however many
     * managers are built.
     */
    private static final AtomicReference<ExecutorService> executorService = new AtomicReference<>();
    /**
     * StateChangeListener drains this queue on a state change and purge trims it, and both hold
     * its lock while iterating.
     */
    static final Queue<PendingCallback> pendingState = new ConcurrentLinkedQueue<>();
    static volatile an state = an.OFF;
    static volatile boolean active = false;

    AnalyticsManager(DataSource2 dataSource) {
        if (executorService.get() == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor(new ExecutorThreads(this));
            // Two constructors can both see null; compareAndSet lets only the one that installs
            // its executor submit the report task.
            if (executorService.compareAndSet(null, executor)) {
                executorService.get().submit(new ReportTask("AER", dataSource, new StateChangeListener(this)));
            }
        }
    }

    // Drops finished callbacks and those older than five minutes; trims the queue when it grows too long.
    final void purge() {
        synchronized (pendingState) {
            long now = System.currentTimeMillis();
            Iterator<PendingCallback> iterator = pendingState.iterator();
            while (iterator.hasNext()) {
                PendingCallback action = iterator.next();
                if (action.isDone()) {
                    iterator.remove();
                } else if (now - action.getTimestamp() >= 300000L) {
                    iterator.remove();
                }
            }
            // Size is at least 15 here, so the five remove() calls always find a head. Example: 17
            // live callbacks lose the five oldest, leaving 12.
            if (pendingState.size() >= 15) {
                for (int i = 0; i < 5; i++) {
                    pendingState.remove();
                }
            }
        }
    }

    @Override
    public an getState() {
        return this.state;
    }

    @Override
    public void register(PendingCallback callback) {
        // Purging first keeps finished or expired callbacks from counting toward the 15-entry trim
        // before the new one is added.
        purge();
        pendingState.add(callback);
    }

    @Override
    public boolean isActive() {
        return this.active;
    }
}
