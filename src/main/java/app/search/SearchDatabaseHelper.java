/*
 * Opens the search.db SQLite database at schema version 1, which holds a single games table of
 * titles, descriptions, URLs, image URLs and categories.
 */
package app.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class SearchDatabaseHelper extends SQLiteOpenHelper {
    private static SearchDatabaseHelper instance;
    /**
     * Nothing assigns instance, so each call returns a new helper, and all of these helpers open
     * the same search.db file.
     */
    public static SearchDatabaseHelper getInstance(Context context){
        if(instance==null){
            return new SearchDatabaseHelper(context);
        }
        return instance;
    }
    public SearchDatabaseHelper(@Nullable Context context) {
        super(context, "search.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String GAMES_TABLE = "CREATE TABLE games (_id INTEGER PRIMARY KEY,title TEXT,description TEXT,url TEXT,thumbnailUrl TEXT,bannerUrl TEXT,category TEXT)";
        db.execSQL(GAMES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the games table and recreates it empty, so stored rows are
        // lost.
        String dropSql = "DROP TABLE IF EXISTS games";
        db.execSQL(dropSql);
        onCreate(db);
    }
}
