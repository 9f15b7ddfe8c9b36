package app.search;

import android.content.Context;

import com.zenreren.serviceclient.ServiceFactory;
import com.zenreren.servicelib.Event;

import java.util.Map;

/**
 * Logs the clicks and events of the native ads as analytics events.
 */
public class AnalyticsEngine {
    private static AnalyticsEngine instance;
    private final Context context;

    private AnalyticsEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AnalyticsEngine getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsEngine(context);
        }
        return instance;
    }

    public void logAdClick(String trackingId, Map<String, String> data) {
        logEvent(trackingId, data, "click", com.facebook.ads.internal.g.h.IMMEDIATE);
    }

    public void logStoreClick(String trackingId, Map<String, String> data) {
        logEvent(trackingId, data, "store", com.facebook.ads.internal.g.h.IMMEDIATE);
    }

    public void logEvent(String trackingId, Map<String, String> data, String type, com.facebook.ads.internal.g.h priority) {
        Event event = ServiceFactory.createEvent(context, "native_ad_event");
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                event.put(entry.getKey(), entry.getValue());
            }
        }
        event.put("tracking_id", trackingId);
        event.put("type", type);
        event.put("priority", priority.name());
        ServiceFactory.getServiceClient(context).handle(event);
    }
}
