package app.search;

import android.os.Build;

public final class ApiLevel {

    private ApiLevel() {
    }

    public static boolean isAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }
}
