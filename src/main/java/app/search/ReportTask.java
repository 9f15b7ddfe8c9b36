package app.search;

import android.os.Handler;
import android.os.Looper;

import com.moat.analytics.mobile.aer.an;

/**
 * Asks the data source whether tracking is on for its name, and tells the listener on the main
 * thread.
 */
class ReportTask implements Runnable {
    final String name;
    final DataSource2 dataSource;
    final StateListener listener;

    ReportTask(String name, DataSource2 dataSource, StateListener listener) {
        this.name = name;
        this.dataSource = dataSource;
        this.listener = listener;
    }

    @Override
    public void run() {
        an state = an.OFF;
        try {
            Result<String> answer = dataSource.request(name);
            if (answer.isPresent() && "on".equalsIgnoreCase(answer.get())) {
                state = an.ON;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        new Handler(Looper.getMainLooper()).post(new StateNotifyTask(this, state));
    }
}
