package app.search;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Icon and title cache of the app list; AppListManager reports removed and updated entries to it.
 * It also keeps each app's launch usage (count and factor, see AppLaunchStats).
 */
public class AppItemListener {

    /** An app's stored launch count and usage factor. */
    public static class UsageResult {
        public int count;
        public double factor;
    }

    private final Map<AppIconKey, Bitmap> icons = new HashMap<>();
    private final Map<AppIconKey, UsageResult> usage = new HashMap<>();
    private final Context context;
    private final int iconSize;

    public AppItemListener(Context context, int iconSize) {
        this.context = context;
        this.iconSize = iconSize;
    }

    public synchronized void loadTitleAndIcon(Context context, AppInfo info, ActivityEntry entry) {
        info.title = entry.getLabel();
        AppIconKey key = info.getIconKey();
        Bitmap icon = icons.get(key);
        if (icon == null) {
            icon = toBitmap(entry.getIcon());
            icons.put(key, icon);
        }
        info.icon = icon;
    }

    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, iconSize, iconSize);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public synchronized void onItemRemoved(AppInfo info) {
        icons.remove(info.getIconKey());
    }

    public synchronized void onItemRemoved(ComponentName component, AppFilter filter) {
        icons.remove(new AppIconKey(component, filter));
    }

    public synchronized void onItemUpdated(AppInfo info, ActivityEntry entry, boolean reload) {
        if (reload) {
            icons.remove(info.getIconKey());
        }
        loadTitleAndIcon(null, info, entry);
    }

    /**
     * A drawable of another app's resources, or null if the app or the resource is gone.
     */
    public Drawable loadIcon(String packageName, int iconRes) {
        try {
            return context.getPackageManager().getResourcesForApplication(packageName).getDrawable(iconRes, null);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return null;
        }
    }

    public synchronized Bitmap getIcon(ComponentName component, AppFilter filter) {
        return icons.get(new AppIconKey(component, filter));
    }

    /**
     * Fills result with the stored usage of the app (zeros if none); reset drops it first.
     */
    public synchronized void queryUsage(ComponentName component, AppFilter filter, UsageResult result, boolean reset) {
        AppIconKey key = new AppIconKey(component, filter);
        if (reset) {
            usage.remove(key);
        }
        UsageResult stored = usage.get(key);
        result.count = stored != null ? stored.count : 0;
        result.factor = stored != null ? stored.factor : 0;
    }

    /**
     * Stores the item's usage for the app its intent starts.
     */
    public synchronized void recordUsage(ItemInfo item, Intent intent) {
        AppFilter filter = item instanceof AppInfo ? ((AppInfo) item).filter : ((AppShortcutInfo) item).filter;
        UsageResult stored = new UsageResult();
        stored.count = item.usageCount;
        stored.factor = item.usageFactor;
        usage.put(new AppIconKey(intent.getComponent(), filter), stored);
    }
}
