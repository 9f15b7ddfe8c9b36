/*
 * Fetches an ad in two asynchronous stages: an HTTP request to the response URL, then parsing its
 * body into a Placement that AdLoader2 turns into a provider ad. An HTTP failure, a null ad or a
 * loader error all end in listener.onError; only a non-null ad reaches onAdLoaded, paired with the
 * placement it came from.
 */
package app.search;

import com.aerserv.sdk.model.Placement;
import com.aerserv.sdk.model.ad.ProviderAd;

import java.util.List;
import java.util.Map;

public class AdFetcher {
	
	/**
	 * Fetches an ad from the given URL and reports the result to the listener.
	 */
	public void fetchAd(String responseUrl, List<String> abTestCookies, final AdLoadListener listener, final boolean isDebug) {
		RequestTask requestTask = new RequestTask(responseUrl, new ResponseListener() {
			
			@Override
			public void onSuccess(String url, int responseCode, Map<String, List<String>> headers, String response) {

				final Placement placement = Placement.parsePlacement(response, isDebug);
				AdLoader2.loadAd(placement, new AdListener2() {
					
					@Override
					public void onAdLoaded(ProviderAd providerAd) {
						// A null ad means the placement yielded nothing usable, so it is reported
						// as an error rather than a success.
						if (providerAd == null) {
							listener.onError("Could not fetch ad.  Error parsing ad from response");
							return;
						}
						
						listener.onAdLoaded(providerAd, placement);
					}
					
					@Override
					public void onError(String message) {
						listener.onError(message);
						
					}
				});
			}
			
			@Override
			public void onFailure(String url, int responseCode) {
				// For example, a 404 from the URL gives "Could not fetch ad. URL <url> responded
				// with 404".
				listener.onError(String.format("Could not fetch ad. URL %s responded with %d", url, responseCode));
			}
		});
		requestTask.execute();
	}
	
}
