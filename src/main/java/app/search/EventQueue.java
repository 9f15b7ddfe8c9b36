package app.search;

import com.zenreren.servicelib.Event;

import java.util.concurrent.BlockingQueue;

/**
 * Events waiting to be handed to an event handler, one at a time.
 */
public class EventQueue {
    private final BlockingQueue<Event> events;
    private final EventHandler handler;

    public EventQueue(BlockingQueue<Event> events, EventHandler handler) {
        this.events = events;
        this.handler = handler;
    }

    /**
     * Waits for the next event and hands it to the handler.
     */
    public void processNextEvent() throws InterruptedException {
        handler.handle(events.take());
    }
}
