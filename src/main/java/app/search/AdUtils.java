package app.search;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * Helpers of the native ads: opening an ad's link and the debug log.
 */
public final class AdUtils {
    private static final String TAG = AdUtils.class.getSimpleName();

    private AdUtils() {
    }

    public static void openUrl(LinkHandler handler, Context context, Uri uri, String trackingId) {
        Log.d(TAG, "open " + uri + " for " + trackingId);
        handler.open(context, uri);
    }

    public static void logDebug(Context context, String message) {
        Log.d(TAG, context.getPackageName() + ": " + message);
    }
}
