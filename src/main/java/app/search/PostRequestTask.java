/*
 * Sends an HTTPS POST whose body is the URL-encoded query built by the HttpRequestTask base class.
 * run checks connectivity first and, if there is none, only logs an info message. Otherwise it
 * opens the connection and writes the encoded query through a buffered writer. It then connects
 * and leaves the response to handleResponse. An IOException anywhere in that sequence is logged,
 * and the finally block disconnects whenever a connection was obtained.
 */
package app.search;

import android.content.Context;
import android.net.Uri;

import androidx.collection.ArrayMap;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.net.ssl.HttpsURLConnection;

public class PostRequestTask extends HttpRequestTask {

    private String resolveSimpleName() {
        return PostRequestTask.class.getSimpleName();
    }

    static private long xorKey = 2585877763403884911L;
    static private char[] encodedData = {};

    @Override
    protected void configureConnection(HttpsURLConnection con) {
        con.setDoOutput(true);
        // A chunk length of 0 selects the default chunk size, so the body is streamed without
        // declaring its length in advance.
        con.setChunkedStreamingMode(0);
    }

    public PostRequestTask(Context context, String url, ArrayMap<String, String> headerProperties, NetworkTypeDetector detector) {
        super(context, url, headerProperties, detector);
    }

    @Override
    public void run() {
        HttpsURLConnection conn = null;

        if (isConnected()) {
            try {
                conn = openConnection();
                Uri.Builder builder = buildQuery();
                // The encoded query has no leading '?', for example "a=1&b=2", which is the form a
                // URL-encoded POST body takes.
                String query = builder.build().getEncodedQuery();

                //write to stream
                OutputStream stream = new BufferedOutputStream(conn.getOutputStream());

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream, decodeString2(5, '\000', 0).intern()));

                writer.write(query);
                writer.flush();
                // Closing the writer finishes the request body, and the response can only be read
                // after that.
                writer.close();
                stream.close();

                //complete the request
                conn.connect();
                handleResponse();
            } catch (IOException e) {
                // This catches failures from opening, writing or handling the response alike. The
                // finally block still runs afterwards.
                LogUtil.logError(resolveSimpleName(), decodeString2(32, '\000', 5).intern());
            } finally {
                if (conn != null) {
                    // conn is still null if openConnection itself threw, so there is nothing to
                    // disconnect.
                    conn.disconnect();
                }
            }
        } else {
            // No connection is attempted at all when the device reports no connectivity.
            LogUtil.logInfo(resolveSimpleName(), decodeString2(78, '\ub335', 37).intern());
        }
    }

    // XOR-decodes a slice of the encoded table into a string
    static private String decodeString2(int length, char key, int offset) {
        char[] result = new char[length];

        for (int i = 0; i < length; i++) {
            // Uses the same XOR scheme as LauncherInfo, but with this class's own key and table.
            result[i] = (char) (encodedData[offset + i] ^ (i * xorKey) ^ key);
        }
        return new String(result);
    }
}
