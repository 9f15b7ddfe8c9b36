/*
 * Typed listener: getEventClass picks the events it receives, accepts filters them (by default it
 * takes all), and onEvent handles them.
 */
package app.search;

public abstract class EventListener<T extends com.facebook.ads.internal.g.q> {
    public abstract Class<T> getEventClass();

    public boolean accepts(T event) {
        return true;
    }

    public abstract void onEvent(T event);
}
