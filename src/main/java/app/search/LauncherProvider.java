package app.search;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The launcher's content provider. Swipes, settings and favourites live in launcher.db; the category list is
 * the categorylist table of category.db, the database the category engine reads.
 */
public class LauncherProvider extends ContentProvider {
    private SQLiteOpenHelper helper;
    private SQLiteDatabase categoryDatabase;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "launcher.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE swipes (_id INTEGER PRIMARY KEY, leftswipecount INTEGER DEFAULT 0,"
                        + " rightswipecount INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, value INTEGER)");
                db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT, container INTEGER,"
                        + " click INTEGER DEFAULT 0, recommended_count INTEGER DEFAULT 0, banner_count INTEGER DEFAULT 0,"
                        + " itemType INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER, spanY INTEGER,"
                        + " appWidgetId INTEGER DEFAULT -1, appWidgetProvider TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private synchronized SQLiteDatabase database(Uri uri) {
        String table = table(uri);
        if (table.equals(LauncherContract.CategoryContract.TABLE)) {
            if (categoryDatabase == null) {
                categoryDatabase = SQLiteDatabase.openDatabase(getContext().getDatabasePath("category.db").getPath(),
                        null, SQLiteDatabase.OPEN_READWRITE);
            }
            return categoryDatabase;
        }
        return helper.getWritableDatabase();
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (LauncherContract.Swipes.TABLE.equals(table) || LauncherContract.SettingsContract.TABLE.equals(table)
                || LauncherContract.CategoryContract.TABLE.equals(table)
                || LauncherContract.FavoritesTable.TABLE.equals(table)) {
            return table;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = database(uri).query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database(uri).insert(table(uri), null, values);
        if (id == -1) {
            return null;
        }
        notify(uri);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database(uri).update(table(uri), values, selection, selectionArgs);
        notify(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database(uri).delete(table(uri), selection, selectionArgs);
        notify(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }

    private void notify(Uri uri) {
        Context context = getContext();
        context.getContentResolver().notifyChange(uri, null);
    }
}
