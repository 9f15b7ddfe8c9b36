/*
 * SQLite cursor factory that builds ordinary SQLiteCursor objects. When logging is enabled at
 * construction, it writes each query to the debug log under the tag "SQL Log" before creating the
 * cursor.
 */
package app.search;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

public class LoggingCursorFactory implements SQLiteDatabase.CursorFactory {

    /**
     * Fixed at construction. The no-argument constructor leaves logging off.
     */
    private boolean logQueries;

    public LoggingCursorFactory() {
        logQueries = false;
    }

    public LoggingCursorFactory(boolean doLog) {
        logQueries = doLog;
    }

    @Override
    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
        if (logQueries)
            Log.d("SQL Log", query.toString());

        return new SQLiteCursor(db, masterQuery, editTable, query);
    }

}
