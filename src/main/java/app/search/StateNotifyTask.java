/*
 * Delivers one state value to the ReportTask's listener. Any exception from the listener goes to
 * ErrorReporter instead of escaping the thread that runs this task.
 */
package app.search;

import com.moat.analytics.mobile.aer.an;

class StateNotifyTask implements Runnable {
    final ReportTask task;
    final an newState;

    StateNotifyTask(ReportTask task, an newState) {
        this.task = task;
        this.newState = newState;
    }

    @Override
    public void run() {
        try {
            task.listener.onStateChanged(newState);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
