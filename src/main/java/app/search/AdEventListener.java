package app.search;

/**
 * Lifecycle callbacks. Each one receives the ad it concerns.
 */
public abstract interface AdEventListener
{
	public abstract void onAdLoaded(AdInstance ad);

	public abstract void onAdStatusChanged(AdInstance ad, String status, boolean flag);

	public abstract void onAdError(AdInstance ad, com.facebook.ads.e error);

	public abstract void onAdClosed(AdInstance ad);

	public abstract void onAdClicked(AdInstance ad);
}
