package app.search;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zenreren.launcher.LauncherAppWidgetProviderInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Widget previews, loaded once per provider: the provider's preview image, else its icon. Each
 * cell gets a drawable of its own.
 */
public class WidgetCache {
    private final Context context;
    private final Map<String, Drawable.ConstantState> previews = new HashMap<>();

    public WidgetCache(Context context) {
        this.context = context;
    }

    public synchronized Drawable getPreview(LauncherAppWidgetProviderInfo info) {
        String key = info.provider.flattenToString();
        Drawable.ConstantState preview = previews.get(key);
        if (preview == null) {
            AppWidgetBridge bridge = AppWidgetBridge.getInstance(context);
            Drawable loaded = bridge.loadPreview(info);
            if (loaded == null) {
                loaded = bridge.loadIcon(info, LauncherApp.getInstance().getItemListener());
            }
            if (loaded == null || loaded.getConstantState() == null) {
                return loaded;
            }
            preview = loaded.getConstantState();
            previews.put(key, preview);
        }
        return preview.newDrawable(context.getResources());
    }
}
