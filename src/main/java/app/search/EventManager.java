/*
 * Synchronous publish/subscribe hub that holds listeners weakly, keyed by the event class each
 * listener declares. publish runs on the caller's thread and delivers each event to the live
 * listeners for that class whose accepts returns true. An event published from inside a callback
 * is queued and delivered after the current one rather than nesting. Collected or removed
 * listeners are pruned lazily whenever a list is read.
 */
package app.search;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class EventManager<T extends EventListener, E extends com.facebook.ads.internal.g.q> {
    private final Map<Class<E>, List<WeakReference<T>>> listenersByClass = new HashMap();
    private final Queue<E> pendingEvents = new ArrayDeque();

    private void dispatch(E event) {
        if (listenersByClass != null) {
            // Lookup uses the exact runtime class, so a listener registered for a superclass does
            // not receive subclass events.
            List<WeakReference<T>> listeners = listenersByClass.get(event.getClass());
            if (listeners != null) {
                removeClearedRefs(listeners);
                if (!listeners.isEmpty()) {
                    // Iterating a copy lets listeners add or remove listeners during onEvent
                    // without disturbing this loop.
                    Iterator iterator = (new ArrayList(listeners)).iterator();

                    while(iterator.hasNext()) {
                        EventListener listener = (EventListener)((WeakReference)iterator.next()).get();
                        if (listener != null && listener.accepts(event)) {
                            listener.onEvent(event);
                        }
                    }

                }
            }
        }
    }

    private void removeClearedRefs(List<WeakReference<T>> listeners) {
        if (listeners != null) {
            // Compacts live references to the front in their original order, then trims the tail;
            // e.g. [a, cleared, b] becomes [a, b] with lastToKeep 2.
            int lastToKeep = 0;

            int i;
            for(i = 0; i < listeners.size(); ++i) {
                WeakReference weakReference = (WeakReference)listeners.get(i);
                if (weakReference.get() != null) {
                    listeners.set(lastToKeep++, weakReference);
                }
            }

            for(i = listeners.size() - 1; i >= lastToKeep; --i) {
                listeners.remove(i);
            }

        }
    }

    public synchronized void publish(E event) {
        // An empty queue means no dispatch is in progress, so this call drives the loop. A
        // non-empty queue means a listener on this thread is publishing re-entrantly, so the event
        // is only appended.
        if (pendingEvents.isEmpty()) {
            pendingEvents.add(event);

            try {
                while(!pendingEvents.isEmpty()) {
                    E pendingEvent = pendingEvents.peek();
                    this.dispatch(pendingEvent);
                    // The event stays at the head until it has been dispatched, which keeps the
                    // queue non-empty so nested publish calls only enqueue.
                    pendingEvents.remove();
                }
            } finally {
                // If a listener throws, the remaining queued events are dropped and the queue is
                // reset for the next publish.
                pendingEvents.clear();
            }
        } else {
            pendingEvents.add(event);
        }

    }

    public synchronized boolean addListener(T listener) {
        if (listener == null) {
            return false;
        } else {
            Class<E> eventClass = (Class<E>) listener.getEventClass();
            if (listenersByClass.get(eventClass) == null) {
                listenersByClass.put(eventClass, new ArrayList());
            }

            List<WeakReference<T>> listeners = listenersByClass.get(eventClass);
            removeClearedRefs(listeners);
            int i = 0;

            for(int length = listeners.size(); i < length; ++i) {
                // Registering the same instance twice is refused by identity and returns false.
                if (((WeakReference)listeners.get(i)).get() == listener) {
                    return false;
                }
            }

            return listeners.add(new WeakReference(listener));
        }
    }

    public synchronized boolean removeListener(@Nullable T listener) {
        if (listener == null) {
            return false;
        } else {
            List<WeakReference<T>> listeners = listenersByClass.get(listener.getEventClass());
            if (listeners == null) {
                return false;
            } else {
                int i = 0;

                for(int length = listeners.size(); i < length; ++i) {
                    // The reference is cleared rather than removed, and the next prune drops the
                    // entry.
                    if (((WeakReference)listeners.get(i)).get() == listener) {
                        ((WeakReference)listeners.get(i)).clear();
                        return true;
                    }
                }

                return false;
            }
        }
    }
}
