/*
 * Wraps a cursor so that lookups of the standard "_id" column fall back to a column named "ID"
 * when no "_id" column exists; every other name passes through unchanged.
 */
package app.search;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.BaseColumns;

public class IdAliasCursor extends CursorWrapper {

    public IdAliasCursor(Cursor cursor) {
        super(cursor);
    }

    @Override
    public int getColumnIndex(String columnName) {
        int index = super.getColumnIndex(columnName);
        if (index == -1 && columnName.equals(BaseColumns._ID)) {
            index = super.getColumnIndex("ID");
        }
        return index;
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
        try {
            return super.getColumnIndexOrThrow(columnName);
        } catch (IllegalArgumentException ex) {
            // Only the "_id" lookup gets a second try; if "ID" is missing too, that second call
            // throws.
            if (!columnName.equals(BaseColumns._ID)) {
                throw ex;
            } else {
                return super.getColumnIndexOrThrow("ID");
            }
        }
    }
}
