package app.search;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one GET off the main thread and tells its listener, if any, on the main thread; cancel
 * drops the answer.
 */
public class RequestTask {
	private static final String tag = RequestTask.class.getSimpleName();
	private final String url;
	private final ResponseListener listener;
	private final int readTimeout;
	private volatile boolean cancelled = false;

	public RequestTask(String url, ResponseListener listener) {
		this(url, listener, 5000);
	}

	public RequestTask(String url, ResponseListener listener, int readTimeout) {
		this.url = url;
		this.listener = listener;
		this.readTimeout = readTimeout;
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				performRequest();
			}
		}).start();
	}

	public void cancel() {
		cancelled = true;
	}

	private void performRequest() {
		HttpURLConnection conn = null;
		int statusCode = 0;
		String body = null;
		java.util.Map<String, java.util.List<String>> headers = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(2000);
			conn.setReadTimeout(readTimeout);
			statusCode = conn.getResponseCode();
			headers = conn.getHeaderFields();
			if (statusCode / 100 == 2) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				body = sb.toString();
			}
		} catch (Exception e) {
			AdLogger.error(tag, "Error requesting " + url + ": " + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (cancelled || listener == null) {
			return;
		}
		final int code = statusCode;
		final String response = body;
		final java.util.Map<String, java.util.List<String>> responseHeaders = headers;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				if (response != null) {
					listener.onSuccess(url, code, responseHeaders, response);
				} else {
					listener.onFailure(url, code);
				}
			}
		});
	}
}
