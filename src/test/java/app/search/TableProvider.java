package app.search;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * A content provider that answers every query on its authority with the rows a test gave it
 * (the device's contacts and SMS providers under Robolectric).
 */
public class TableProvider extends ContentProvider {
    static final Map<String, Object[][]> TABLES = new HashMap<>();

    /** The first row holds the column names. */
    public static void put(String authority, Object[]... rows) {
        TABLES.put(authority, rows);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Object[][] table = TABLES.get(uri.getAuthority());
        String[] columns = new String[table[0].length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = (String) table[0][i];
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 1; i < table.length; i++) {
            cursor.addRow(table[i]);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
