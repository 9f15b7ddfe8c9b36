/*
 * Callback that receives a URL together with a map of named parameter values.
 */
package app.search;

import java.util.Map;

public interface ParamCallback {

	public void onParams(String url, Map<String, String> params);
	
}
