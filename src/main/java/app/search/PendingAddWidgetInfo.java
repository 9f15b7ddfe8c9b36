/*
 * Describes an app widget that the user may place. The constructor copies the provider's sizes,
 * resize limits, preview image and icon, and loads its label, description, preview label and
 * category through the launcher, so the widget can be sized and shown before it is added. The user
 * handle comes from AppWidgetBridge. Options start null and hostView starts unset.
 */
package app.search;

import android.appwidget.AppWidgetHostView;
import android.os.Bundle;
import android.os.Parcelable;

import com.zenreren.launcher.Launcher;
import com.zenreren.launcher.LauncherAppWidgetProviderInfo;

public class PendingAddWidgetInfo extends PendingItemInfo {

    /**
     * The preview argument is not stored; all fields come from the provider entry.
     */
    public PendingAddWidgetInfo(Launcher launcher, LauncherAppWidgetProviderInfo entry,
            Parcelable preview) {
        // item type 5 for resizable widgets, 4 otherwise
        if (entry.resizable) {
            itemType = 5;
        } else {
            itemType = 4;
        }

        this.providerInfo = entry;
        userHandle = AppWidgetBridge.getInstance(launcher).getUser(entry);
        this.provider = entry.provider;
        this.minWidth = entry.minWidth;
        this.minHeight = entry.minHeight;
        this.minResizeWidth = entry.minResizeWidth;
        this.minResizeHeight = entry.minResizeHeight;
        this.previewImage = entry.previewImage;
        this.icon = entry.icon;
        this.label = entry.loadLabel(launcher);
        this.description = entry.loadDescription(launcher);
        this.previewLabel = entry.loadPreviewLabel(launcher);
        this.category = entry.loadCategory(launcher);
    }

    @Override
    public String toString() {
        // Uses the provider component copied in the constructor, so it gives the package and short
        // class name, such as ".ClockProvider", with the package shown separately.
        return String.format("PendingAddWidgetInfo package=%s, name=%s",
                provider.getPackageName(), provider.getShortClassName());
    }

    public Bundle options = null;
    public LauncherAppWidgetProviderInfo providerInfo;

    public int minWidth;
    public int minHeight;

    public int minResizeWidth;
    public int minResizeHeight;

    public int icon;

    public AppWidgetHostView hostView;
    public int previewImage;
}
