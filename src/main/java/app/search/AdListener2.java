/*
 * Receives the outcome of an ad load: the loaded ad or an error message.
 */
package app.search;

import com.aerserv.sdk.model.ad.ProviderAd;

public interface AdListener2 {

    public void onAdLoaded(ProviderAd ad);
    public void onError(String error);
	
}
