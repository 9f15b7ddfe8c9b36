/*
 * Builds a request URL from device, app and placement settings, fetches a JSON list of asplc ids,
 * and splits it into known Asplc objects tagged with the response's rid and unknown numeric ids.
 * Results go to ResponseListener2.onResponse. An empty body, a parse error or an HTTP failure
 * instead calls onComplete, and a failure also records its status for getHttpStatus. cancel stops
 * the request held in fetchTask.
 */
package app.search;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsplcLoader {
	
	private static final String tag = AsplcLoader.class.getSimpleName();
	
	/**
	 * Stays 0 unless onFailure has run, and is not reset by a later load.
	 */
	private int httpStatus = 0; 
	private RequestTask fetchTask = null;
	
	public void load(
			final Context context,
			String baseUrl, 
			final ResponseListener2 listener, 
			List<String> supported, 
			String placement, 
			String sessionId,
			Map<String, String> customFields,
			String appId,
			boolean sendDeviceId, boolean sendLocation,
			String deviceIdLength, boolean encodeId, boolean gzipDeviceId,
			String idfa, int timeout) {
		
		String url = new RequestBuilder(context, baseUrl, supported, customFields, appId, sendDeviceId, sendLocation, deviceIdLength, encodeId, gzipDeviceId, idfa).build();

		ResponseListener httpResponseListener = new ResponseListener() {
			@Override
			public void onSuccess(String url, int responseCode, Map<String, List<String>> headers, String response) {
				AdLogger.info(tag, "step1: Headers found: " + headers.toString());
				AdLogger.debug(tag, "step1: Body found: " + response);
				
				if (response == null || response.isEmpty()) {
					AdLogger.error(tag, "step1: Empty asplc list response. URL " + url);
					listener.onComplete();
					return;
				}
				
				try {
					JSONObject jo = new JSONObject(response);
					String rid = jo.getString("rid");
					JSONArray asplcIds = jo.getJSONArray("asplcids");
					// Each id lands in exactly one of the two lists, so both are sized to the
					// array length; for [3, 999], where fromId returns null for 999, one Asplc is
					// kept and the invalid list is [999].
					List<Asplc> validAsplc = new ArrayList<Asplc>(asplcIds.length());
					List<Integer> invalidAsplc = new ArrayList<Integer>(asplcIds.length());
					Asplc asplc = null;
					int asplcId;
					for (int i = 0; i < asplcIds.length(); i++) {
						asplcId = asplcIds.getInt(i);
						asplc = Asplc.fromId(asplcId);
						if (asplc != null) {
							asplc.setRid(rid);
							validAsplc.add(asplc);
						} else {
							AdLogger.error(tag, "step1: Unknown asplcId " + asplcIds.getInt(i));
							invalidAsplc.add(asplcId);
						}
					}
					listener.onResponse(rid, validAsplc, invalidAsplc);
				} catch (Throwable e) {
					AdLogger.warning(tag, "step1: Exception paring asplc " + response + " " + e.getMessage());
					listener.onComplete();
				}
			}

			@Override
			public void onFailure(String url, int responseCode) {
				AdLogger.warning(tag, "step1: Failed to fetch asplc list. URL " + url + " responded with " + responseCode);
				httpStatus = responseCode;
				listener.onComplete();
			}	
		};
		// The request gets 120 less than the caller's timeout, so a timeout of 1000 gives it 880.
		fetchTask = new RequestTask(url, httpResponseListener, timeout - 120);
		fetchTask.execute();	
	}
	
	/**
	 * Before load has created a task this does nothing.
	 */
	public void cancel() {
		if (fetchTask != null) {
			fetchTask.cancel();
		}
	}
	
	public int getHttpStatus() {
		return this.httpStatus;
	}
}
