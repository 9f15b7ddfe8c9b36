package app.search;

import android.os.Handler;

/**
 * One-shot timer on a Handler. Rescheduling moves the deadline without posting again, and the
 * single pending post re-arms itself for the remaining time.
 */
public class DelayedRunner implements Runnable {
    private boolean active = false;
    private boolean scheduled;
    /**
     * Bound to the looper of the thread that constructs this object.
     */
    private Handler handler = new Handler();
    private long deadline;
    private TimerCallback callback;

    public void setCallback(TimerCallback callback) {
        this.callback = callback;
    }

    public void schedule(long delayMillis) {
        // Uses wall-clock time, so a change to the system clock shifts when the deadline is
        // reached.
        long now = System.currentTimeMillis();
        active = true;

        // Update to when we want to real timer expire.
        deadline = now + delayMillis;

        // Schedule it if it isn't already.
        if (!scheduled) {
            // Example: schedule(500) at t=0, then schedule(500) at t=300. The post fires at 500,
            // sees the deadline of 800 and reposts for 300.
            handler.postDelayed(this, (deadline - now));
            scheduled = true;
        }
    }

    public void cancel() {
        // Just reset the deadline.  This will be ignored on the timer callback.
        deadline = 0;
        active = false;
    }

    @Override
    public void run() {
        // Ok, we're in the delayed callback now.
        scheduled = false;

        // If the deadline has been set to zero, we were cancelled.
        if (deadline != 0) {
            // Get the current time.  It may be later than the one we were scheduled
            // with if other events were being processed while were spinning around
            // the loop.
            long now = System.currentTimeMillis();

            if (deadline > now) {
                // Not yet at the deadline. Reschedule the runnable for the remaining time.
                handler.postDelayed(this, Math.max(0, deadline - now));
                scheduled = true;
            } else {
                // clear active so if an event occurs during the callback, it can be scheduled again
                active = false;

                // Call back to user code.
                if (callback != null)
                    callback.onTimeout(this);
            }
        }
    }

    public boolean isActive() {
        return active;
    }
}
