/*
 * Keeps a local SQLite table of listening time per podcast and sends it to analytics in batches.
 * updateEvent adds time to a podcast's row, and inserts the row the first time that podcast is
 * seen. sendStoredEvents reports each row through Analytics.logPodcastTime and then clears the
 * table. The engagedTime field carries the stored total from rowExists into updateEvent and is
 * reset afterward, so two updateEvent calls running at once on the shared helper would use the
 * same field.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;

public class AudioAnalyticsDbHelper extends SQLiteOpenHelper {
    private static final String TAG = AudioAnalyticsDbHelper.class.getName();
    /**
     * Shared helper returned by getInstance; the constructor is public, so callers can still build
     * other instances.
     */
    private static AudioAnalyticsDbHelper instance;
    /**
     * Holds the timeEngaged value that rowExists last read; updateEvent adds to it and then sets
     * it back to 0, so a podcast with no row starts from only the time passed in.
     */
    private long engagedTime = 0;

    public AudioAnalyticsDbHelper(Context context) {
        // Uses the file AudioAnalytics.db at schema version 1; raising the version runs onUpgrade,
        // which drops all stored times.
        super(context, "AudioAnalytics.db", null, 1);
    }

    public static AudioAnalyticsDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AudioAnalyticsDbHelper(context);
            instance.setWriteAheadLoggingEnabled(true);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            // Other methods read these columns by index: 0 podcastId, 1 podcastName, 2
            // categoryName, 3 timeEngaged, so the column order must stay as it is.
            sqLiteDatabase.execSQL("create table Podcasts(podcastId INT PRIMARY KEY, podcastName TEXT, categoryName TEXT, timeEngaged long )");
        } catch (Exception e) {
            Log.e(TAG, "DB error : " + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Unsent times are dropped rather than migrated, and then the table is recreated empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Podcasts");
        onCreate(sqLiteDatabase);
    }

    /**
     * Returns 1 when a row with this podcastId exists and 0 otherwise, including after a query
     * error. When a row is found, it also copies that row's timeEngaged into engagedTime.
     */
    private int rowExists(SQLiteDatabase db, String podcastId) {
        int result = 0;
        try {
            Cursor cursor = db.query("Podcasts", null, "podcastId=?", new String[]{podcastId}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = 1;
                engagedTime = cursor.getLong(3);
            } else {
                result = 0;
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("DBHelper", "getRowForID error : " + e.getMessage());
        }
        return result;
    }

    /**
     * Adds the given time to the podcast's engaged time, creating its row if needed.
     *
     * @param podcast  : podcast to record
     * @param timeLeft : time to add to the engaged time
     * @return always true
     */
    public boolean updateEvent(Podcast podcast, long timeLeft) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            // Example: a stored total of 120 with timeLeft 30 updates the row to 150, while a new
            // podcast is inserted with 0 + 30.
            if (rowExists(db, String.valueOf(podcast.getPodcastId())) == 1) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("timeEngaged", engagedTime + timeLeft);

                db.update("Podcasts", contentValues, "podcastId=?", new String[]{String.valueOf(podcast.getPodcastId())});
                Log.i("AudioAnalyticsDBHelper", "contentValues : " + contentValues.toString());
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("podcastId", podcast.getPodcastId());
                contentValues.put("podcastName", podcast.getTitle());
                contentValues.put("categoryName", podcast.getCategory().getName());
                contentValues.put("timeEngaged", engagedTime + timeLeft);
                db.insert("Podcasts", null, contentValues);
            }
            // Clears the carried total so that the next call does not add this podcast's time to a
            // different podcast.
            resetEngagedTime();
            db.close();

        } catch (Exception e) {
            Log.e("AnalyticsDBHelper", "updateEvent error : " + e.getMessage());
        }
        return true;
    }

    /**
     * Reads all rows and logs each one as an analytics event, then deletes every row so each total
     * is sent only once; when the table is empty, nothing is logged or deleted.
     */
    public void sendStoredEvents(Context context) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.query("Podcasts", null, null, null, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                // moveToFirst only checks that a row exists; stepping back one puts the cursor
                // before the first row, so the moveToNext loop also visits row 0.
                cursor.move(-1);
                new Gson();
                while (cursor.moveToNext()) {
                    // Passes the id, category, name and total time, read from columns 0, 2, 1 and
                    // 3 in that order.
                    Analytics.logPodcastTime(context, String.valueOf(cursor.getInt(0)), cursor.getString(2), cursor.getString(1), String.valueOf(cursor.getLong(3)));
                }
                db.delete("Podcasts", null, null);
            }
            cursor.close();

            db.close();
        } catch (Exception e) {
            Log.e("DBHelper", "getRowForID error : " + e.getMessage());
        }
    }

    private void resetEngagedTime() {
        engagedTime = 0;
    }
}
