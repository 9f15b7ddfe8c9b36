/*
 * Receives posted notifications with their container, each call on its own thread.
 */
package app.search;

import com.aerserv.sdk.notification.NotificationType;

public interface NotificationListener {
	public void onNotification(NotificationType type, Object container);
}
