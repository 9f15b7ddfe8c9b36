package app.search;

import android.content.pm.ActivityInfo;

/**
 * Tags a widget-list cell that shows a shortcut activity rather than a widget.
 */
public class ActivityTag {
    public final ActivityInfo activityInfo;

    public ActivityTag(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }
}
