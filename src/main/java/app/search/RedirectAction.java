/*
 * Click action that opens its uri directly with the tracking id and reports the OPEN_LINK type;
 * unlike OpenLinkAction, it records no click in analytics.
 */
package app.search;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class RedirectAction extends AdAction {
    private static final String TAG = RedirectAction.class.getSimpleName();

    private final Context context;
    private final String trackingId;
    private final Uri uri;

    public RedirectAction(
            Context context,
            String trackingId,
            Uri uri) {
        this.context = context;
        this.trackingId = trackingId;
        this.uri = uri;
    }

    @Override
    public void execute() {
        try {
            Log.w("REDIRECTACTION: ",uri.toString());
            // Any exception while opening is logged at debug level and not rethrown.
            AdUtils.openUrl(new LinkHandler(), context, uri, trackingId);
        } catch (Exception e) {
            Log.d(TAG, "Failed to open link url: " + uri.toString(), e);
        }
    }

    @Override
    public com.facebook.ads.internal.util.b.a getActionType() {
        return com.facebook.ads.internal.util.b.a.OPEN_LINK;
    }

}
