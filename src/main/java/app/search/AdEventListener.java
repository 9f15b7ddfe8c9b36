package app.search;

import com.aerserv.sdk.AerServEvent;

import java.util.List;

/**
 * Lifecycle callbacks. Each one receives the ad it concerns; AerServ events come with their
 * extra arguments.
 */
public abstract interface AdEventListener
{
	public abstract void onAdLoaded(BaseAd ad);

	public abstract void onAdStatusChanged(BaseAd ad, String status, boolean flag);

	public abstract void onAdError(BaseAd ad, com.facebook.ads.e error);

	public abstract void onAdClosed(BaseAd ad);

	public abstract void onAdClicked(BaseAd ad);

	void onEvent(AerServEvent aerServEvent, List<Object> args);
}
