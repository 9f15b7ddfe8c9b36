package app.search;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeAgoTest {
    private static final long MINUTE = 60_000L;

    @Test
    public void largestUnitWinsAndUnderAMinuteIsZeroMinutes() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        assertEquals(" 2 d ago", TimeAgo.formatElapsed(context, now - 2 * 24 * 60 * MINUTE - 5 * 60 * MINUTE));
        assertEquals(" 3 h ago", TimeAgo.formatElapsed(context, now - 3 * 60 * MINUTE - 10 * MINUTE));
        assertEquals(" 7 m ago", TimeAgo.formatElapsed(context, now - 7 * MINUTE - 1000));
        assertEquals("0 m ago", TimeAgo.formatElapsed(context, now - 1000));
    }
}
