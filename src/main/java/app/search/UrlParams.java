package app.search;

/**
 *  Contains utility methods for dealing with URL parameters.
 *
 */
public class UrlParams {

	/**
	 *  Extract a query parameter from a given URL
	 *
	 *  @param url the URL to grab the param from
	 *  @param key param value to look for
	 *  @return value for param, or null if it wasn't found
	 */
	public static String getQueryParameter(String url, String key) {
		if(url == null) return null;

		int index = url.indexOf(key + "=");
		while(index > 0 && url.charAt(index - 1) != '?' && url.charAt(index - 1) != '&')
			index = url.indexOf(key + "=", index + 1);
		if(index < 0) return null;

		String param = url.substring(index).replaceFirst(key + "=", "");

		int indexAmper = param.indexOf('&');
		if(indexAmper < 0) return param;

		// The value runs to the next '&' or to the end of the url, and is not URL-decoded.
		return param.substring(0, indexAmper);
	}
}
