package start;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Stands in for the device's widget service where an app binds a widget of a user profile:
 * Robolectric's AppWidgetManager binds only without a profile (its service is null otherwise).
 * Here the profile's bind is that bind, as the device's single user has it.
 */
@Implements(AppWidgetManager.class)
public class ShadowProfileWidgetManager extends ShadowAppWidgetManager {

    @Implementation
    protected boolean bindAppWidgetIdIfAllowed(int appWidgetId, UserHandle user, ComponentName provider, Bundle options) {
        return bindAppWidgetIdIfAllowed(appWidgetId, provider, options);
    }
}
