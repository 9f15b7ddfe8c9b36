/*
 * Declares callbacks for adding a listener, receiving an Event, and refreshing.
 */
package app.search;

import com.zenreren.servicelib.Event;

public interface ServiceEventListener {
    void addListener(ServiceEventListener listener);

    void onEvent(Event event);

    void onRefresh();
}
