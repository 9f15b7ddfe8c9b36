package app.search;

/**
 * Runs its task once the timeout has passed, unless interrupted first.
 */
public class TimeoutThread extends Thread {
    private final Runnable task;
    private final long timeoutMillis;

    public TimeoutThread(Runnable task, long timeoutMillis) {
        this.task = task;
        this.timeoutMillis = timeoutMillis;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            Thread.sleep(timeoutMillis);
        } catch (InterruptedException e) {
            return;
        }
        task.run();
    }
}
