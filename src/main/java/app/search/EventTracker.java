/*
 * Collects tracking URLs from a single event, a set of events, one URL or a given list, and fires
 * each one as a request. Before a URL with an event parameter and a query is sent, the common
 * parameters are appended and its key-value pairs are passed to EventRecorder.
 */
package app.search;

import com.aerserv.sdk.model.vast.TrackingEvent;
import com.aerserv.sdk.model.vast.TrackingEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventTracker {

	private List<String> urls;
	
	public EventTracker(TrackingEvent event) {
		urls = new ArrayList<String>();
		urls.add(event.getTrackingUri());
	}
	
	
	public EventTracker(TrackingEvents events) {
		urls = new ArrayList<String>();
		for (TrackingEvent event : events) {
			urls.add(event.getTrackingUri());
		}
	}
	
	
	public EventTracker(String url) {
		urls = new ArrayList<String>();
		urls.add(url);
	}
	
	
	/**
	 * Keeps the given list itself rather than a copy, so later changes to it affect what fire
	 * sends; a null list makes fire do nothing.
	 */
	public EventTracker(List<String> urls) {
		this.urls = urls;
	}
	
	
	public void fire() {
		if (urls != null) {
			for (String url : urls) {
				AdLogger.debug(getClass().getSimpleName(), "Firing event " + url);

				// URLs carrying an event parameter get the common parameters appended
				// and their query parameters recorded before the request is sent
				try {
					if (url.contains("ev=") && url.contains("?")) {
						url = url + RequestBuilder.commonParams;
						// For a URL ending in ?ev=click&id=7, the map gets ev=click and id=7, plus
						// any pairs that the appended common parameters form.
						String q = url.substring(url.indexOf("?") + 1);
						String[] params = q.split("&");
						Map<String, String> map = new HashMap<String, String>();
						for (String param : params) {
							String[] p2 = param.split("=");
							// A piece with no '=' or with more than one '=' splits into some other
							// count of parts and is left out of the map.
							if (p2.length == 2) {
								map.put(p2[0], p2[1]);
							}
						}
						EventRecorder.record(map);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The request is sent even when parsing or recording threw, and it includes the
				// common parameters whenever they were appended.
				new RequestTask(url, null).execute();
			}
		}
	}
	
}
