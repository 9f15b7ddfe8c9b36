package app.search;

import android.os.Bundle;

/**
 * The running state of one VisibilityTest: since when the view has been visible enough, and
 * whether the test has already passed.
 */
class TrackedVisibilityTest {
    private final VisibilityTest test;
    private final com.facebook.ads.internal.b.c statistics;
    private double visibleSinceMs = -1;
    private double lastUpdateMs = -1;
    private boolean passed;

    TrackedVisibilityTest(VisibilityTest test) {
        this.test = test;
        this.statistics = new com.facebook.ads.internal.b.c();
    }

    TrackedVisibilityTest(VisibilityTest test, Bundle state) {
        this.test = test;
        this.statistics = (com.facebook.ads.internal.b.c) state.getSerializable("STATISTICS");
        this.visibleSinceMs = state.getDouble("VISIBLE_SINCE", -1);
        this.passed = state.getBoolean("PASSED");
    }

    Bundle saveState() {
        Bundle state = new Bundle();
        state.putSerializable("STATISTICS", statistics);
        state.putDouble("VISIBLE_SINCE", visibleSinceMs);
        state.putBoolean("PASSED", passed);
        return state;
    }

    void update(double nowMs, double visibleFraction) {
        if (passed) {
            return;
        }
        if (lastUpdateMs >= 0) {
            statistics.b(nowMs, nowMs - lastUpdateMs);
        }
        lastUpdateMs = nowMs;
        statistics.a(nowMs, visibleFraction);
        boolean visible = test.requireFullyVisible ? visibleFraction >= 1.0 : visibleFraction >= test.threshold;
        if (!visible) {
            visibleSinceMs = -1;
            return;
        }
        if (visibleSinceMs < 0) {
            visibleSinceMs = nowMs;
        }
        if (nowMs - visibleSinceMs >= test.durationMs) {
            passed = true;
            test.onResult(true, true, statistics);
        }
    }
}
