// Stand-in for the AerServ SDK: com.aerserv.sdk.notification.NotificationType; the code names no type.
package com.aerserv.sdk.notification;

public enum NotificationType {
}
