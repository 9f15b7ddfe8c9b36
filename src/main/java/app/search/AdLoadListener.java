/*
 * Receives an ad load outcome: the loaded ad with its placement, or an error message.
 */
package app.search;

import com.aerserv.sdk.model.Placement;
import com.aerserv.sdk.model.ad.ProviderAd;

public interface AdLoadListener {

	public void onAdLoaded(ProviderAd ad, Placement placement);
	public void onError(String error);
	
}
