package app.search;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A click listener that ignores further clicks on the same view within the given interval.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private final long minimumInterval;
    private final Map<View, Long> lastClicks = new WeakHashMap<>();

    public DebouncedClickListener(long minimumIntervalMillis) {
        this.minimumInterval = minimumIntervalMillis;
    }

    public abstract void onDebouncedClick(View view);

    @Override
    public void onClick(View view) {
        Long previous = lastClicks.get(view);
        long now = SystemClock.uptimeMillis();
        lastClicks.put(view, now);
        if (previous == null || now - previous > minimumInterval) {
            onDebouncedClick(view);
        }
    }
}
