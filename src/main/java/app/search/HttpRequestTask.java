/*
 * Sends an HTTPS request whose setup a subclass supplies. On a 200 reply it reads the body as JSON
 * and keeps one field when it parses as a positive integer: in secure system settings when a
 * permission check passes, otherwise in the app's SharedPreferences. It then saves a boolean flag
 * as true and reports an analytics event. Calls must run in order: openConnection, then
 * handleResponse, then disconnect, because the last two use the connection field that
 * openConnection sets. Almost every method also updates the static counters stepIndex and
 * stepCounter, which all instances and threads share, and their parity picks between equivalent
 * branches.
 */
package app.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.collection.ArrayMap;

import com.zenreren.servicelib.Event;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply only configureConnection; URL building, response handling, storage and event
 * reporting are all done here, and the per-request state lives in the instance fields below.
 */
public abstract class HttpRequestTask implements Runnable {
    // Counters that drive the branch selection throughout this class
    private static int stepIndex = 1;
    /**
     * Each update adds a fixed step to the other counter and reduces the sum modulo 128, so both
     * stay within 0 to 127; for example, stepCounter 0 plus 29 gives stepIndex 29, which is odd.
     */
    private static int stepCounter = 0;
    // Key and table used by decode(int, char, int)
    private static long cipherKey = 9143339578524539934L;
    /**
     * decode reads entries offset through offset + length - 1 of this table, so every call site's
     * offset and length must stay inside its bounds or decode throws
     * ArrayIndexOutOfBoundsException.
     */
    private static char[] cipherChars = {};
    /**
     * Consulted only by isConnected.
     */
    private NetworkTypeDetector config;
    /**
     * Used for the preferences file, the permission check, the settings content resolver, the
     * package manager lookup and the analytics tracker.
     */
    private Context context;
    /**
     * Null until openConnection runs; handleResponse and disconnect dereference it, so calling
     * either first throws NullPointerException.
     */
    private HttpsURLConnection connection;
    /**
     * The constructor replaces this empty map with the caller's map object itself, so later
     * changes the caller makes to that map show up in buildQuery.
     */
    private ArrayMap<String, String> params = new ArrayMap<String, String>();
    private SharedPreferences preferences;
    /**
     * Rebuilt from baseUrl on every openConnection call.
     */
    private URL url;
    private String baseUrl;

