// Stand-in for Splunk Mint 5.x crash reporting: com.splunk.mint.Mint. It reports nothing anywhere: it keeps the
// session flag and the extra data that crash reports would carry, and logs the calls.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Mint {

    private static final String TAG = "Mint";
    private static final Map<String, String> extraData = new HashMap<>();
    private static boolean sessionStarted;

    private Mint() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
        sessionStarted = true;
        Log.i(TAG, "session started");
    }

    public static void closeSession(Context context) {
        sessionStarted = false;
        Log.i(TAG, "session closed");
    }

    public static void addExtraData(String key, String value) {
        extraData.put(key, value);
    }
}
