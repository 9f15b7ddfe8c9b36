/*
 * Supplies widget operations for a single user: providers come straight from AppWidgetManager,
 * every widget maps to the default AppFilter, and bitmaps pass through unbadged.
 */
package app.search;

import android.annotation.TargetApi;
import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import com.zenreren.launcher.LauncherAppWidgetProviderInfo;

import java.util.List;

class LegacyWidgetHelper extends AppWidgetBridge {

    LegacyWidgetHelper(Context context) {
        super(context);
    }

    @Override
    public List<AppWidgetProviderInfo> getInstalledProviders() {
        return appWidgetManager.getInstalledProviders();
    }

    @Override
    public String getLabel(LauncherAppWidgetProviderInfo info) {
        return DisplayUtils.formatLabel(info.label);
    }

    @Override
    @TargetApi(17)
    public boolean bindWidgetId(int appWidgetId, AppWidgetProviderInfo info, Bundle options) {
        // Before API 17 the bind call has no options argument, so the options Bundle is dropped
        // there.
        if (Build.VERSION.SDK_INT < 17) {
            return appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, info.provider);
        }

        return appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, info.provider, options);
    }

    @Override
    public AppFilter getUser(LauncherAppWidgetProviderInfo info) {
        return AppFilter.create();
    }

    @Override
    public void startConfigure(AppWidgetProviderInfo info, int appWidgetId, Activity host,
            AppWidgetHost appWidgetHost, int requestCode) {
        // Starts the provider's configure activity directly, with the widget id extra, instead of
        // going through the AppWidgetHost.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        intent.setComponent(info.configure);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        DisplayUtils.launchForResult(host, intent, requestCode);
    }

    @Override
    public Drawable loadPreview(AppWidgetProviderInfo info) {
        PackageManager manager = context.getPackageManager();
        // Passing a null ApplicationInfo makes PackageManager look the package up; it returns null
        // when the drawable cannot be loaded.
        return manager.getDrawable(info.provider.getPackageName(), info.previewImage, null);
    }

    @Override
    public Drawable loadIcon(LauncherAppWidgetProviderInfo info, AppItemListener iconCache) {
        // The provider's icon resource is resolved by package through the supplied icon loader.
        return iconCache.loadIcon(info.provider.getPackageName(), info.icon);
    }

    @Override
    public Bitmap applyBadge(LauncherAppWidgetProviderInfo info, Bitmap original,
            int baselineHeight) {
        // No profile badge is drawn; the input bitmap is returned as is.
        return original;
    }

}
