package app.search;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * The action of an ad's click URI, by its host: "store", "open_link", "schedule", else a redirect.
 */
public final class AdActionFactory {

    private AdActionFactory() {
    }

    public static AdAction create(Context context, String trackingId, Uri uri, Map<String, String> params) {
        if (uri == null) {
            return null;
        }
        String host = uri.getAuthority();
        if ("store".equals(host)) {
            return new StoreAction(context, trackingId, uri, params);
        } else if ("open_link".equals(host)) {
            return new OpenLinkAction(context, trackingId, uri, params);
        } else if ("schedule".equals(host)) {
            return new ScheduleAction(context, trackingId, uri, params);
        }
        return new RedirectAction(context, trackingId, uri);
    }
}
