/*
 * Receives each new analytics state reported for the gate.
 */
package app.search;

import com.moat.analytics.mobile.aer.an;

interface StateListener {
    void onStateChanged(an newState);
}
