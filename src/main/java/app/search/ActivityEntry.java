package app.search;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * One launchable activity as the package manager lists it.
 */
public class ActivityEntry {
    private final ResolveInfo info;
    private final PackageManager pm;

    public ActivityEntry(ResolveInfo info, PackageManager pm) {
        this.info = info;
        this.pm = pm;
    }

    public ComponentName getComponent() {
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    public CharSequence getLabel() {
        return info.loadLabel(pm);
    }

    public Drawable getIcon() {
        return info.loadIcon(pm);
    }
}
