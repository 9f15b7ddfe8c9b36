/*
 * Builds a chain of event senders from a JSON configuration, and sends a single device event on a
 * background thread. createTracker reads the stored config file into the static configJson or
 * falls back to a built-in default, then wraps it in IndusConfig. The ama and kinesis flags in
 * IndusConfig decide which senders are built, and each sender gets its own named EventDatabase.
 * sendEvent fills a DefaultEvent with device details and passes its attributes to a request task.
 * decodeString supplies the literal strings that both methods use.
 */
package app.search;

import android.content.Context;

import com.zenreren.defaultanalytics.core.config.IndusConfig;
import com.zenreren.defaultanalytics.core.system.DefaultEvent;

import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsBootstrap {
    private AnalyticsBootstrap() {
    }

    /**
     * Static, so when no stored file exists, a value parsed by an earlier call is kept instead of
     * being rebuilt.
     */
    private static JSONObject configJson = null;
    private static String getSimpleClassName() {
        return AnalyticsBootstrap.class.getSimpleName();
    }

    // Loads the config (stored file first, built-in default otherwise) and chains the enabled senders.
    public static ServiceEventListener createTracker(Context context) {
        ServiceEventListener zSender = null;

        // Checking that the file exists first means a missing file goes straight to the default,
        // with no exception.
        if (context.getFileStreamPath("conf.bin").exists()) {
            try (FileInputStream is = context.openFileInput("conf.bin");
                 InputStreamReader isr = new InputStreamReader(is)) {
                StringBuilder builder = new StringBuilder();
                char[] inputBuffer = new char[2048];
                int l;
                // read returns how many chars it placed in the 2048-char buffer, so only that many
                // are appended; a 5000-char file takes reads of 2048, 2048 and 904.
                while ((l = isr.read(inputBuffer)) != -1) {
                    builder.append(inputBuffer, 0, l);
                }
                configJson = new JSONObject(builder.toString());
                is.close();
            } catch (Exception e) {
                LogUtil.logError(getSimpleClassName(), decodeString((short) 0, 932449526, (byte) 100, 1090748900, 442481152).intern());
                // A read or parse failure clears the value so that the block below loads the
                // default.
                configJson = null;
            }
        }

        if (configJson == null) {
            try {
                configJson = new JSONObject(decodeString((short) 0, 932449568, (byte) 63, 1090748938, 442481744).intern());
            } catch (JSONException ex) {
                LogUtil.logError(getSimpleClassName(), decodeString((short) 0, 932450202, (byte) -128, 1090748889, 442481123).intern());
            }
        }

        IndusConfig indusConfig = new IndusConfig(configJson);


        AnalyticsTracker zTracker = null;
        EventDatabase db;
        // Each sender gets a database under its own name, so their stored events stay apart.
        if (indusConfig.ama.enabled) {
             db = EventDatabase.getInstance(context, decodeString((short) 0, 932450215, (byte) 47, 1090748912, 442481115).intern());
             zTracker = new AnalyticsTracker(context, db, indusConfig);
        }

        EventRecorder recorder = null;
        EventDatabase kydb;
        if (indusConfig.kinesis.enabled) {
             kydb = EventDatabase.getInstance(context, decodeString((short) 0, 932450220, (byte) 79, 1090748922, 442481115).intern());
            recorder = new EventRecorder(context, kydb, indusConfig);
        }

        if (recorder != null) {
            recorder.addListener(zSender);
        }

        // When both senders exist, the recorder listens to the tracker, and the tracker is
        // returned as the head of the chain.
        if (zTracker != null) {
            zTracker.addListener(recorder);
            return zTracker;
        }

        // Returns null when both senders are disabled.
        return recorder;
    }


    public static void sendEvent(Context context, boolean enabled) {


        final DefaultEvent event = new DefaultEvent(context);
        new DeviceInfoCollector(context).populateEvent(event);
        NetworkTypeDetector detector = new NetworkTypeDetector(context);

        HttpRequestTask task = RequestFactory.createRequest(context, decodeString((short) 0, 932450225, (byte) -42, 1090748919, 442481179).intern(), event.getAttributesForWarranty(), enabled, detector);
        // Runs the request on a new thread so the caller does not wait on the network.
        new Thread(task).start();
    }
    private static short[] shortTable;
    private static byte[] byteTable;
    private static int charBase;
    private static int valueOffset;
    private static int indexOffset;

    static {
        initStatics();
    }

    /**
     * Runs from the static initializer, so these offsets are set before any call to decodeString.
     */
    static void initStatics() {
        indexOffset = -932449526;
        charBase = -1090748815;
        byteTable = new byte[] {};
        valueOffset = -442481109;
    }

    // Rebuilds a string from the lookup table: each char is the previous one plus a keyed table entry.
    private static String decodeString(short key1, int start, byte key2, int firstCharKey, int offset) {

        StringBuilder sb = new StringBuilder();
        // steps is the number of chars to produce; the sum -1 marks that the length is instead
        // stored in the table at indexOffset + start.
        int steps = valueOffset + offset;
        boolean fromTable = steps == -1;
        if (fromTable) {
            steps = (byteTable != null) ? (byte) (byteTable[indexOffset + start] + valueOffset)
                    : (short) (shortTable[indexOffset + start] + valueOffset);
        }
        if (steps > 0) {
            // i points at the last table entry for this string, and the loop reads entries
            // backward from there.
            int i = steps + start - 2 + indexOffset + (fromTable ? 1 : 0);

            // The first char comes from firstCharKey alone, and every later char adds a delta to
            // it.
            char last = (char) (charBase + firstCharKey);
            sb.append(last);
            for (int j = 1; j < steps; j++) {
                if (byteTable != null) {
                    last = (char) (((byte) (byteTable[i--] + key1) ^ key2) + last);
                } else {
                    last = (char) (((short) (shortTable[i--] + key1) ^ key2) + last);
                }
                sb.append(last);
            }
        }

        return sb.toString();
    }
}
