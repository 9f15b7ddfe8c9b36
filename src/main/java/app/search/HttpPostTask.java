/*
 * Sends a POST with an optional JSON body on an AsyncTask background thread and returns the status
 * code and body together in an HttpResult. performRequest does all the work and doInBackground
 * only delegates to it. The body is read only for 2xx codes and is otherwise null. After an
 * exception the status is 0 if no response code was read yet, or 10001 for a socket timeout.
 */
package app.search;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpPostTask extends AsyncTask<Void, Void, HttpPostTask.HttpResult> {
	
	private final static String tag = HttpPostTask.class.getSimpleName();
	
	/**
	 * The connect timeout is fixed at 2000 ms; only the read timeout comes from the constructor.
	 */
	private final int timeout = 2000;
	
	/** A container to contain the http result and status code */
	public static final class HttpResult {
		private String body;
		private int statusCode;
		public HttpResult(int statusCode, String result) {
			this.body = result;
			this.statusCode = statusCode;
		}
	}

	private String url;
	private String body;
	private final int readTimeout;
	
	public HttpPostTask(String url, String body, int readTimeout) {
		this.url = url;
		this.body = body;
		this.readTimeout = readTimeout;
	}
	
	protected HttpResult performRequest(Void... params) {
		HttpURLConnection conn = null;
    	BufferedWriter writer = null;
    	BufferedReader reader = null;
        String result = null;
        int statusCode = 0;
            
        try {
        	conn = (HttpURLConnection) new URL(url).openConnection();
        	conn.setDoOutput(true);

        	conn.setConnectTimeout(timeout);
        	conn.setReadTimeout(readTimeout);
            // Asks the server to close the connection after this single exchange.
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("POST");
            
            // Write body, if present
            if (body != null) {
            	writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
            	writer.write(body);
            	writer.flush();
            }
        	
            statusCode = conn.getResponseCode();
        	// Integer division keeps the whole 2xx range: 204 / 100 = 2 is read, while 302 / 100 =
        	// 3 leaves result null.
        	if (statusCode / 100 == 2) {
        		// 2xx response code
        		reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        		StringBuilder sb = new StringBuilder();
        		String line = null;
        		while ((line = reader.readLine()) != null) {
        			// readLine drops line terminators, so a multi-line body comes back joined
        			// without newlines.
        			sb.append(line);
        		}
        		result = sb.toString();
        	} else {
        		// Error
        		AdLogger.error(tag, "HTTP/s error connecting to server. Error code=" + statusCode);
        	}
        } catch (Exception e) {
        	AdLogger.error(tag, "Error sending or reading HTTP/s request: " + e.getMessage(), e);
        	// A timeout while reading the body after a 200 replaces that code with 10001, and
        	// result stays null.
        	if (e instanceof SocketTimeoutException) {
        		// Timeouts are reported with a dedicated status code
        		statusCode = 10001;
        	}
        } finally {
        	try {
        		if (writer != null) {
                	writer.close();
                }
                if (reader != null) {
                	reader.close();
                }
        	} catch (IOException e) {
        		AdLogger.debug(tag, "Error closing writer");
        	}
        	// Disconnecting in finally releases the connection on both success and error paths.
        	if (conn != null) {
        		conn.disconnect();
        	}
        }

		return new HttpResult(statusCode, result);
	}
    
	@Override
    protected HttpResult doInBackground(Void... params) {
    	return performRequest(params);
    }
}
