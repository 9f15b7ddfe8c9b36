package app.search;

import com.zenreren.servicelib.Event;

public interface EventHandler {
    void handle(Event event);
}
