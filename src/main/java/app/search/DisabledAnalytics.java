/*
 * Gate fixed at OFF and inactive; it drops registered callbacks, so they are never notified.
 */
package app.search;

import com.moat.analytics.mobile.aer.an;

class DisabledAnalytics implements AnalyticsGate{

    @Override
    public void register(PendingCallback p0) {

    }

    @Override
    public an getState() {
        return an.OFF;
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
