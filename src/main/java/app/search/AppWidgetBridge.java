package app.search;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import com.zenreren.launcher.LauncherAppWidgetProviderInfo;

import java.util.List;

/**
 * The launcher's access to the AppWidgetManager: with work profiles from API 21
 * (ProfileWidgetHelper), for the primary user only before (LegacyWidgetHelper).
 */
public abstract class AppWidgetBridge {
    final AppWidgetManager appWidgetManager;
    final Context context;

    AppWidgetBridge(Context context) {
        this.context = context;
        this.appWidgetManager = AppWidgetManager.getInstance(context);
    }

    public static AppWidgetBridge getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 21) {
            return new ProfileWidgetHelper(app);
        }
        return new LegacyWidgetHelper(app);
    }

    public abstract List<AppWidgetProviderInfo> getInstalledProviders();

    public abstract String getLabel(LauncherAppWidgetProviderInfo info);

    /**
     * Binds the id to the provider if the launcher may; false if the user must allow it first.
     */
    public abstract boolean bindWidgetId(int appWidgetId, AppWidgetProviderInfo info, Bundle options);

    public abstract AppFilter getUser(LauncherAppWidgetProviderInfo info);

    public abstract void startConfigure(AppWidgetProviderInfo info, int appWidgetId, Activity host,
            AppWidgetHost appWidgetHost, int requestCode);

    public abstract Drawable loadPreview(AppWidgetProviderInfo info);

    public abstract Drawable loadIcon(LauncherAppWidgetProviderInfo info, AppItemListener iconCache);

    public abstract Bitmap applyBadge(LauncherAppWidgetProviderInfo info, Bitmap original, int baselineHeight);
}
