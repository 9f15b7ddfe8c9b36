package app.search;

import android.content.ComponentName;

/**
 * An item that is being added and has no place yet.
 */
public class PendingItemInfo extends ItemInfo {
    public ComponentName provider;
    /** The user profile the item belongs to. */
    public AppFilter userHandle;
    public String label;
    public CharSequence description;
    public String previewLabel;
    public String category;
}
