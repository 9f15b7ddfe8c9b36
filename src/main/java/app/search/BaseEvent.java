package app.search;

import android.content.Context;

import java.util.Map;

/**
 * An entry of the ad SDK's event log: its type, time, session and data. Subclasses tell whether
 * it is kept across restarts and how soon it is sent.
 */
public abstract class BaseEvent {
    protected final Context context;
    protected final String type;
    protected final double timestamp;
    protected final String sessionId;
    protected final Map<String, String> data;

    public BaseEvent(Context context, String type, double timestamp, String sessionId, Map<String, String> data) {
        this.context = context;
        this.type = type;
        this.timestamp = timestamp;
        this.sessionId = sessionId;
        this.data = data;
    }

    public BaseEvent(Context context, double timestamp, String sessionId, Map<String, String> data) {
        this(context, null, timestamp, sessionId, data);
    }

    public abstract boolean isPersistent();

    public String getType() {
        return type;
    }

    public abstract com.facebook.ads.internal.g.h getPriority();
}
