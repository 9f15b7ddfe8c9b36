/*
 * Stores a list of podcasts as numbered slots in the SQLite table Slots, each row holding the
 * podcast's Gson JSON, an accumulated timeEngaged total and a lastEngagedts timestamp. refresh
 * overwrites every slot, updateRows replaces only the slots that needsUpdate flags, updateEvent
 * adds engagement to one podcast's row, and getFromDB decodes the stored list. One shared instance
 * comes from getInstance. rowExists caches the found row's totals in two fields, which updateEvent
 * reads right after and then clears with resetTimes.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SlotDbHelper extends SQLiteOpenHelper {

    private static final String tag = SlotDbHelper.class.getName();
    /**
     * A scratch copy of the row rowExists last found, valid only between a rowExists call that
     * returned 1 and the next resetTimes.
     */
    private long timeEngaged = 0;
    private long lastEngagedts = 0;
    private static SlotDbHelper instance;


    /**
     * The first call builds the helper and turns on write-ahead logging; later calls return that
     * instance and ignore their context argument.
     */
    public static SlotDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SlotDbHelper(context);
            instance.setWriteAheadLoggingEnabled(true);
        }
        return instance;
    }

    private SlotDbHelper(Context context) {
        super(context, "AudioCard.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Column order matters: with a null projection, the cursors read podcastId at index 1,
            // podcastJson at 2, timeEngaged at 3 and lastEngagedts at 4.
            db.execSQL("create table Slots(slotId INT PRIMARY KEY, podcastId INT, podcastJson TEXT, timeEngaged long, lastEngagedts long )");
        } catch (Exception ex) {
            Log.e(tag, "DB error : " + ex.getMessage());
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {
        // Any change of schema version drops every stored slot and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS Slots");
        onCreate(db);
    }

    /**
     * Returns 1 if some row has this podcastId and 0 otherwise, including when the query throws;
     * only the first match's totals are cached.
     */
    private int rowExists(String podcastId) {
        int ret = 0;
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor mCursor = db.query("Slots",
                    null,
                    "podcastId=?",
                    new String[]{podcastId},
                    null,
                    null,
                    null,
                    null);
            if (mCursor != null && mCursor.moveToFirst()) {
                ret = 1;
                timeEngaged = mCursor.getLong(3); //index 3 in table has timeEngaged
                lastEngagedts = mCursor.getLong(4); //lastEngaged Ts
            } else
                ret = 0;
            mCursor.close();
            db.close();
        } catch (Exception ex) {
            Log.e("DBHelper", "getRowForID error : " + ex.getMessage());
        }
        return ret;
    }

    /**
     * At least five slots counts as present. If the count query throws, the initial true is
     * returned.
     */
    public boolean isAudioCardPresent() {
        boolean ret = true;
        try {
            SQLiteDatabase db = getReadableDatabase();
            long verifyCount = DatabaseUtils.queryNumEntries(db, "Slots");
            ret = verifyCount >= 5;
            db.close();
        } catch (Exception ex) {
            Log.e("DBHelper", "getRowForID isAudioCardpresent error : " + ex.getMessage());
        }
        return ret;
    }

    /**
     * Example: a stored timeEngaged of 450 plus an eventDuration of 200 stores 650 and sets
     * lastEngagedts to eventTimeString, which lifts the row past the 600 limit that needsUpdate
     * checks. Returns false only when no row has that podcastId; an exception also returns true.
     */
    public boolean updateEvent(String podcastId, long eventDuration, long eventTimeString) {
        boolean ret = true;
        try {
            int rowExists = rowExists(podcastId);
            if (rowExists == 1) {
                SQLiteDatabase db = getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("timeEngaged", timeEngaged + eventDuration);
                contentValues.put("lastEngagedts", eventTimeString);

                db.update(
                        "Slots",
                        contentValues,
                        "podcastId=?",
                        new String[]{podcastId});

                resetTimes();
                db.close();
                Log.i("AudioDBHelper", "contentValues : " + contentValues.toString());
            } else ret = false;
        } catch (Exception e) {
            Log.e("DBHelper", "updateEvent error : " + e.getMessage());
            ret = true;
        }
        return ret;
    }

    /**
     * Returns the JSON of every slot in cursor order, whether new or kept. With rows present, the
     * k-th cursor row is paired with podcastList.get(k) and written to slotId k + 1, so the list
     * must hold at least as many podcasts as there are rows and the cursor order must follow
     * slotId. With an empty table, every podcast is inserted. On an exception the transaction ends
     * without being marked successful, so its writes roll back while the returned list keeps what
     * was gathered so far.
     */
    public List<String> updateRows(List<Podcast> podcastList) {
        List<String> ret = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor mCursor = null;
        try {
            db = getWritableDatabase();
            mCursor = db.query("Slots",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);

            db.beginTransaction();
            //slots exist: replace the ones that need an update
            if(mCursor != null && mCursor.moveToFirst())
            {
                // moveToFirst only tests for a non-empty result. Stepping back one puts the cursor
                // before the first row, so the loop's moveToNext visits the first row too.
                mCursor.move(-1);
                Gson gson = new Gson();
                int index = 0;
                while(mCursor.moveToNext())
                {
                    String tempPid = String.valueOf(mCursor.getInt(1));

                    if(needsUpdate(db, tempPid))
                    {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("podcastId", podcastList.get(index).getPodcastId());
                        contentValues.put("podcastJson", gson.toJson(podcastList.get(index)));
                        contentValues.put("timeEngaged", 0L);
                        contentValues.put("lastEngagedts", 0L);
                        db.update(
                                "Slots",
                                contentValues,
                                "slotId=?",
                                new String[]{String.valueOf(index + 1)});

                        ret.add(gson.toJson(podcastList.get(index)));
                    }
                    else ret.add(mCursor.getString(2));
                    index++;
                }
            }
            else {
                Gson gson = new Gson();
                for (int i = 0; i < podcastList.size(); i++) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("slotId", i + 1);
                    contentValues.put("podcastId", podcastList.get(i).getPodcastId());
                    contentValues.put("podcastJson", gson.toJson(podcastList.get(i)));
                    contentValues.put("timeEngaged", 0L);
                    contentValues.put("lastEngagedts", 0L);
                    db.insert("Slots",
                            null,
                            contentValues);
                    ret.add(gson.toJson(podcastList.get(i)));
                }
                resetTimes();
            }
            mCursor.close();
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        } catch (Exception ex) {
            Log.e("DBHelper", "getRowForID updateRows error : " + ex.getMessage());
            if (mCursor != null) mCursor.close();
            if (db != null) {
                if (db.inTransaction()) db.endTransaction();
                db.close();
            }
        }
        return ret;
    }

    /**
     * Empties the table, then inserts each podcast as slot i + 1 with zeroed totals; the inserts
     * share one transaction. Errors are only logged.
     */
    public void refresh(List<Podcast> podcastList) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete("Slots", null, null);
            db.beginTransaction();

            Gson gson = new Gson();
            for (int i = 0; i < podcastList.size(); i++) {
                ContentValues contentValues = new ContentValues();

                contentValues.put("slotId", i + 1);
                contentValues.put("podcastId", podcastList.get(i).getPodcastId());
                contentValues.put("podcastJson", gson.toJson(podcastList.get(i)));
                contentValues.put("timeEngaged", 0L);
                contentValues.put("lastEngagedts", 0L);
                db.insert("Slots",
                        null,
                        contentValues);
            }
            resetTimes();
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        } catch (Exception ex) {
            Log.e("DBHelper", "getRowForID refresh error : " + ex.getMessage());
        }
    }

    /**
     * Decodes one Podcast per row from its JSON. The list is empty when the table is empty or the
     * read throws.
     */
    public List<Podcast> getFromDB() {
        List<Podcast> ret = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor mCursor = db.query("Slots",
                    new String[]{"podcastJson"},
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
            if (mCursor != null && mCursor.moveToFirst()) {
                mCursor.move(-1);
                Gson gson = new Gson();
                while (mCursor.moveToNext())
                    ret.add(gson.fromJson(mCursor.getString(0), Podcast.class));
            }
            mCursor.close();
            db.close();
        } catch (Exception ex) {
            Log.e("DBHelper", "getRowForID getfromDB error : " + ex.getMessage());
        }
        return ret;
    }

    /**
     * Uses the caller's open database, so it reads inside updateRows' transaction. A missing row
     * or a total under 600 means the slot is replaced. A total of 600 or more keeps the slot only
     * while its last engagement is within 86400000 ms (one day). Example: a total of 700 last
     * engaged two hours ago gives a diff of 7200000, which is not over the limit, so the result is
     * false.
     */
    private boolean needsUpdate(SQLiteDatabase db, String pid) {
        boolean ret = true;
        Cursor mCursor = db.query("Slots",
                null,
                "podcastId=?",
                new String[]{pid},
                null,
                null,
                null,
                 null);
        if (mCursor != null && mCursor.moveToFirst()) {
            if(mCursor.getLong(3) >= 600) //timeEngaged is at index 3
            {
                long lastEngagedTS = mCursor.getLong(4); //lastEngaged Ts 4th index
                long diff = System.currentTimeMillis() - lastEngagedTS;
                ret = diff > 86400000; //1 day = 86400000 milliseconds
            }
            else ret = true;
        }
        if (mCursor != null) mCursor.close();
        return ret;
    }

    /**
     * Clears the cached totals so a later read cannot pick up another podcast's numbers.
     */
    private void resetTimes() {
        timeEngaged = 0; //index 3 in table has timeEngaged
        lastEngagedts = 0; //lastEngaged Ts
    }
}
