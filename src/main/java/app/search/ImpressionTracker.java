/*
 * Records an impression at most once per instance. The work is bracketed by the callback's onStart
 * and onStop, and a parameter map is built first from the provider and then from the subclass.
 */
package app.search;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class ImpressionTracker {

    private final Context context;
    private boolean impressionLogged;
    protected final BaseAd callback;
    protected final ParamsProvider paramsProvider;

    public ImpressionTracker(
            Context context,
            BaseAd callback,
            ParamsProvider paramsProvider) {
        this.context = context;
        this.callback = callback;
        this.paramsProvider = paramsProvider;
    }

    public final void logImpression() {
        if (impressionLogged) {
            return;
        }

        if (callback != null) {
            callback.onStart();
        }

        Map<String, String> trackingParams = new HashMap<>();
        if (paramsProvider != null) {
            paramsProvider.addParams(trackingParams);
        }
        // Runs after the provider, so fillParams can overwrite any key the provider set.
        fillParams(trackingParams);

        // The flag is set only after the params are built, so an exception above leaves the
        // impression unlogged and callable again.
        impressionLogged = true;
        AdUtils.logDebug(context, "Impression logged");
        if (callback != null) {
            callback.onStop();
        }
    }

    protected abstract void fillParams(Map<String, String> trackingParams);
}
