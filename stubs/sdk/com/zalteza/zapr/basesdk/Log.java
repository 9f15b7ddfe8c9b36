// Stand-in for the Zapr base SDK's internal logger (not served here): the members the data SDK's Utility calls,
// all written to the Android log.
package com.zalteza.zapr.basesdk;

public class Log {
    public static void v(String tag, String message) {
        android.util.Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void printStackTrace(Throwable throwable) {
        android.util.Log.e("Zapr", "", throwable);
    }

    public void writeLogToFile(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
