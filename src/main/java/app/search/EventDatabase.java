/*
 * Keeps one SQLite helper per database name and stores events as JSON text rows. getInstance
 * caches helpers in a static map, and onCreate and onUpgrade run schema statements for version 1.
 * insertEvent serializes an Event with Gson and inserts it inside a transaction on a database that
 * the caller supplies. decodeChars supplies the table, column and SQL strings.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.zenreren.servicelib.Event;

public class EventDatabase extends SQLiteOpenHelper {
    private static ArrayMap<String, EventDatabase> instances = new ArrayMap<>();
    private static final Object lock = new Object();

    private EventDatabase(Context context, String dbName) {
        super(context, dbName, null, 1);
    }

    public static EventDatabase getInstance(Context context, String dbName) {
        // Callers that pass the same name share one helper, and so one database file.
        if (instances.containsKey(dbName)) return instances.get(dbName);

        synchronized (lock) {
            EventDatabase zDatabase = new EventDatabase(context, dbName);
            instances.put(dbName, zDatabase);
            return zDatabase;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(decodeChars(new char[]{}).intern());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade runs one statement and then rebuilds the schema through onCreate.
        db.execSQL(decodeChars(new char[]{}).intern());
        onCreate(db);
    }

    public void insertEvent(final Event t, SQLiteDatabase db) {

        try {
            final ContentValues contentValues = new ContentValues();
            final Gson gson = new Gson();
            contentValues.put(decodeChars(new char[]{}).intern(), gson.toJson(t));
            db.beginTransaction();
            db.insert(decodeChars(new char[]{}).intern(), null, contentValues);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The first element is the key; each further char is XORed with its index times the key and with xorKey.
    private static String decodeChars(final char[] encoded) {
        final char key = encoded[0];
        final char[] decoded = new char[encoded.length - 1];
        for (int index = 1; index < encoded.length; ++index) {
            // index * key is an int that is XORed with the long key, and the char cast keeps only
            // the low 16 bits.
            decoded[index - 1] = (char) (encoded[index] ^ index * key ^ xorKey);
        }
        return new String(decoded);
    }

    private static long xorKey;

    static {
        initXorKey();
    }

    /**
     * Called from the static initializer, so xorKey is set before decodeChars first runs.
     */
    static void initXorKey(){
        xorKey = -3746694806839422968L;
    }
}
