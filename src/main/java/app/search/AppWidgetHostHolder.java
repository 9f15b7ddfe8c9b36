package app.search;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * The launcher's widget host.
 */
public class AppWidgetHostHolder extends AppWidgetHost {
    public AppWidgetHostHolder(Context context, int hostId) {
        super(context, hostId);
    }
}
