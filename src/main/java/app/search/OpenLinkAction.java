/*
 * Click action that records the click and then opens the URL carried in the link query parameter
 * of its uri, passing the tracking id along.
 */
package app.search;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.Map;

public class OpenLinkAction extends AdAction {
    private static final String TAG = OpenLinkAction.class.getSimpleName();

    private final Context context;
    private final String trackingId;
    private final Uri uri;
    private final Map<String, String> trackingParams;

    public OpenLinkAction(
            Context context,
            String trackingId,
            Uri uri,
            Map<String, String> trackingParams) {
        this.context = context;
        this.trackingId = trackingId;
        this.uri = uri;
        this.trackingParams = trackingParams;
    }

    @Override
    public void execute() {
        // The click is logged before opening, so it counts even when the link cannot be opened.
        logClick(context, trackingId, trackingParams);
        try {
            // The target comes from the link parameter, not the uri itself; any exception from
            // parsing or opening is logged at debug level and swallowed.
            AdUtils.openUrl(new LinkHandler(), context, Uri.parse(uri.getQueryParameter("link")), trackingId);
        } catch (Exception e) {
            Log.d(TAG, "Failed to open link url: " + uri.toString(), e);
        }
    }

    @Override
    public com.facebook.ads.internal.util.b.a getActionType() {
        return com.facebook.ads.internal.util.b.a.OPEN_LINK;
    }

}
