/*
 * Exposes the analytics state and an active flag, and accepts callbacks that wait for a state
 * change.
 */
package app.search;

interface AnalyticsGate {
    com.moat.analytics.mobile.aer.an getState();

    void register(PendingCallback action);

    boolean isActive();
}