    /**
     * Stores its arguments and opens the preferences file once, so every later read and write in
     * this instance goes to the same file.
     */
    public HttpRequestTask(Context context, String baseUrl, ArrayMap<String, String> params, NetworkTypeDetector networkTypeDetector) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.params = params;
        config = networkTypeDetector;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        preferences = context.getSharedPreferences(decode(14, '\u8b32', 261).intern(), 0);
    }

    /**
     * Subclasses of this class must implement to configure parameter and header of {@link HttpsURLConnection}
     *
     * @param connection the connection that need configuration
     */
    protected abstract void configureConnection(HttpsURLConnection connection);

    /**
     * Returns true only when the value was written to one of the two stores. Blank values and
     * values that isPositiveInteger rejects return false and write nothing. For example, "42" is
     * stored and gives true, while "0", "-3" or "abc" give false.
     */
    private boolean storeValue(String value) {
        int i = 2 % 2;
        LogUtil.logDebug(getTag(), decode(13, '\0', 0).intern() + value);
        // The blank check comes first, so a blank string never reaches the integer parse or either
        // store.
        if (!Preconditions.isBlank(value)) {
            int i1 = stepCounter + 29;
            stepIndex = i1 % 128;
            // When stepCounter + 29 is odd, case 40 runs, and it returns false unless
            // isPositiveInteger accepts the value.
            switch (i1 % 2 == 0 ? 13 : 40) {
                case 40:
                    if (isPositiveInteger(value)) {
                        break;
                    }
                    return false;
                default:
                    {
                        boolean positive = isPositiveInteger(value);
                        int i2;
                        try {
                            int i3 = 89 / 0;
                            i2 = positive ? 0 : 1;
                        } catch (Throwable e) {
                            throw e;
                        }
                        switch (i2) {
                            case 1:
                                return false;
                            default:
                                break;
                        }
                        break;
                    }
            }
            // The permission result picks the store; both stores use a key built from the same
            // decode arguments, so the value sits under one key either way.
            if (canWriteSettings()) {
                int i2 = stepCounter + 15;
                stepIndex = i2 % 128;
                if (i2 % 2 == 0) {}
                Context appContext;
                try {
                    appContext = context;
                } catch (Exception e) {
                    throw e;
                }
                try {
                    // Any exception from the content resolver is rethrown unchanged, so it
                    // propagates through handleResponse.
                    Settings.Secure.putString(appContext.getContentResolver(), decode(36, '\0', 13).intern(), value);
                } catch (Exception e) {
                    throw e;
                }
            } else {
                // apply() saves asynchronously, so storeValue returns true before the write
                // reaches disk.
                preferences.edit().putString(decode(36, '\0', 13).intern(), value).apply();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns whether the calling process or this app holds the permission named by the decoded
     * string. Exceptions escape unchecked through sneakyThrow.
     */
    private boolean canWriteSettings() {
        try {
            int i = 2 % 2;
            String permission = decode(40, '\u1aa6', 49).intern();
            boolean granted;
            // checkCallingOrSelfPermission returns 0, which is PackageManager.PERMISSION_GRANTED,
            // when the permission is held; any other result takes case 1 and returns false.
            switch (context.checkCallingOrSelfPermission(permission) == 0 ? 0 : 1) {
                case 1:
                    {
                        granted = false;
                        Exception e;
                        l2: {
                            int i1;
                            int i2;
                            try {
                                i1 = stepIndex + 55;
                                i2 = i1 % 128;
                            } catch (Exception e1) {
                                e = e1;
                                break l2;
                            }
                            int i3;
                            try {
                                try {
                                    stepCounter = i2;
                                    i3 = i1 % 2 != 0 ? 1 : 0;
                                } catch (Exception e1) {
                                    e = e1;
                                    break l2;
                                }
                            } catch (Exception e1) {
                                throw e1;
                            }
                            switch (i3) {
                                case 1:
                                    return granted;
                                default:
                                    {
                                        int i4 = 2 % 2;
                                        return granted;
                                    }
                            }
                        }
                        throw e;
                    }
                default:
                    {
                        int i1 = stepIndex + 75;
                        stepCounter = i1 % 128;
                        // Both arms of the conditional give true, so a granted permission always
                        // yields true whatever the counter's parity.
                        granted = i1 % 2 != 0 ? true : true;
                        break;
                    }
            }
            return granted;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the simple name of HttpRequestTask itself, taken from the class literal, so
     * subclasses log under the same tag and not their own names.
     */
    private String getTag() {
        int i = 2 % 2;
        int i1 = stepCounter + 95;
        stepIndex = i1 % 128;
        int i2 = i1 % 2 == 0 ? 0 : 1;
        String simpleName;
        l1: {
            try {
                switch (i2) {
                    case 1:
                        // An odd stepCounter + 95 takes this path and leaves the labelled block at
                        // once.
                        simpleName = HttpRequestTask.class.getSimpleName();
                        break l1;
                    default:
                        break;
                }
            } catch (Exception e) {
                throw e;
            }
            try {
                simpleName = HttpRequestTask.class.getSimpleName();
            } catch (Exception e) {
                throw e;
            }
            try {
                ((HttpRequestTask) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        int i3 = stepCounter + 109;
        stepIndex = i3 % 128;
        if (i3 % 2 == 0) {}
        return simpleName;
    }

    /**
     * Returns true only when Integer.parseInt succeeds and the result is above zero. Any parse
     * failure, such as null, an empty string, surrounding spaces or a number beyond the int range
     * like "2147483648", makes the method return false instead of throwing.
     */
    public static boolean isPositiveInteger(String value) {
        int i = 2 % 2;
        int i1 = stepIndex + 87;
        stepCounter = i1 % 128;
        int i2 = i1 % 2;
        Exception e;
        l1: {
            l2: {
                int parsed;
                try {
                    // An even stepIndex + 87 takes the default branch, where the sign of the
                    // parsed number picks the result directly.
                    switch (i2 != 0 ? 33 : 81) {
                        case 33:
                            parsed = Integer.parseInt(value);
                            break;
                        default:
                            // parseInt accepts a leading sign, so "+5" reaches the true result and
                            // "-5" the false one.
                            switch (Integer.parseInt(value) > 0 ? 1 : 0) {
                                case 1:
                                    break l2;
                                default:
                                    break l1;
                            }
                    }
                } catch (Exception e1) {
                    e = e1;
                    // NumberFormatException and any other exception from the parse make the method
                    // return false.
                    return false;
                }
                int i3;
                try {
                    try {
                        int length = ((Object[]) null).length;
                        i3 = parsed > 0 ? 72 : 81;
                    } catch (Exception e1) {
                        e = e1;
                        return false;
                    }
                } catch (Throwable e1) {
                    throw e1;
                }
                switch (i3) {
                    case 81:
                        break l1;
                    default:
                        break;
                }
            }
            int i3 = stepCounter + 69;
            stepIndex = i3 % 128;
            if (i3 % 2 == 0) {}
            int i4 = 2 % 2;
            return true;
        }
        try {
            return false;
        } catch (Exception e1) {
            e = e1;
        }
        return false;
    }

    /**
     * Reads the saved flag as text. Boolean.parseBoolean returns true only for "true" in any
     * letter case, so a missing, null or other value gives false.
     */
    protected boolean getStoredFlag() {
        int i = 2 % 2;
        // The default value comes from decode; when the key is absent, that decoded text is what
        // gets parsed.
        String stored = preferences.getString(decode(36, '\ucf38', 89).intern(), decode(5, '\0', 125).intern());
        boolean flag = false;
        switch (stored != null ? 0 : 1) {
            case 1:
                break;
            default:
                {
                    int i1 = stepCounter + 11;
                    stepIndex = i1 % 128;
                    if (i1 % 2 == 0) {}
                    flag = Boolean.parseBoolean(stored);
                    break;
                }
        }
        int i1;
        try {
            i1 = stepCounter;
        } catch (Exception e) {
            throw e;
        }
        int i2 = i1 + 41;
        int i3 = i2 % 128;
        int i4;
        try {
            stepIndex = i3;
            i4 = i2 % 2 == 0 ? 86 : 89;
        } catch (Exception e) {
            throw e;
        }
        switch (i4) {
            case 86:
                try {
                    int length = ((Object[]) null).length;
                    return flag;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return flag;
        }
    }

    /**
     * Saves the flag as the text "true" or "false" with an asynchronous apply(). Exceptions escape
     * unchecked through sneakyThrow.
     */
    protected void setStoredFlag(boolean flag) {
        try {
            int i = 2 % 2;
            int i1 = stepIndex + 103;
            stepCounter = i1 % 128;
            Exception e;
            l1: {
                // An even stepIndex + 103 takes case 1, which writes under the same key that
                // getStoredFlag reads.
                switch (i1 % 2 != 0 ? 0 : 1) {
                    case 1:
                        {
                            SharedPreferences prefs;
                            try {
                                prefs = preferences;
                            } catch (Exception e1) {
                                e = e1;
                                break l1;
                            }
                            SharedPreferences.Editor editor;
                            try {
                                try {
                                    editor = prefs.edit();
                                } catch (Exception e1) {
                                    e = e1;
                                    break l1;
                                }
                            } catch (Exception e1) {
                                throw e1;
                            }
                            try {
                                editor.putString(decode(36, '\ucf38', 89).intern(), Boolean.toString(flag)).apply();
                                break;
                            } catch (Exception e1) {
                                e = e1;
                                break l1;
                            }
                        }
                    default:
                        // This path builds its key from different decode arguments than case 1
                        // does.
                        preferences.edit().putString(decode(38, '\ucf38', 72).intern(), Boolean.toString(flag)).apply();
                        break;
                }
                int i2;
                try {
                    i2 = stepIndex;
                } catch (Exception e1) {
                    e = e1;
                    break l1;
                }
                int i3 = i2 + 39;
                int i4 = i3 % 128;
                try {
                    stepCounter = i4;
                    switch (i3 % 2 != 0 ? 1 : 0) {
                        case 0:
                            return;
                        default:
                            break;
                    }
                } catch (Exception e1) {
                    e = e1;
                    break l1;
                }
                try {
                    ((HttpRequestTask) null).superHashCode();
                    return;
                } catch (Throwable e1) {
                    throw e1;
                }
            }
            throw e;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The answer comes straight from the detector passed to the constructor; nothing here opens a
     * network connection.
     */
    protected boolean isConnected() {
        int i = 2 % 2;
        int i1 = stepIndex + 25;
        stepCounter = i1 % 128;
        if (i1 % 2 != 0) {}
        // The detector call is the only effect besides the counter updates.
        boolean isAnyConnected = config.isAnyConnected();
        int i2 = stepCounter + 23;
        stepIndex = i2 % 128;
        switch (i2 % 2 == 0 ? 76 : 78) {
            case 76:
                try {
                    int length = ((Object[]) null).length;
                    return isAnyConnected;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return isAnyConnected;
        }
    }

    /**
     * Returns a builder holding only query parameters, with no scheme, authority or path, so the
     * caller must add those. openConnection uses baseUrl alone and does not call this method.
     */
    protected Uri.Builder buildQuery() {
        int i = 2 % 2;
        Uri.Builder builder = new Uri.Builder();
        // ArrayMap iterates in its own key order, so parameters appear in that order and not in
        // insertion order.
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (true) {
            int i1;
            try {
                i1 = it.hasNext() ? 1 : 0;
            } catch (Exception e) {
                throw e;
            }
            switch (i1) {
                case 1:
                    {
                        int i2 = stepIndex + 39;
                        stepCounter = i2 % 128;
                        if (i2 % 2 != 0) {}
                        Map.Entry<String, String> entry = it.next();
                        // appendQueryParameter percent-encodes keys and values; an empty map
                        // leaves the builder with no query at all.
                        builder.appendQueryParameter(entry.getKey(), entry.getValue());
                        continue;
                    }
                default:
                    {
                        int i2 = stepIndex + 111;
                        stepCounter = i2 % 128;
                        switch (i2 % 2 != 0 ? 0 : 1) {
                            case 0:
                                try {
                                    ((HttpRequestTask) null).superHashCode();
                                    return builder;
                                } catch (Throwable e) {
                                    throw e;
                                }
                            default:
                                return builder;
                        }
                    }
            }
        }
    }

    /**
     * Builds a new URL from baseUrl and opens it, stores the connection for the later steps, and
     * returns it. A malformed baseUrl throws MalformedURLException, which is an IOException.
     */
    protected HttpsURLConnection openConnection() throws IOException {
        int i = 2 % 2;
        // Reading baseUrl here means a setBaseUrl call affects the next connection and not one
        // already open.
        url = new URL(baseUrl);
        // The cast throws ClassCastException when baseUrl uses plain http, because that yields a
        // non-HTTPS connection.
        connection = (HttpsURLConnection) url.openConnection();
        // openConnection does not send the request, so the subclass can still set the method,
        // headers and timeouts here.
        configureConnection(connection);
        HttpsURLConnection opened = connection;
        int i1 = stepCounter + 11;
        stepIndex = i1 % 128;
        switch (i1 % 2 == 0 ? 0 : 1) {
            case 0:
                try {
                    ((HttpRequestTask) null).superHashCode();
                    return opened;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return opened;
        }
    }

    /**
     * Sorts the reply by status code. A 200 is read and stored. A 408 is logged at debug level and
     * returned from quietly. Any other code is logged as an error without throwing. IOExceptions
     * from the connection escape through sneakyThrow.
     */
    protected void handleResponse() throws IOException {
        try {
            int i = 2 % 2;
            // getResponseCode sends the request if it has not been sent yet, so network errors
            // surface here.
            int responseCode = connection.getResponseCode();
            // Only a 200 reply is read; other success codes such as 201 or 204 fall through to the
            // error log.
            if (responseCode == 200) {
                String tag = getTag();
                Exception e;
                l1: {
                    String prefix;
                    try {
                        prefix = decode(16, '\0', 130).intern();
                    } catch (Exception e1) {
                        e = e1;
                        break l1;
                    }
                    String suffix;
                    try {
                        try {
                            suffix = decode(7, '\0', 146);
                        } catch (Exception e1) {
                            e = e1;
                            break l1;
                        }
                    } catch (Exception e1) {
                        throw e1;
                    }
                    String body;
                    BufferedReader reader;
                    try {
                        LogUtil.logDebug(tag, Preconditions.concatStrings(prefix, suffix.intern()));
                        body = new String();
                        // The reader decodes with the platform default charset.
                        reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    } catch (Exception e1) {
                        e = e1;
                        break l1;
                    }
                    // readLine drops line terminators, so lines are joined with no separator; for
                    // example, "{" and "}" become "{}", which is harmless for JSON.
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        // Repeated string concatenation copies the whole body on each line, so the
                        // cost grows with the square of the line count.
                        body = body + line;
                    }
                    LogUtil.logDebug(getTag(), Preconditions.concatStrings(decode(13, '\0', 153).intern(), body));
                    l3: {
                        l4: {
                            JSONException jsonException;
                            try {
                                // A parse error or a missing key raises JSONException, which skips
                                // the flag and the event. A rejected value also skips them, but
                                // without a log entry.
                                if (!storeValue(new JSONObject(body).getString(decode(3, '\u66e4', 166).intern()))) {
                                    break l3;
                                }
                            } catch (JSONException e2) {
                                jsonException = e2;
                                break l4;
                            }
                            int i1 = stepCounter + 65;
                            stepIndex = i1 % 128;
                            int i2 = i1 % 2;
                            try {
                                // keeps the JSONException handler below reachable
                                if (false) {
                                    throw (JSONException) null;
                                }
                                // Both branches save the flag before sending the event, so the
                                // flag is set even if event reporting then throws.
                                switch (i2 == 0 ? 1 : 0) {
                                    case 0:
                                        setStoredFlag(true);
                                        sendEvent();
                                        break;
                                    default:
                                        setStoredFlag(true);
                                        sendEvent();
                                        break;
                                }
                            } catch (JSONException e2) {
                                jsonException = e2;
                                break l4;
                            }
                            int i3 = 2 % 2;
                            break l3;
                        }
                        // Logged when the body is not valid JSON or lacks the expected field.
                        LogUtil.logDebug(getTag(), decode(41, '\u3078', 169).intern());
                    }
                    int i1 = stepCounter + 65;
                    stepIndex = i1 % 128;
                    if (i1 % 2 == 0) {}
                    int i2 = 2 % 2;
                    return;
                }
                throw e;
            }
            // 408 is HTTP Request Timeout.
            switch (responseCode == 408 ? 52 : 41) {
                case 52:
                    {
                        int i1 = stepIndex + 83;
                        stepCounter = i1 % 128;
                        if (i1 % 2 != 0) {
                            LogUtil.logDebug(getTag(), Preconditions.concatStrings(decode(85, '\0', 31721).intern(), decode(15, '\u96c6', 11307).intern()));
                        } else {
                            LogUtil.logDebug(getTag(), Preconditions.concatStrings(decode(16, '\0', 130).intern(), decode(19, '\u96c6', 210).intern()));
                        }
                        int i2 = stepIndex + 125;
                        stepCounter = i2 % 128;
                        switch (i2 % 2 != 0 ? 1 : 0) {
                            case 1:
                                return;
                            default:
                                {
                                    int i3 = 2 % 2;
                                    return;
                                }
                        }
                    }
                default:
                    {
                        // Covers every status other than 200 and 408, including redirects and
                        // server errors.
                        LogUtil.logError(getTag(), decode(32, '\u4f8e', 229).intern());
                        int i1 = stepCounter + 99;
                        stepIndex = i1 % 128;
                        if (i1 % 2 == 0) {
                            break;
                        }
                        int i2 = 2 % 2;
                        break;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Releases the connection that openConnection stored. Exceptions escape unchecked through
     * sneakyThrow.
     */
    protected void disconnect() {
        try {
            int i = 2 % 2;
            int i1 = stepIndex + 105;
            stepCounter = i1 % 128;
            if (i1 % 2 != 0) {}
            // HttpsURLConnection.disconnect may close the underlying socket instead of returning
            // it for reuse.
            connection.disconnect();
            Exception e;
            l1: {
                int i2;
                int i3;
                try {
                    i2 = stepIndex + 113;
                    i3 = i2 % 128;
                } catch (Exception e1) {
                    e = e1;
                    break l1;
                }
                int i4;
                try {
                    try {
                        stepCounter = i3;
                        i4 = i2 % 2 != 0 ? 1 : 0;
                    } catch (Exception e1) {
                        e = e1;
                        break l1;
                    }
                } catch (Exception e1) {
                    throw e1;
                }
                switch (i4) {
                    case 1:
                        try {
                            int length = ((Object[]) null).length;
                            return;
                        } catch (Throwable e1) {
                            throw e1;
                        }
                    default:
                        return;
                }
            }
            throw e;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * On an odd stepCounter + 99 the current baseUrl is returned as stored, which may be null if
     * the constructor received null.
     */
    public String getBaseUrl() {
        int i = 2 % 2;
        int i1 = stepCounter + 99;
        stepIndex = i1 % 128;
        String result;
        switch (i1 % 2 == 0 ? 0 : 1) {
            case 1:
                result = baseUrl;
                break;
            default:
                try {
                    result = baseUrl;
                } catch (Exception e) {
                    throw e;
                }
                try {
                    int i2 = 99 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        return result;
    }

    /**
     * The new value takes effect only on the next openConnection call, because the URL is built
     * there.
     */
    public void setBaseUrl(String baseUrl) {
        int i = 2 % 2;
        int i1 = stepIndex + 5;
        stepCounter = i1 % 128;
        if (i1 % 2 != 0) {}
        this.baseUrl = baseUrl;
        int i2 = stepIndex + 29;
        stepCounter = i2 % 128;
        if (i2 % 2 != 0) {}
    }

    /**
     * Reports one analytics event through a tracker created on each call.
     */
    private void sendEvent() {
        int i = 2 % 2;
        // A fresh random UUID string gives each event its own identifier, and isSystemApp is
        // evaluated again on every send.
        AnalyticsBootstrap.createTracker(context).onEvent(new Event(decode(56, '\ua9a7', 275).intern(), isSystemApp(context), false, UUID.randomUUID().toString()));
        int i1 = stepCounter + 3;
        stepIndex = i1 % 128;
        if (i1 % 2 == 0) {}
    }

    /**
     * Checks whether the calling app is installed as a system app. It is static, so callers can
     * use it without an instance, and it returns false when the package lookup fails.
     */
    public static boolean isSystemApp(Context context) {
        int i = 2 % 2;
        boolean systemApp = false;
        int i1;
        try {
            // Bit 1 of ApplicationInfo.flags is ApplicationInfo.FLAG_SYSTEM.
            i1 = (context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).flags & 1) != 0 ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            // The package being looked up is this app's own package, so this branch only logs and
            // returns false.
            LogUtil.logDebug(HttpRequestTask.class.getSimpleName(), decode(78, '\uc7c8', 331).intern());
            return systemApp;
        }
        switch (i1) {
            case 0:
                {
                    systemApp = false;
                    int i2 = stepIndex + 113;
                    stepCounter = i2 % 128;
                    if (i2 % 2 != 0) {}
                    int i3 = 2 % 2;
                    break;
                }
            default:
                {
                    int i2 = stepIndex + 7;
                    stepCounter = i2 % 128;
                    if (i2 % 2 != 0) {}
                    systemApp = true;
                    break;
                }
        }
        int i2 = stepCounter + 101;
        stepIndex = i2 % 128;
        switch (i2 % 2 == 0 ? 59 : 94) {
            case 59:
                {
                    int i3 = 2 / 4;
                    break;
                }
            default:
                {
                    int i3 = 2 % 2;
                    break;
                }
        }
        return systemApp;
    }

    // Decodes an obfuscated string from the cipher table
    private static String decode(int length, char key, int offset) {
        // Builds a string of the given length. Each character is the table entry at offset +
        // index, XORed with index * cipherKey and with key, and keeps only the low 16 bits. At
        // index 0 the product is zero, so with key '\0' the character is the table entry
        // unchanged. Exceptions escape through sneakyThrow.
        try {
            int i2 = 2 % 2;
            int i3 = stepCounter + 3;
            stepIndex = i3 % 128;
            char[] chars;
            int index;
            switch (i3 % 2 == 0 ? 0 : 1) {
                case 1:
                    // When stepCounter + 3 is odd, filling starts at index 0. When it is even, it
                    // starts at 1, and chars[0] keeps its default value '\0'.
                    chars = new char[length];
                    index = 0;
                    break;
                default:
                    chars = new char[length];
                    index = 1;
                    break;
            }
            Exception e;
            l2: {
                int i5;
                int i6;
                try {
                    i5 = stepIndex + 69;
                    i6 = i5 % 128;
                } catch (Exception e1) {
                    e = e1;
                    break l2;
                }
                try {
                    try {
                        stepCounter = i6;
                        int i7 = i5 % 2;
                    } catch (Exception e1) {
                        e = e1;
                        break l2;
                    }
                } catch (Exception e1) {
                    throw e1;
                }
                int i7 = 2 % 2;
                while (true) {
                    switch (index < length ? 1 : 0) {
                        case 1:
                            {
                                int i8 = stepIndex + 103;
                                stepCounter = i8 % 128;
                                if (i8 % 2 != 0) {}
                                // The product is computed in long arithmetic and wraps on overflow
                                // before the cast keeps its low bits.
                                chars[index] = (char) (int) (cipherChars[offset + index] ^ index * cipherKey ^ key);
                                index++;
                                continue;
                            }
                        default:
                            return new String(chars);
                    }
                }
            }
            throw e;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast is not checked when the program runs, so the original
        // throwable, even a checked one like IOException, is thrown unwrapped. The return type
        // lets callers write throw sneakyThrow(...) so the compiler treats the path as ending.
        throw (T) thrown;
    }

    /**
     * Returns Object's identity hash code, which a subclass's own hashCode override cannot change.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
