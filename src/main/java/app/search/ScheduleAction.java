/*
 * Action that logs an analytics event instead of opening anything. The event type and priority
 * come from query parameters of the uri, and the stored params are passed along.
 */
package app.search;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class ScheduleAction extends AdAction {
    private static final String TAG = ScheduleAction.class.getSimpleName();

    private final Context context;
    private final String trackingId;
    private final Uri uri;
    private final Map<String, String> params;

    public ScheduleAction(Context context, String trackingId, Uri uri, Map<String, String> params) {
        this.context = context;
        this.trackingId = trackingId;
        this.uri = uri;
        this.params = params;
    }

    @Override
    public void execute() {
        AnalyticsEngine analyticsEngine = AnalyticsEngine.getInstance(context);

        com.facebook.ads.internal.g.h priority = com.facebook.ads.internal.g.h.IMMEDIATE;
        String prioritystr = uri.getQueryParameter("priority");
        if (!TextUtils.isEmpty(prioritystr)) {
            try {
                // The parameter is an ordinal into the priority constants, so "1" selects the
                // second; non-numeric or out-of-range values throw and leave IMMEDIATE in place.
                priority = com.facebook.ads.internal.g.h.values()[Integer.valueOf(prioritystr)];
            } catch (Exception ignored) {
            }
        }

        analyticsEngine.logEvent(
                trackingId,
                params,
                uri.getQueryParameter("type"),
                priority
        );
    }

    @Override
    public com.facebook.ads.internal.util.b.a getActionType() {
        // Callers get null here, so code that reads the action type must handle it.
        return null;
    }

}
