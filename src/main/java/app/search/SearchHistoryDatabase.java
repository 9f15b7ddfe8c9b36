/*
 * Singleton SQLite store of past search terms in one table; each row holds the term, a timestamp
 * string and a history flag. saveSearch inserts a term only when no row already has that exact
 * text. The two query methods return at most the three newest rows, either overall or matching a
 * prefix, as SuggestionItems marked recent. Apostrophes are removed from terms before they are
 * written or placed inside quoted SQL literals.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import core.SuggestionItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SearchHistoryDatabase extends SQLiteOpenHelper {

    private static SearchHistoryDatabase instance = null;
    /**
     * This pattern sorts as text in time order, which the ORDER BY shopSmartDate DESC queries rely
     * on; it uses the device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private SearchHistoryDatabase (Context context){
        super(context, "quaravan_smart_apps", null, 1);
    }

    public static synchronized SearchHistoryDatabase getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used to build the helper.
            instance = new SearchHistoryDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String create = "create table shopSmartSearchHistory(_id INTEGER PRIMARY KEY, shopSmartSearchTerm TEXT, shopSmartDate TEXT, shopSmartSearchIsHistory TEXT);";
        db.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    private boolean recordExists(String tableName, String key, String value) {
        String _value = value;
        if (_value.contains("'"))
            _value = _value.replaceAll("'", "");

        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.rawQuery("Select * from " + tableName + " where " + key + "='" + _value + "'", null);

        if (c.getCount() > 0)
        {
            c.close();
            return true;
        } else {
            c.close();
            return false;
        }
    }

    public void saveSearch(SuggestionItem model) {
        // This rewrites the caller's model text too, so the saved term and the model stay equal.
        if (model.getText().contains("'"))
            model.setText(model.getText().replaceAll("'", ""));
        SQLiteDatabase database = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("shopSmartSearchTerm", model.getText());
        values.put("shopSmartSearchIsHistory", model.isRecent() ? "true" : "false");
        values.put("shopSmartDate", dateFormat.format(System.currentTimeMillis()));

        // An existing term is left untouched, so searching it again does not refresh its date or
        // move it up the recent list.
        if (!recordExists("shopSmartSearchHistory", "shopSmartSearchTerm", model.getText()))
            database.insert("shopSmartSearchHistory", null, values);
    }

    public ArrayList<SuggestionItem> getRecentSearches(){
        ArrayList<SuggestionItem> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("Select * from shopSmartSearchHistory ORDER BY shopSmartDate DESC LIMIT 3", null);

        if(c.getCount() > 0 && c.moveToFirst()){
            do {
                SuggestionItem item = new SuggestionItem();
                item.setText(c.getString(c.getColumnIndex("shopSmartSearchTerm")));
                // Every returned row is marked recent, whatever its stored history flag says.
                item.setRecent(true);
                list.add(item);

            }
            while (c.moveToNext());
        }
        c.close();

        return list;
    }

    public ArrayList<SuggestionItem> getSuggestions(String term){
        String _term = term;
        if (_term.contains("'"))
            _term = _term.replaceAll("'", "");
        ArrayList<SuggestionItem> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Prefix match: the term "sh" matches "shoes" and "shirt", and SQLite's LIKE ignores ASCII
        // case.
        Cursor c = db.rawQuery("Select * from shopSmartSearchHistory WHERE shopSmartSearchTerm LIKE '" + _term + "%' ORDER BY shopSmartDate DESC LIMIT 3", null);

        if(c.getCount() > 0 && c.moveToFirst()){
            do {
                SuggestionItem item = new SuggestionItem();
                item.setText(c.getString(c.getColumnIndex("shopSmartSearchTerm")));
                item.setRecent(true);
                list.add(item);

            }
            while (c.moveToNext());
        }
        c.close();

        return list;
    }
}
