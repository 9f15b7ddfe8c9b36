package app.search;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * An app shortcut placed on the workspace or in a folder.
 */
public class AppShortcutInfo extends ItemInfo {
    public CharSequence title;
    public Intent intent;
    public Bitmap icon;
    public AppFilter filter;
    /** Drawer group the app came from, -1 if none. */
    public int groupId = -1;

    public Intent getIntent() {
        return intent;
    }

    /**
     * The shortcut's icon, or the cached icon of its activity when it has none of its own.
     */
    public Bitmap resolveIcon(AppItemListener iconCache) {
        return icon != null ? icon : iconCache.getIcon(intent.getComponent(), filter);
    }
}
