package app.search;

import java.util.List;
import java.util.Map;

/**
 * Callback pair for one HTTP request: success carries status, headers and body; failure carries
 * only the status code.
 */
public interface ResponseListener {
	/**
	 * Callback called upon success
	 * @param url		URL of HTTP request
	 * @param responseCode		HTTP response code
	 * @param headers		HTTP response headers
	 * @param response		HTTP response body
	 */
	public void onSuccess(String url, int responseCode, Map<String, List<String>> headers, String response);
	
	/**
	 * Callback called when request fails
	 * @param url		URL of HTTP request
	 * @param responseCode		HTTP response code
	 */
	public void onFailure(String url, int responseCode);
	
}
