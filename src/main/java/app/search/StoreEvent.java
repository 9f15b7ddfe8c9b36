/*
 * Persistent analytics event for store activity, sent with IMMEDIATE priority; getType reports
 * "store" whatever type string the constructor passed to the base event.
 */
package app.search;

import android.content.Context;

import java.util.Map;

public class StoreEvent extends BaseEvent {
    public StoreEvent(
            Context context,
            String type,
            double timestamp,
            String sessionId,
            Map<String, String> data) {
        super(context, type, timestamp, sessionId, data);
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public String getType() {
        return "store";
    }

    @Override
    public com.facebook.ads.internal.g.h getPriority() {
        return com.facebook.ads.internal.g.h.IMMEDIATE;
    }
}
