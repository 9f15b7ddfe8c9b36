package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;
import java.util.Map;

/**
 * The ad cache: ads by code, the placements each ad may fill, and the ad reports not sent yet.
 */
public class AdDatabase extends SQLiteOpenHelper {
    private static AdDatabase instance;

    private AdDatabase(Context context) {
        super(context, "ads.db", null, 1);
    }

    public static synchronized AdDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AdDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ads (code TEXT PRIMARY KEY, level INTEGER DEFAULT 1, expiry INTEGER DEFAULT 0,"
                + " updated INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE placements (code TEXT, placement TEXT)");
        db.execSQL("CREATE TABLE reports (_id INTEGER PRIMARY KEY AUTOINCREMENT, ad_id TEXT, click INTEGER,"
                + " impression_id TEXT, impression_timestamp TEXT, click_timestamp TEXT, network_flag INTEGER, ad_type TEXT,"
                + " source TEXT, link TEXT, tag_id TEXT, slot_id TEXT, total_time TEXT, cutoff_time TEXT, expiry_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens (and on first use creates) the database.
     */
    public void initialize() {
        getWritableDatabase();
    }

    public void insertAds(ContentValues[] ads) {
        SQLiteDatabase db = getWritableDatabase();
        long now = System.currentTimeMillis();
        for (ContentValues ad : ads) {
            ContentValues row = new ContentValues(ad);
            row.put("updated", now);
            db.insertWithOnConflict("ads", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void insertPlacements(ContentValues[] placements) {
        SQLiteDatabase db = getWritableDatabase();
        for (ContentValues placement : placements) {
            db.insert("placements", null, placement);
        }
    }

    /**
     * Replaces the placements of each ad code.
     */
    public void updatePlacements(Map<String, List<String>> placementsByCode) {
        SQLiteDatabase db = getWritableDatabase();
        for (Map.Entry<String, List<String>> entry : placementsByCode.entrySet()) {
            db.delete("placements", "code = ?", new String[]{entry.getKey()});
            for (String placement : entry.getValue()) {
                ContentValues row = new ContentValues();
                row.put("code", entry.getKey());
                row.put("placement", placement);
                db.insert("placements", null, row);
            }
        }
    }

    /**
     * The cached ads that may fill the given placement.
     */
    public Cursor queryAds(String placement) {
        return getReadableDatabase().rawQuery("SELECT ads.* FROM ads JOIN placements ON ads.code = placements.code"
                + " WHERE placements.placement = ?", new String[]{placement});
    }

    public void deleteAd(String code) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("ads", "code = ?", new String[]{code});
        db.delete("placements", "code = ?", new String[]{code});
    }

    /**
     * One fewer showing left for the ad.
     */
    public void decrementLevel(String code) {
        getWritableDatabase().execSQL("UPDATE ads SET level = level - 1 WHERE code = ?", new Object[]{code});
    }

    /**
     * Drops expired ads and their placements.
     */
    public void cleanUp() {
        SQLiteDatabase db = getWritableDatabase();
        String now = String.valueOf(System.currentTimeMillis());
        db.delete("placements", "code IN (SELECT code FROM ads WHERE expiry <= ?)", new String[]{now});
        db.delete("ads", "expiry <= ?", new String[]{now});
    }

    /**
     * When ads were last stored, 0 before the first time.
     */
    public long getLastSyncTime() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(updated) FROM ads", null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public Cursor queryReports() {
        return getReadableDatabase().query("reports", null, null, null, null, null, null);
    }

    public void clearReports() {
        getWritableDatabase().delete("reports", null, null);
    }

    /**
     * Drops the events waiting to be reported.
     */
    public void flushEvents() {
        clearReports();
    }
}
