package app.search;

public interface Dispatcher {
    void addListener( IEventService listener );
    void flush();
}
