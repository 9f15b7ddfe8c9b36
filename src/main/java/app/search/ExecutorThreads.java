package app.search;

import java.util.concurrent.ThreadFactory;

/**
 * The analytics manager's worker thread: a daemon, so it never keeps the app alive.
 */
class ExecutorThreads implements ThreadFactory {
    final AnalyticsManager manager;

    ExecutorThreads(AnalyticsManager manager) {
        this.manager = manager;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "AER-analytics");
        thread.setDaemon(true);
        return thread;
    }
}
