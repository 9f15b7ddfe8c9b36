/*
 * Accepts analytics events, stamps each with an event source chosen from the config flags,
 * enriches it, stores it in the local event database, passes it to an optional listener and
 * schedules a refresh on a background runnable. The synchronized refresh also notifies the
 * listener, then sends only when six hours have passed since the stored submit time and the
 * network is up. Before sending it rewrites a fetched config file. Sending runs as a chain of
 * tasks: each one reads the stored rows, saves them in groups to the Kinesis recorder's local
 * store, runs a statement built from the first and last row ids, submits all saved records, and
 * starts another task while the returned count is positive.
 */
package app.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder;
import com.amazonaws.regions.Regions;
import com.google.gson.Gson;
import com.zenreren.defaultanalytics.KinesisPayload;
import com.zenreren.defaultanalytics.core.config.IndusConfig;
import com.zenreren.servicelib.Event;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stores analytics events in the local database and submits them to Kinesis.
 */
public class EventRecorder implements ServiceEventListener, Closeable {
    /**
     * Holds the simple class name, assigned in the static block; used as the tag for most log
     * calls here and in the nested tasks.
     */
    static final String logTag;
    private static char[] cipherTable;
    private static long cipherKey;
    private static JSONObject configJson;
    /**
     * Shared counters that many methods step modulo 128; their parity picks branches in several
     * methods, including which key or string is used.
     */
    static int rotation = 0;    static int rotationNext = 1;    private static boolean initialized = false;
    private Context context;
    private KinesisRecorder recorder;
    private ServiceEventListener listener;
    /**
     * Used by onEvent to insert rows and by flushStoredEvents to read, run the id-range statement
     * and count; flushStoredEvents closes the writable handle it gets each time.
     */
    private EventDatabase database;
    private StaticCredentialsProvider credentials;
    private IndusConfig config;
    private boolean flushing = false;
    private AnalyticsEventConverter enricher;
    /**
     * Result of the count query in the last flush; flushStoredEvents returns it so the send task
     * knows whether to go on.
     */
    private int recordCount = 0;
    /**
     * Replaced by a new fetcher on every writeConfigFile call; configJson holds the JSON it last
     * fetched.
     */
    private static JsonFetcher configStore;

