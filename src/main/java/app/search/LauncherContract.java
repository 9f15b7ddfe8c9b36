package app.search;

import android.net.Uri;

/**
 * Tables of the launcher's content provider (LauncherProvider).
 */
public final class LauncherContract {
    public static final String AUTHORITY = "com.zenreren.launcher.settings";

    private LauncherContract() {
    }

    /** Page swipes per drawer group: _id (group id), leftswipecount, rightswipecount. */
    public static final class Swipes {
        public static final String TABLE = "swipes";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }

    /**
     * Items and launch counts. A launch count row: package, container, click, recommended_count,
     * banner_count (AppLaunchStats). A workspace item row: itemType, container, screen, cellX, cellY,
     * spanX, spanY and, for a widget, appWidgetId and appWidgetProvider.
     */
    public static final class FavoritesTable {
        public static final String TABLE = "favorites";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }

    /** Launcher settings: name, value. */
    public static final class SettingsContract {
        public static final String TABLE = "settings";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }

    /** Category names per locale (category.db's categorylist): _id, locale, name. */
    public static final class CategoryContract {
        public static final String TABLE = "categorylist";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }
}
