/*
 * Holds one process-wide Context in a static field and forwards common lookups (assets, package
 * manager, package name, shared preferences) to it. setContext must run before any getter; before
 * that or after clearContext, getContext returns null and every forwarding getter throws
 * NullPointerException.
 */
package app.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

public final class AppContext {
    private static Context context;

    public static void setContext(Context context) {
        if (null == context) {
            throw new IllegalArgumentException("context shouldn't be null!");
        }

        AppContext.context = context;
    }

    public static void clearContext() {
        context = null;
    }

    public static Context getContext() {
        return context;
    }

    public static AssetManager getAssets() {
        return getContext().getAssets();
    }

    public static PackageManager getPackageManager() {
        return getContext().getPackageManager();
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return getContext().getSharedPreferences(name, mode);
    }
}
