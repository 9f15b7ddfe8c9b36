/*
 * Receives each state from ReportTask. On a real change it stores the new state and notifies every
 * pending callback under the queue lock: ON calls onAvailable, any other value calls
 * onUnavailable. Each callback is removed after notification. Repeating the current state notifies
 * no one, but the purge still runs.
 */
package app.search;

import com.moat.analytics.mobile.aer.an;

import java.util.Iterator;

class StateChangeListener implements StateListener {
    final AnalyticsManager manager;

    StateChangeListener(AnalyticsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStateChanged(an newState) {
        if (AnalyticsManager.state != newState) {
            synchronized (AnalyticsManager.pendingState) {
                // Stored before notifying, so callbacks and other threads that read getState
                // already see the new value.
                AnalyticsManager.state = newState;
                Iterator<PendingCallback> iterator = AnalyticsManager.pendingState.iterator();
                while (iterator.hasNext()) {
                    PendingCallback action = iterator.next();
                    if (newState == an.ON) {
                        action.onAvailable();
                    } else {
                        action.onUnavailable();
                    }
                    // Each callback is notified once and then removed; a LazyProxy that still has
                    // to flush on a later ON must be registered again.
                    iterator.remove();
                }
            }
        }
        manager.purge();
    }
}
