package app.search;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Icon and title cache of the app list; AppListManager reports removed and updated entries to it.
 */
public class AppItemListener {
    private final Map<ComponentName, Bitmap> icons = new HashMap<>();
    private final int iconSize;

    public AppItemListener(int iconSize) {
        this.iconSize = iconSize;
    }

    public synchronized void loadTitleAndIcon(Context context, AppInfo info, ActivityEntry entry) {
        info.title = entry.getLabel();
        Bitmap icon = icons.get(info.componentName);
        if (icon == null) {
            icon = toBitmap(entry.getIcon());
            icons.put(info.componentName, icon);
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
        icons.remove(info.componentName);
    }

    public synchronized void onItemRemoved(ComponentName component, AppFilter filter) {
        icons.remove(component);
    }

    public synchronized void onItemUpdated(AppInfo info, ActivityEntry entry, boolean reload) {
        if (reload) {
            icons.remove(info.componentName);
        }
        loadTitleAndIcon(null, info, entry);
    }
}
