package app.search;

import android.os.Process;
import android.os.UserHandle;

/**
 * The user profile whose apps a list holds. toString is the profile's own, such as "UserHandle{0}".
 */
public class AppFilter {
    private final UserHandle user;

    public AppFilter(UserHandle user) {
        this.user = user;
    }

    public static AppFilter create() {
        return new AppFilter(Process.myUserHandle());
    }

    public static AppFilter forProfile(UserHandle user) {
        return new AppFilter(user);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppFilter && user.equals(((AppFilter) o).user);
    }

    @Override
    public int hashCode() {
        return user.hashCode();
    }

    @Override
    public String toString() {
        return user.toString();
    }
}
