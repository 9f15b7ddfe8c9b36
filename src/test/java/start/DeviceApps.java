package start;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;

import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launchable apps as a device has them, in several categories of the launcher's category.db,
 * installed into Robolectric's package manager (which has none but this app), and the widgets
 * some of them provide.
 */
public final class DeviceApps {
    /** package, activity, label, icon colour */
    public static final String[][] APPS = {
            {"com.android.dialer", "com.android.dialer.main.impl.MainActivity", "Phone", "#43A047"},
            {"com.android.messaging", "com.android.messaging.ui.conversationlist.ConversationListActivity", "Messages", "#1E88E5"},
            {"com.whatsapp", "com.whatsapp.Main", "WhatsApp", "#2E7D32"},
            {"com.facebook.katana", "com.facebook.katana.LoginActivity", "Facebook", "#3949AB"},
            {"com.instagram.android", "com.instagram.mainactivity.MainActivity", "Instagram", "#D81B60"},
            {"com.google.android.youtube", "com.google.android.youtube.HomeActivity", "YouTube", "#E53935"},
            {"com.spotify.music", "com.spotify.music.MainActivity", "Spotify", "#1DB954"},
            {"com.king.candycrushsaga", "com.king.candycrushsaga.CandyCrushSagaActivity", "Candy Crush Saga", "#FB8C00"},
            {"com.flipkart.android", "com.flipkart.android.SplashActivity", "Flipkart", "#FDD835"},
            {"com.android.calculator2", "com.android.calculator2.Calculator", "Calculator", "#546E7A"},
            {"com.android.camera2", "com.android.camera.CameraLauncher", "Camera", "#6D4C41"},
            {"com.android.chrome", "com.google.android.apps.chrome.Main", "Chrome", "#FFB300"},
            {"com.google.android.apps.maps", "com.google.android.maps.MapsActivity", "Maps", "#00897B"},
            {"net.one97.paytm", "net.one97.paytm.landingpage.activity.AJRMainActivity", "Paytm", "#0288D1"},
    };
    /** An app that category.db doesn't know and the category server does (the start command installs it too). */
    public static final String[] UNKNOWN_TO_CATEGORY_DB = {"com.chess", "com.chess.home.HomeActivity", "Chess", "#7CB342"};

    /** package of an app above, widget provider class, label, smallest width and height in dp */
    public static final String[][] WIDGETS = {
            {"com.google.android.apps.maps", "com.google.android.maps.TrafficWidget", "Traffic", "110", "40"},
            {"com.spotify.music", "com.spotify.music.PlayerWidget", "Player", "250", "40"},
    };

    private DeviceApps() {
    }

    public static void install(Context context) {
        for (String[] app : APPS) {
            install(context, app[0], app[1], app[2], Color.parseColor(app[3]));
        }
        // the user lets the launcher bind widgets
        shadowOf(AppWidgetManager.getInstance(context)).setAllowedToBindAppWidgets(true);
        for (String[] widget : WIDGETS) {
            installWidget(context, widget[0], widget[1], widget[2], Integer.parseInt(widget[3]),
                    Integer.parseInt(widget[4]));
        }
    }

    /**
     * A widget provider of an installed app, in the user's profile.
     */
    public static void installWidget(Context context, String pkg, String cls, String label, int minWidth, int minHeight) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(pkg, cls);
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = pkg;
        info.providerInfo.name = cls;
        info.providerInfo.nonLocalizedLabel = label;
        info.providerInfo.applicationInfo = applicationInfo(context, pkg);
        float density = context.getResources().getDisplayMetrics().density;
        info.minWidth = Math.round(minWidth * density);
        info.minHeight = Math.round(minHeight * density);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        widgets.addInstalledProvider(info);
        widgets.addInstalledProvidersForProfile(Process.myUserHandle(), info);
    }

    private static ApplicationInfo applicationInfo(Context context, String pkg) {
        try {
            return context.getPackageManager().getApplicationInfo(pkg, 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(pkg + " is not installed", e);
        }
    }

    public static void install(Context context, String pkg, String activity, String label, int color) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        appInfo.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = appInfo;
        pm.installPackage(packageInfo);
        ActivityInfo activityInfo = pm.addActivityIfNotPresent(new ComponentName(pkg, activity));
        activityInfo.nonLocalizedLabel = label;
        activityInfo.exported = true;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(new ComponentName(pkg, activity), launcher);
        pm.setApplicationIcon(pkg, icon(context, color));
        pm.setUnbadgedApplicationIcon(pkg, icon(context, color));
    }

    /**
     * Removes an app installed by install(); its launcher activity goes with it.
     */
    public static void uninstall(Context context, String pkg) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        for (String[] app : APPS) {
            if (app[0].equals(pkg)) {
                pm.removeActivity(new ComponentName(app[0], app[1]));
            }
        }
        pm.removePackage(pkg);
    }

    private static BitmapDrawable icon(Context context, int color) {
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawRoundRect(4, 4, 92, 92, 20, 20, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
