package app.search;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.Map;

/**
 * An app-install ad's click: logged as a store click, then the app's store page opens.
 */
public class StoreAction extends AdAction {
    private static final String TAG = StoreAction.class.getSimpleName();
    private final Context context;
    private final String trackingId;
    private final Uri uri;
    private final Map<String, String> params;

    public StoreAction(Context context, String trackingId, Uri uri, Map<String, String> params) {
        this.context = context;
        this.trackingId = trackingId;
        this.uri = uri;
        this.params = params;
    }

    @Override
    public void execute() {
        logClick(context, trackingId, params);
        try {
            AdUtils.openUrl(new LinkHandler(), context, Uri.parse("market://details?id=" + uri.getQueryParameter("store_id")), trackingId);
        } catch (Exception e) {
            Log.d(TAG, "Failed to open store for: " + uri.toString(), e);
        }
    }

    @Override
    public com.facebook.ads.internal.util.b.a getActionType() {
        return com.facebook.ads.internal.util.b.a.OPEN_LINK;
    }
}
