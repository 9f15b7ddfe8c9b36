/*
 * Base for actions run when an ad is clicked; subclasses implement execute and report an action
 * type, and may call logClick to record the click.
 */
package app.search;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public abstract class AdAction {
    public abstract void execute();
    public abstract com.facebook.ads.internal.util.b.a getActionType();


    protected void logClick(Context context, String trackingId, Map<String, String> extraData) {
        // A null or empty tracking id skips analytics, but the debug line below is still written.
        if (!TextUtils.isEmpty(trackingId)) {
            AnalyticsEngine analyticsEngine = AnalyticsEngine.getInstance(context);
            if (this instanceof  StoreAction){
                analyticsEngine.logStoreClick(trackingId, extraData);
            } else {
                analyticsEngine.logAdClick(trackingId, extraData);
            }

        }
        AdUtils.logDebug(context, "Click logged");
    }
}
