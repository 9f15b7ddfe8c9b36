package app.search;

/**
 * How long a full-screen ad must play before it counts as viewed. onFinished tells it once the
 * playback has reached that time.
 */
public class AdTimer {
    static final int DEFAULT_DURATION = 30;
    private static final String TAG = AdTimer.class.getSimpleName();
    private final int duration;
    private long startTime;
    private boolean finished;

    public AdTimer(int duration) {
        this.duration = duration;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        finished = false;
    }

    public int getDuration() {
        return duration;
    }

    public void onFinished() {
        if (!finished) {
            finished = true;
            AdLogger.debug(TAG, "viewed after " + (System.currentTimeMillis() - startTime) + " ms");
        }
    }
}
