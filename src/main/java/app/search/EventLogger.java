package app.search;

import android.util.Log;

/**
 * Logs a native ad's click once the user is back from it.
 */
public final class EventLogger {

    private EventLogger() {
    }

    public static void log(com.facebook.ads.internal.util.b click) {
        Log.d(EventLogger.class.getSimpleName(), "click returned: " + click);
    }
}
