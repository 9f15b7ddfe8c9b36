package app.search;

import android.content.ComponentName;

/**
 * Identifies one app icon: its component under one user profile.
 */
public class AppIconKey {
    public final ComponentName componentName;
    public final AppFilter filter;

    public AppIconKey(ComponentName componentName, AppFilter filter) {
        this.componentName = componentName;
        this.filter = filter;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppIconKey)) {
            return false;
        }
        AppIconKey other = (AppIconKey) o;
        return componentName.equals(other.componentName) && filter.equals(other.filter);
    }

    @Override
    public int hashCode() {
        return componentName.hashCode() * 31 + filter.hashCode();
    }
}
