/*
 * Runs doInBackground once on a new thread while a separate timeout thread delivers a timeout
 * result if nothing was delivered first. Subclasses report through deliverResult, which keeps only
 * the first result under a lock and hands it to the callback on another thread; callers can
 * instead poll with awaitResult. setTimeout and setResultCallback belong before execute, since the
 * timeout is read when execute starts and the callback fires only when the result is first set.
 */
package app.search;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TimedTask<P, R> implements Executable<P, R> {
    protected long timeoutMillis = 1000;
    private ResultListener<R> resultCallback = null;
    private final Object lock = new Object();
    /**
     * Volatile so awaitResult's polling and the timeout check see a result written by another
     * thread.
     */
    private volatile TaskResult<R> result = null;
    private final AtomicBoolean started = new AtomicBoolean(false);

    protected abstract void doInBackground(P... params);

    @Override
    public final void execute(final P... params) {
        if (!this.started.compareAndSet(false, true)) {
            // deliverResult keeps the first result, so during an unfinished first run this failure
            // becomes that run's result; after a result it is ignored.
            deliverResult(TaskResult.failure("This task has already been run"));
            return;
        }
        TimeoutThread timeoutThread = new TimeoutThread(new Runnable() {
            @Override
            public void run() {
                if (TimedTask.this.result == null) {
                    TimedTask.this.deliverResult(TaskResult.timeout());
                }
            }
        }, this.timeoutMillis);
        timeoutThread.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                TimedTask.this.doInBackground(params);
            }
        }).start();
    }

    public boolean isRunning() {
        return this.started.get() && this.result == null;
    }

    public Executable<P, R> setResultCallback(ResultListener<R> resultListener) {
        this.resultCallback = resultListener;
        return this;
    }

    public Executable<P, R> setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public TaskResult<R> awaitResult() {
        while (this.result == null) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                // Recording an error result ends the loop on the next check.
                deliverResult(TaskResult.error("Thread to wait for result was interrupted"));
            }
        }
        return this.result;
    }

    // Only the first result is kept; later ones are ignored.
    protected TaskResult<R> deliverResult(TaskResult<R> result) {
        TaskResult<R> taskResult;
        synchronized (this.lock) {
            if (this.result == null) {
                this.result = result;
                if (this.resultCallback != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TimedTask.this.resultCallback.onResult(TimedTask.this.result);
                        }
                    }).start();
                }
            }
            taskResult = this.result;
        }
        return taskResult;
    }
}
