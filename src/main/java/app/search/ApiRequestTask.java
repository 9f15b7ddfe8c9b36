/*
 * Runs one HTTPS request whose URL is the stored base URL joined with the encoded query
 * parameters, using HttpRequestTask for the connection, query building and response handling. run
 * checks connectivity and a stored flag, rewrites the superclass base URL to include the query,
 * opens and connects the connection, then hands control to handleResponse. Failures are logged,
 * and disconnect runs in a finally block once a connection exists. The base URL is superclass
 * state, so setBaseUrl has to happen before openConnection for the query to reach the request.
 */
package app.search;

import android.content.Context;

import androidx.collection.ArrayMap;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

public class ApiRequestTask extends HttpRequestTask {

    public ApiRequestTask(Context context, String baseUrl, ArrayMap<String, String> queryParameters, NetworkTypeDetector networkTypeDetector) {

        super(context, baseUrl, queryParameters, networkTypeDetector);
    }

    @Override
    protected void configureConnection(HttpsURLConnection connection) {

        // Reads time out after 10 seconds and connects after 15 seconds. setDoInput(true) lets the
        // response body be read in handleResponse.
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(15000);
        connection.setDoInput(true);
    }

    @Override
    public void run() {

        LogUtil.logDebug(getClassName(),
                Preconditions.concatStrings(decodeString(false, new byte[]{}, new int[]{}).intern(),
                        Boolean.toString(isConnected())));

        // A request is made only when the device is connected and the stored flag is false. Every
        // other case falls through to the closing info log.
        if (isConnected()) {
            if (!getStoredFlag()) {
                HttpsURLConnection connection = null;
                try {
                    String queryParams = buildQuery().build().getEncodedQuery();
                    // setBaseUrl overwrites the superclass field, so the URL that openConnection
                    // uses next already carries the query string.
                    setBaseUrl(Preconditions.concatStrings(getBaseUrl(), queryParams));

                    LogUtil.logDebug(getClassName(),
                            Preconditions.concatStrings(decodeString(true, new byte[]{}, new int[]{}).intern(),
                                    getBaseUrl()));

                    connection = openConnection();

                    // The connection is opened explicitly before handleResponse reads the reply.
                    connection.connect();

                    handleResponse();

                } catch (IOException e) {
                    // IOExceptions are logged without their message, while other exceptions are
                    // logged with e.getMessage() appended.
                    LogUtil.logError(getClassName(),
                            decodeString(false, new byte[]{}, new int[]{}).intern());
                } catch (Exception e) {
                    LogUtil.logError(getClassName(),
                            Preconditions.concatStrings(decodeString(true, new byte[]{}, new int[]{}).intern(),
                                    e.getMessage()));
                } finally {
                    // If buildQuery or openConnection throws before a connection is assigned,
                    // connection stays null and disconnect is skipped.
                    if (connection != null) {
                        LogUtil.logInfo(getClassName(),
                                decodeString(false, new byte[]{}, new int[]{}).intern());
                        disconnect();
                    }
                }
                // Returning here keeps the closing info log for the not-connected or flag-set case
                // only.
                return;
            }
        }


        LogUtil.logInfo(getClassName(),
                decodeString(false, new byte[]{}, new int[]{}).intern());
    }

    private String getClassName() {
        return ApiRequestTask.class.getSimpleName();
    }

    // Decodes a string from the character table: params holds offset, length, key and rotation
    private static String decodeString(boolean reverse, byte[] bits, int[] params) {
        // params is read as offset, length, key and rotation, and length characters are copied
        // from stringTable starting at offset.
        int offset = params[0];
        int length = params[1];
        int key = params[2];
        int rotation = params[3];
        char[] chars = new char[length];
        System.arraycopy(stringTable, offset, chars, 0, length);
        if (bits != null) {
            char[] decoded = new char[length];
            char previous = '\0';
            // Each output char is twice the table char minus the previous output char, plus one
            // where the bit is 1. For example, a table value of 3 with previous 2 and bit 1 gives
            // 3*2+1-2=5.
            for (int i = 0; i < length; i++) {
                if (bits[i] == 1) {
                    decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                } else {
                    decoded[i] = (char) ((chars[i] << 1) - previous);
                }
                previous = decoded[i];
            }
            chars = decoded;
        }
        // Rotates left by rotation, so with length 5 and rotation 2, "abcde" becomes "cdeab".
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            System.arraycopy(copy, 0, chars, length - rotation, rotation);
            System.arraycopy(copy, rotation, chars, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = chars[length - i - 1];
            }
            chars = reversed;
        }
        // Subtracting the key happens last, after bit decoding, rotation and reversal.
        if (key > 0) {
            for (int i = 0; i < length; i++) {
                chars[i] -= params[2];
            }
        }
        return new String(chars);
    }


    private static char[] stringTable = {};
}
