package app.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The records' database, opened by ServiceRegistry. Each open creates the registered tables
 * that are missing.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    static DatabaseManager instance;

    DatabaseManager(Context context) {
        super(context, "plusi.db", new LoggingCursorFactory(), 1);
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        DatabaseRegistry.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
