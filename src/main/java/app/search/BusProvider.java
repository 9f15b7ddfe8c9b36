package app.search;

import org.greenrobot.eventbus.EventBus;

/**
 * The one event bus of the process, under both of the names its callers use.
 */
public final class BusProvider {

    public static EventBus getBus() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
