/*
 * Static helpers that read device and environment state: network connectivity, device, advertising
 * and Android identifiers, and whether a package is installed. The class also holds general
 * utilities: reading a stream to text, in-place StringBuilder replacement, random sampling and a
 * Gson-backed ContentValues store in SharedPreferences. Identifier lookups return one shared
 * fallback string when a permission is denied or a value is null. Service names, permission names,
 * preference keys and log messages are built at runtime by decodeString from the table and key
 * that the static initializer sets.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class DeviceInfo2 {

    private static final String TAG = DeviceInfo2.class.getSimpleName();

    /**
     * Appends a '\n' after every line read, so the result ends with a newline even when the input
     * did not. On a read error the failure is logged and the text read so far is returned. The
     * stream is closed in all cases.
     */
    public static String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e(TAG, decodeString(34, 34, '\u2cde').intern(), e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, decodeString(0, 34, '\u16e8').intern(), e);
            }
        }
        return sb.toString();
    }

    /**
     * A SecurityException is logged and turned into null, so callers such as isNetworkConnected
     * get false instead of an exception.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        try {
            return ((ConnectivityManager) context.getSystemService(decodeString(68, 12, '\ua52e').intern())).getActiveNetworkInfo();
        } catch (SecurityException e) {
            Log.e(TAG, decodeString(80, 40, '\0').intern(), e);
            return null;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Shares its preference key with saveValues, so these two methods round-trip a ContentValues
     * through JSON. Returns null when nothing has been saved yet.
     */
    public static ContentValues readValues(SharedPreferences prefs) {
        Gson gson = new Gson();
        String json = prefs.getString(decodeString(120, 6, '\u5c02').intern(), null);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, ContentValues.class);
    }

    public static void saveValues(ContentValues values, SharedPreferences prefs) {
        String json = new Gson().toJson(values);
        // apply() writes asynchronously, so a readValues call made right afterwards still sees the
        // new value through the same SharedPreferences object.
        prefs.edit().putString(decodeString(120, 6, '\u5c02').intern(), json).apply();
    }

    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(decodeString(126, 5, '\0').intern());
        // A non-zero result means the permission is not granted. The fallback string is returned
        // then instead of calling into TelephonyManager.
        if (ContextCompat.checkSelfPermission(context, decodeString(131, 35, '\ub6d8').intern()) != 0) {
            return decodeString(166, 7, '\ud0a4').intern();
        }
        if (telephonyManager.getDeviceId() == null) {
            return decodeString(166, 7, '\ud0a4').intern();
        }
        return telephonyManager.getDeviceId();
    }

    public static String getAdvertisingId(Context context) {
        String adId = decodeString(166, 7, '\ud0a4').intern();
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (NoClassDefFoundError | IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        // adInfo stays null when the lookup failed; the default id is kept then
        try {
            adId = adInfo.getId();
        } catch (NullPointerException e) {
            Log.e(decodeString(173, 5, '\0').intern(), decodeString(178, 33, '\u4481').intern() + e.getMessage());
        }
        return adId;
    }

    /**
     * Ignores its context and always returns the same fallback string that the identifier methods
     * use.
     */
    public static String getBuildTag(Context context) {
        return decodeString(166, 7, '\ud0a4').intern();
    }

    public static String getAndroidId(Context context) {
        if (ContextCompat.checkSelfPermission(context, decodeString(211, 40, '\0').intern()) != 0) {
            return decodeString(166, 7, '\ud0a4').intern();
        }
        String aid;
        if (Settings.Secure.getString(context.getContentResolver(), decodeString(251, 10, '\0').intern()) != null) {
            aid = Settings.Secure.getString(context.getContentResolver(), decodeString(251, 10, '\0').intern());
        } else {
            aid = decodeString(166, 7, '\ud0a4').intern();
        }
        return aid;
    }

    /**
     * Scans every installed application linearly, so the cost grows with the number of installed
     * packages. The elapsed milliseconds are logged only when the package is not found.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        long now = System.currentTimeMillis();
        for (ApplicationInfo applicationInfo : context.getPackageManager().getInstalledApplications(0)) {
            if (applicationInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        Log.d(DeviceInfo2.class.getSimpleName(), decodeString(261, 20, '\ua24d').intern() + (System.currentTimeMillis() - now));
        return false;
    }

    public static StringBuilder replaceAll(StringBuilder builder, String from, String to) {
        // An empty from is rejected because indexOf("") matches at every position, which would
        // make the loop below run forever.
        if (builder != null && from != null && to != null && !from.isEmpty()) {
            int index = builder.indexOf(from);
            while (index != -1) {
                builder.replace(index, from.length() + index, to);
                // Searching again after the inserted text keeps a replacement that contains from
                // from being matched again. Example: "aa" with "a" replaced by "ab" becomes "aba"
                // and then "abab", after which the search from index 4 finds nothing.
                index = builder.indexOf(from, index + to.length());
            }
        }
        return builder;
    }

    /**
     * Returns true with a probability of roughly sample. Values above 1 or at or below 0 always
     * give false.
     */
    public static boolean shouldSample(double sample) {
        if (sample > 1.0d) {
            return false;
        }
        if (sample <= 0.0d) {
            return false;
        }
        Random random = new Random();
        int magnitude = getMagnitude(String.valueOf(sample));
        int count = (int) (magnitude * sample);
        if (random.nextInt(2) > 0) {
            // Example with magnitude 100 and sample 0.25, so count 25. This branch passes on 26 of
            // 100 values and the other branch on 24 of 100, which averages to 25%.
            return random.nextInt(magnitude) <= count;
        }
        return random.nextInt(magnitude) > magnitude - count;
    }

    /**
     * Sums the lengths of the split pieces that parse as positive integers and returns 10 raised
     * to that total. Example: pieces with three digits in all give 1000. A piece that is not an
     * integer throws NumberFormatException.
     */
    public static int getMagnitude(String strValue) throws NumberFormatException {
        int digitCount = 0;
        if (strValue == null) {
            return 0;
        }
        if (strValue.isEmpty()) {
            return 0;
        }
        if (Double.parseDouble(strValue) < 0.0d) {
            strValue = String.valueOf(Double.parseDouble(strValue) * -1.0d);
        }
        for (String str : strValue.split(decodeString(281, 2, '\0').intern())) {
            if (!str.isEmpty() && Integer.parseInt(str) > 0) {
                digitCount += str.length();
            }
        }
        // Ten or more counted digits exceed the int range, and the cast then clamps the result to
        // Integer.MAX_VALUE.
        return (int) Math.pow(10.0d, digitCount);
    }

    // Decodes a string from the shared character table by XOR-ing with the index-scaled key and the given key.
    private static String decodeString(int start, int length, char key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // i * xorKey is a long, and the cast to char keeps only its low 16 bits after both
            // XORs are applied.
            chars[i] = (char) (encodedChars[start + i] ^ i * xorKey ^ key);
        }
        return new String(chars);
    }

    static void initConstants() {
        encodedChars = new char[0];
        xorKey = -1698488016698002148L;
    }

    private static char[] encodedChars = null;
    private static long xorKey = 0;

    static {
        // This block must stay below the field declarations, because their explicit initializers
        // run in textual order and would otherwise reset the values that initConstants sets.
        DeviceInfo2.initConstants();
    }

}
