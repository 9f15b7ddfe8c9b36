/*
 * Wraps a debug report's data as a persistent event of type debug_crash_report with DEFERRED
 * priority; no context is passed to the base event.
 */
package app.search;

public class DebugCrashEvent extends BaseEvent {
    public DebugCrashEvent(double timestamp, String sessionId, DebugEventReport debugEventReport) {
        super(null, timestamp, sessionId, debugEventReport.getData());
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public String getType() {
        return "debug_crash_report";
    }

    @Override
    public com.facebook.ads.internal.g.h getPriority() {
        return com.facebook.ads.internal.g.h.DEFERRED;
    }
}
