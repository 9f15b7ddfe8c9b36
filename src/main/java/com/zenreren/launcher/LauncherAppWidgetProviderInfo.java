package com.zenreren.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Process;

import app.search.AppItemListener;

/**
 * A widget provider as the launcher lists it: the platform's info with the flags the widget list
 * and the binder read.
 */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {
    public boolean resizable;
    /** Drawn by the launcher itself, with no provider app behind it. */
    public boolean isCustomWidget;
    public boolean isPrimaryProfile;

    private LauncherAppWidgetProviderInfo(Parcel in) {
        super(in);
        resizable = resizeMode != RESIZE_NONE;
        isPrimaryProfile = getProfile().equals(Process.myUserHandle());
    }

    public static LauncherAppWidgetProviderInfo fromProviderInfo(AppWidgetProviderInfo info) {
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        LauncherAppWidgetProviderInfo copy = new LauncherAppWidgetProviderInfo(parcel);
        parcel.recycle();
        return copy;
    }

    public String loadLabel(Context context) {
        return getLabel(context.getPackageManager());
    }

    public String getLabel(PackageManager packageManager) {
        return loadLabel(packageManager);
    }

    /**
     * The caption under the widget's preview: its label.
     */
    public String loadPreviewLabel(Context context) {
        return loadLabel(context);
    }

    /**
     * The widget list groups widgets by the app that provides them: the app's label.
     */
    public String loadCategory(Context context) {
        PackageManager pm = context.getPackageManager();
        return providerInfo.applicationInfo.loadLabel(pm).toString();
    }

    /**
     * The widget's icon (the provider's own, else its app's) at the screen's density.
     */
    public Drawable loadIcon(Context context, AppItemListener iconCache) {
        return loadIcon(context, context.getResources().getDisplayMetrics().densityDpi);
    }
}
