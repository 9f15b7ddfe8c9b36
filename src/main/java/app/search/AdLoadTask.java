/*
 * Holds the arguments of one ad request and hands them to a new AdFetcher when load is called.
 */
package app.search;

import java.util.List;

public class AdLoadTask {

	private String url;
	private List<String> trackers;
	private AdLoadListener listener;
	private boolean secure;
	
	public AdLoadTask(String url, List<String> trackers, AdLoadListener listener, boolean secure) {
		this.url = url;
		this.trackers = trackers;
		this.listener = listener;
		this.secure = secure;
	}
	
	
	/**
	 * Each call makes a new fetcher, so repeated calls repeat the request with the same stored
	 * arguments.
	 */
	public void load() {
		new AdFetcher().fetchAd(url, trackers, listener, secure);
	}
	
}
