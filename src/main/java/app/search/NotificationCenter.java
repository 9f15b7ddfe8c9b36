package app.search;

import com.aerserv.sdk.notification.NotificationType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NotificationCenter {
	
	
	/**
	 * Guarded by lock. Each type maps to a set, so registering an equal listener twice has no
	 * effect.
	 */
	private static Map<NotificationType, Set<NotificationListener>> listeners = new HashMap<NotificationType, Set<NotificationListener>>();
	
	private static final Object lock = new Object();
	
	/**
	 * Posts a message to all listeners interested in the type of message
	 * @param type		The type of message being posted
	 * @param container		The event container
	 */
	public static void post(final NotificationType type, final Object container) {
		// Copying under the lock lets callbacks run without holding it. Registrations made during
		// delivery do not affect this post.
		Set<NotificationListener> typeListeners = new HashSet<NotificationListener>();
		synchronized(lock) {
			if (listeners.get(type) != null) {
				typeListeners.addAll(listeners.get(type));
			}
		}
		
		for (final NotificationListener listener : typeListeners) {
			// Each listener gets its own thread, so delivery order is unspecified and post does
			// not wait for callbacks.
			new Thread(new Runnable() {
				@Override
				public void run() {
					listener.onNotification(type, container);
				}
			}).start();
		}
	}
	
	/**
	 * Registers a listener to be notified of specific types of events
	 */
	public static void register(NotificationType type, NotificationListener listener) {
		synchronized(lock) {
			if (listeners.get(type) == null) {
				listeners.put(type, new HashSet<NotificationListener>());
			}
			listeners.get(type).add(listener);
		}
	}
	
}