    static {
        rotation = 0;
        rotationNext = 1;
        // The cipher table and key must be set before any decodeString call, so this runs first in
        // the static block.
        initTables();
        logTag = EventRecorder.class.getSimpleName();
        initialized = false;
        int next = rotation + 99;
        rotationNext = next % 128;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * If building the credentials or the recorder throws, the error is only logged and the object
     * is still built, possibly with no recorder; saveGroups and flushStoredEvents call
     * initRecorder again when recorder is null.
     */
    public EventRecorder(Context context, EventDatabase eventDatabase, IndusConfig indusConfig) {
        this.context = context;
        this.database = eventDatabase;
        this.config = indusConfig;
        this.enricher = new AnalyticsEventConverter(this.context);
        try {
            this.credentials = new StaticCredentialsProvider();
            initRecorder();
        } catch (Exception e) {
            LogUtil.logError(logTag, decodeString(42, '\0', 28).intern());
        }
        int step = rotationNext + 105;
        rotation = step % 128;
    }

    /**
     * When both the ama and kinesis flags are set it returns one source string; when only ama is
     * set it picks one of two strings by counter parity; otherwise it returns the default decoded
     * first.
     */
    private String resolveStreamName(IndusConfig indusConfig) {
        int i = 2 % 2;
        String intern = decodeString(7, '\0', 0).intern();
        if (indusConfig.ama.enabled) {
            if (indusConfig.kinesis.enabled.booleanValue()) {
                int step = rotationNext + 103;
                rotation = step % 128;
                return decodeString(11, '\ubbd7', 7).intern();
            }
        }
        if (indusConfig.ama.enabled.booleanValue()) {
            int step = rotation + 61;
            rotationNext = step % 128;
            if (step % 2 == 0) {
                intern = decodeString(5, '\0', 49).intern();
            } else {
                intern = decodeString(3, '\0', 18).intern();
            }
        }
        return intern;
    }

    @Override
    public void addListener(ServiceEventListener serviceEventListener) {
        int i = 2 % 2;
        int step = rotationNext + 103;
        rotation = step % 128;
        this.listener = serviceEventListener;
        step = rotationNext + 53;
        rotation = step % 128;
        if (step % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Reads the stored submit time in epoch millis, 0 if never saved. A value later than now, for
     * example after the clock is set back, yields 0, so the six-hour check in onRefresh passes at
     * once instead of waiting.
     */
    private long getLastSubmitTime() {
        int i = 2 % 2;
        int step = rotation + 111;
        rotationNext = step % 128;
        long lastSubmit = PreferenceManager.getDefaultSharedPreferences(this.context).getLong(decodeString(7, '\u80f3', 21).intern(), 0L);
        if (lastSubmit <= System.currentTimeMillis()) {
            step = rotation + 3;
            rotationNext = step % 128;
            return lastSubmit;
        }
        return 0L;
    }

    /**
     * Stores the current time with a blocking commit, so the value is on disk before onRefresh
     * returns; the key is chosen by counter parity, and one branch uses the same key arguments
     * that getLastSubmitTime reads.
     */
    private void saveLastSubmitTime() {
        int i = 2 % 2;
        int step = rotationNext + 51;
        rotation = step % 128;
        if (step % 2 != 0) {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
            edit.putLong(decodeString(104, '\u80f3', 116).intern(), System.currentTimeMillis());
            edit.commit();
        } else {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
            edit.putLong(decodeString(7, '\u80f3', 21).intern(), System.currentTimeMillis());
            edit.commit();
        }
        step = rotationNext + 33;
        rotation = step % 128;
        if (step % 2 != 0) {
            int unused = 44 / 0;
        }
    }

    /**
     * Builds the recorder over an app-private directory, with the region name obtained by
     * decrypting the configured value and the static credentials; on failure the recorder field
     * keeps its earlier value.
     */
    public void initRecorder() {
        int i = 2 % 2;
        try {
            this.recorder = new KinesisRecorder(this.context.getApplicationContext().getDir(decodeString(12, '\0', 70).intern(), 0), Regions.fromName(AesDecryptor.decrypt(this.config.kinesis.region)), this.credentials);
        } catch (Exception e) {
            LogUtil.logError(logTag, decodeString(25, '\0', 82).intern() + e.getMessage());
        }
        int step = rotationNext + 115;
        rotation = step % 128;
    }

    @Override
    public void onEvent(Event event) {
        int i = 2 % 2;
        LogUtil.logDebug(decodeString(7, '\u25df', 107).intern(), decodeString(10, '\0', 114).intern() + event.getEventid());
        LogUtil.logDebug(decodeString(7, '\u25df', 107).intern(), decodeString(8, '\0', 124).intern() + event.getIsUsingShortCircuitedClient());
        // The source is set before enrichment and insertion so the stored row and the listener
        // both see it.
        event.setEventsource(resolveStreamName(this.config));
        this.enricher.enrichEvent(event);
        this.database.insertEvent(event, this.database.getWritableDatabase());
        if (this.listener != null) {
            int step = rotationNext + 95;
            rotation = step % 128;
            this.listener.onEvent(event);
        }
        // The refresh runs off the caller's thread because it may fetch config and read
        // preferences; each event schedules its own RefreshTask.
        AsyncTask.execute(new RefreshTask(this));
        int step = rotationNext + 109;
        rotation = step % 128;
        if (step % 2 != 0) {
            int unused = 31 / 0;
        }
    }

    /**
     * Records the parameters of an ad event URL that was fired.
     */
    public static void record(Map<String, String> params) {
        Log.d(logTag, "ad event " + params);
    }

    /**
     * Works only when some network is connected: fetches the config JSON and overwrites the
     * private file conf.bin with its text. Any failure while fetching or writing is logged and the
     * method returns without rethrowing.
     */
    public static void writeConfigFile(Context context) {
        int i = 2 % 2;
        NetworkTypeDetector networkTypeDetector = new NetworkTypeDetector(context);
        if (networkTypeDetector.isAnyConnected()) {
            try {
                configStore = new JsonFetcher();
                configJson = configStore.fetchJson(decodeString(42, '\ue2cd', 132).intern());
                FileOutputStream openFileOutput = context.openFileOutput("conf.bin", 0);
                openFileOutput.write(configJson.toString().getBytes());
                openFileOutput.close();
            } catch (Exception e) {
                Log.e(logTag, decodeString(21, '\ub7a5', 174).intern());
                return;
            }
            int step = rotation + 37;
            rotationNext = step % 128;
        } else {
            Log.e(logTag, decodeString(30, '\ua207', 195).intern());
        }
    }

    @Override
    public synchronized void onRefresh() {
        int i = 2 % 2;
        int step = rotation + 77;
        rotationNext = step % 128;
        if (this.listener != null) {
            this.listener.onRefresh();
        }
        // Stored events are submitted at most once every six hours.
        if (System.currentTimeMillis() - getLastSubmitTime() < 21600000L) {
            step = rotationNext + 71;
            rotation = step % 128;
            if (step % 2 != 0) {
                int unused = 24 / 0;
            }
            return;
        }
        if (!NetworkUtils.isNetworkConnected(this.context)) {
            return;
        }
        Log.d(logTag, decodeString(35, '\0', 225).intern());
        try {
            // The config file is refreshed first; whether or not this throws, the same send and
            // time save follow.
            writeConfigFile(this.context);
        } catch (Exception e) {
            Log.e(logTag, decodeString(27, '\0', 260).intern());
            Log.d(decodeString(7, '\u25df', 107).intern(), decodeString(36, '\0', 287).intern());
            sendInBackground();
            saveLastSubmitTime();
            return;
        }
        step = rotationNext + 11;
        rotation = step % 128;
        Log.d(decodeString(7, '\u25df', 107).intern(), decodeString(36, '\0', 287).intern());
        sendInBackground();
        saveLastSubmitTime();
    }

    /**
     * Uses the thread pool executor so the send task does not queue behind other tasks on the
     * default serial executor.
     */
    final void sendInBackground() {
        int i = 2 % 2;
        new SendTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        int step = rotation + 35;
        rotationNext = step % 128;
    }

    /**
     * Reads all rows of a query, parsing one column of each row as Event JSON with Gson and
     * keeping the id column of the first and last rows. It saves the events in groups, runs a
     * statement built from those two ids, reads the first column of a second query into
     * recordCount, closes the database and submits the recorder's saved records.
     */
    final int flushStoredEvents() {
        int i = 2 % 2;
        String intern = decodeString(7, '\u25df', 107).intern();
        SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery(decodeString(46, '\0', 323).intern(), null);
        List<Event> events = new ArrayList<>();
        int columnIndex = rawQuery.getColumnIndex(decodeString(4, '\0', 369).intern());
        int columnIndex2 = rawQuery.getColumnIndex(decodeString(3, '\u4a6b', 373).intern());
        // With no rows both ids stay 0, so the statement is built from 0 and 0.
        int firstId = 0;
        int lastId = 0;
        int step = rotationNext + 121;
        rotation = step % 128;
        while (rawQuery.moveToNext()) {
            Log.d(intern, decodeString(24, '\u8df2', 376).intern() + rawQuery.getString(columnIndex));
            events.add(new Gson().fromJson(rawQuery.getString(columnIndex), Event.class));
            if (rawQuery.isFirst()) {
                step = rotationNext + 73;
                rotation = step % 128;
                firstId = rawQuery.getInt(columnIndex2);
                if (step % 2 != 0) {
                    ((EventRecorder) null).hashCode();
                }
            }
            if (rawQuery.isLast()) {
                lastId = rawQuery.getInt(columnIndex2);
            }
        }
        StringBuilder sb = new StringBuilder();
        Log.e(intern, sb.append(decodeString(25, '\0', 400).intern()).append(firstId).append(decodeString(1, '\uac10', 425).intern()).append(lastId).toString());
        boolean flushed = false;
        try {
            // Saving comes before the statement, so if saving throws the statement is skipped and
            // the rows stay in the table.
            saveGroups(events, this.context);
            writableDatabase.execSQL(decodeString(37, '8', 426).intern() + firstId + decodeString(5, '\0', 463).intern() + lastId);
            flushed = true;
        } catch (SQLException e) {
            Log.e(intern, decodeString(12, '\ue170', 468).intern() + e.getMessage());
        } catch (Exception e2) {
            Log.e(intern, decodeString(21, '\u1f15', 480).intern() + e2.getMessage());
        }
        Cursor rawQuery2 = writableDatabase.rawQuery(decodeString(27, '\u7be7', 501).intern(), null);
        rawQuery2.moveToFirst();
        this.recordCount = rawQuery2.getInt(0);
        rawQuery2.close();
        // The handle is closed before the network submit, which can take a long time, so the
        // database is not held open during it.
        writableDatabase.close();
        Log.d(intern, decodeString(22, '\0', 528).intern() + this.recordCount);
        try {
            if (this.recorder == null) {
                step = rotationNext + 101;
                rotation = step % 128;
                initRecorder();
                if (step % 2 != 0) {
                    int unused = 28 / 0;
                }
            }
            Log.d(intern, decodeString(19, '\u446e', 550).intern());
            // The Kinesis recorder's submitAllRecords is a blocking network call that sends what
            // saveRecord stored on disk, which is why this runs on a background task.
            this.recorder.submitAllRecords();
            Log.e(intern, decodeString(22, '\0', 569).intern());
            // A successful submit also updates the stored submit time, which is separate from the
            // update onRefresh makes.
            saveLastSubmitTime();
        } catch (Exception e3) {
            Log.e(intern, decodeString(34, '\u088a', 591).intern() + e3.getMessage());
        }
        // A failed save or delete returns 0, so the send task stops instead of saving the same rows
        // again; they stay for the next send.
        return flushed ? this.recordCount : 0;
    }

    /**
     * Returns the list already stored under the key or a fresh empty list; a fresh list is not put
     * into the map here, so the caller has to put it.
     */
    private List<Event> getOrCreateList(String key, ArrayMap<String, List<Event>> arrayMap) {
        int i = 2 % 2;
        int step = rotation + 109;
        rotationNext = step % 128;
        boolean present;
        if (step % 2 == 0) {
            present = arrayMap.containsKey(key);
            int length = ((Object[]) null).length;
        } else {
            present = arrayMap.containsKey(key);
        }
        List<Event> list;
        if (present) {
            list = arrayMap.get(key);
        } else {
            list = new ArrayList<>();
        }
        step = rotation + 111;
        rotationNext = step % 128;
        return list;
    }

    /**
     * Groups events by partitionKey, keeping each group's events in list order; an empty input
     * gives an empty map.
     */
    private ArrayMap<String, List<Event>> groupByKey(List<Event> list) {
        int i = 2 % 2;
        ArrayMap<String, List<Event>> arrayMap = new ArrayMap<>();
        Iterator<Event> it = list.iterator();
        int step = rotationNext + 123;
        rotation = step % 128;
        while (it.hasNext()) {
            step = rotation + 1;
            rotationNext = step % 128;
            Event next = it.next();
            String partitionKey = partitionKey(next);
            List<Event> orCreateList = getOrCreateList(partitionKey, arrayMap);
            orCreateList.add(next);
            // Needed because getOrCreateList does not insert new lists; putting an existing list
            // again just replaces it with itself.
            arrayMap.put(partitionKey, orCreateList);
        }
        step = rotation + 125;
        rotationNext = step % 128;
        return arrayMap;
    }

    /**
     * Groups with a null or empty key are skipped and nothing is saved for them. Each other group
     * becomes one payload built from the config version, fresh metadata and the group's events,
     * and its compressed JSON is saved with the group key passed as saveRecord's stream name
     * argument.
     */
    private void saveGroups(List<Event> list, Context context) {
        int i = 2 % 2;
        int step = rotation + 67;
        rotationNext = step % 128;
        ArrayMap<String, List<Event>> groupByKey = groupByKey(list);
        Iterator<Map.Entry<String, List<Event>>> it = groupByKey.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<Event>> next = it.next();
            if (next.getKey() != null) {
                step = rotation + 93;
                rotationNext = step % 128;
                if (!next.getKey().isEmpty()) {
                    KinesisPayload kinesisPayload = new KinesisPayload(Long.toString(this.config.version), new KinesisPayload.Metadata(), next.getValue(), context);
                    if (this.recorder == null) {
                        // Recreates the recorder if construction failed earlier; if it fails again
                        // the saveRecord call below throws and flushStoredEvents catches it.
                        initRecorder();
                    }
                    this.recorder.saveRecord(kinesisPayload.getJsonCompress(), next.getKey());
                }
            }
        }
    }

    /**
     * The event is not used: the key depends only on counter parity, so all events grouped in a
     * row get one of two strings.
     */
    private String partitionKey(Event event) {
        int i = 2 % 2;
        int step = rotation + 51;
        rotationNext = step % 128;
        String str;
        if (step % 2 == 0) {
            str = decodeString(87, '\u2936', 22761).intern();
        } else {
            str = decodeString(21, '\u2936', 625).intern();
        }
        step = rotationNext + 103;
        rotation = step % 128;
        return str;
    }

    /**
     * Leaves the database and recorder untouched; only the counters are stepped.
     */
    @Override
    public void close() throws IOException {
        int i = 2 % 2;
        int step = rotationNext + 87;
        rotation = step % 128;
        if (this.database != null) {
        }
        step = rotation + 57;
        rotationNext = step % 128;
    }

    // Decodes a string from the cipher table.
    private static String decodeString(int length, char mask, int offset) {
        int i = 2 % 2;
        int step = rotation + 123;
        rotationNext = step % 128;
        char[] decoded = new char[length];
        int index = 0;
        while (index < length) {
            step = rotation + 1;
            rotationNext = step % 128;
            if (step % 2 != 0) {
                decoded[index] = (char) (cipherTable[offset + index] ^ index * cipherKey ^ mask);
                index++;
            } else {
                decoded[index] = (char) (cipherTable[offset / index] * (index * cipherKey) & mask);
                index += 16;
            }
        }
        String str = new String(decoded);
        step = rotationNext + 81;
        rotation = step % 128;
        return str;
    }

    static void initTables() {
        cipherTable = new char[]{};
        cipherKey = -1740186732445492041L;
    }

    // Runs a refresh of the recorder off the calling thread.
    private static class RefreshTask implements Runnable {
        private static int rotation = 0;
        private static int rotationNext = 1;
        private static char key2 = '\ue590';
        private static char key1 = '\u9178';
        private static char key3 = '\u920b';
        private static char key0 = '\ue6a0';
        final EventRecorder owner;

        RefreshTask(EventRecorder owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            int i = 2 % 2;
            int step = rotation + 79;
            rotationNext = step % 128;
            try {
                owner.onRefresh();
            } catch (Exception e) {
                Log.d(logTag, decode(new char[]{}).intern());
            }
            step = rotation + 67;
            rotationNext = step % 128;
            if (step % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        }

        /**
         * Decrypts the input two chars at a time with the four static keys, so the input length
         * must be even; the result is the first decoded char's value worth of chars after it.
         */
        private static String decode(char[] encoded) {
            int i = 2 % 2;
            int step = rotationNext + 67;
            rotation = step % 128;
            char[] decoded = new char[encoded.length];
            int index = 0;
            char[] pair = new char[2];
            while (index < encoded.length) {
                pair[0] = encoded[index];
                pair[1] = encoded[index + 1];
                BlockDecryptor.decryptBlock(pair, key0, key1, key2, key3);
                decoded[index] = pair[0];
                decoded[index + 1] = pair[1];
                index += 2;
            }
            // The first decoded char holds the length of the text that follows.
            char length = decoded[0];
            String s = new String(decoded, 1, length);
            step = rotationNext + 29;
            rotation = step % 128;
            return s;
        }
    }

    // Submits stored events in the background and repeats while records remain.
    private static class SendTask extends AsyncTask {
        private static int rotation = 0;
        private static int rotationNext = 1;
        private static int textShift = 131;
        final EventRecorder owner;

        SendTask(EventRecorder owner) {
            this.owner = owner;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            int i = 2 % 2;
            int step = rotationNext + 23;
            rotation = step % 128;
            Integer sendStoredEvents = sendStoredEvents((Void[]) params);
            step = rotation + 97;
            rotationNext = step % 128;
            if (step % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return sendStoredEvents;
        }

        @Override
        protected void onPostExecute(Object result) {
            int i = 2 % 2;
            int step = rotationNext + 63;
            rotation = step % 128;
            handleResult((Integer) result);
            if (step % 2 != 0) {
                int unused = 61 / 0;
            }
            step = rotationNext + 85;
            rotation = step % 128;
        }

        protected Integer sendStoredEvents(Void... voidArr) {
            int i = 2 % 2;
            int step = rotationNext + 77;
            rotation = step % 128;
            Integer result;
            try {
                result = owner.flushStoredEvents();
                if (step % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
            } catch (Exception e) {
                // Any exception from the flush yields 0, which ends the chain of send tasks.
                Log.e(decodeText(true, 4, 7, new char[]{}, 231).intern(), decodeText(false, 4, 31, new char[]{}, 223).intern() + e.getMessage());
                return 0;
            }
            step = rotationNext + 91;
            rotation = step % 128;
            if (step % 2 != 0) {
                ((SendTask) null).hashCode();
            }
            return result;
        }

        /**
         * A positive count starts another send task; zero stops the chain.
         */
        protected void handleResult(Integer num) {
            int i = 2 % 2;
            int step = rotationNext + 101;
            rotation = step % 128;
            boolean hasMore;
            if (step % 2 != 0) {
                int value = num;
                int unused = 12 / 0;
                hasMore = value > 0;
            } else {
                hasMore = num.intValue() > 0;
            }
            if (hasMore) {
                step = rotation + 107;
                rotationNext = step % 128;
                owner.sendInBackground();
            }
            step = rotation + 107;
            rotationNext = step % 128;
        }

        /**
         * Adds offset to each input char and subtracts textShift, rotates left by rotateBy when
         * positive, then reverses when asked. Example with length 5 and rotateBy 2: abcde becomes
         * cdeab, and reversing gives baedc.
         */
        private static String decodeText(boolean reversed, int rotateBy, int length, char[] chars, int offset) {
            int i = 2 % 2;
            int step = rotation + 87;
            rotationNext = step % 128;
            char[] decoded = new char[length];
            int index = 0;
            while (index < length) {
                decoded[index] = (char) (offset + chars[index]);
                decoded[index] -= textShift;
                index++;
            }
            if (rotateBy > 0) {
                step = rotationNext + 27;
                rotation = step % 128;
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                // The first rotateBy chars move to the end of the array.
                System.arraycopy(copy, 0, decoded, length - rotateBy, rotateBy);
                // The remaining chars shift to the front, finishing the left rotation.
                System.arraycopy(copy, rotateBy, decoded, 0, length - rotateBy);
            }
            if (reversed) {
                char[] reversedChars = new char[length];
                int position = 0;
                step = rotationNext + 39;
                rotation = step % 128;
                while (position < length) {
                    reversedChars[position] = decoded[length - position - 1];
                    position++;
                }
                decoded = reversedChars;
                step = rotation + 91;
                rotationNext = step % 128;
            }
            return new String(decoded);
        }
    }
}
