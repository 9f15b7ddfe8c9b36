package app.search;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.VideoAutoplayBehavior;

import java.util.List;
import java.util.Map;

/**
 * Moves the host's view inside an AdMob native ad view so that AdMob logs impressions and clicks.
 * Most getters return fixed empty values.
 */
public class AdMobNativeAdapter
		extends NativeAdModel
{
	private static final String TAG = AdMobNativeAdapter.class.getSimpleName();

	private com.google.android.gms.ads.formats.NativeAd nativeAd;
	private View callToActionView;

	private boolean adLoaded;
	/**
	 * This is needed to get at the ad choices icon data
	 */
	
	private Uri imageUri;

	private View registeredView;

	private com.google.android.gms.ads.formats.NativeAdView adView;

	private NativeAdCallback listener;

	/**
	 * Wraps a loaded AdMob ad; imageUri is its ad choices icon, and listener hears the impressions.
	 */
	public AdMobNativeAdapter(com.google.android.gms.ads.formats.NativeAd nativeAd, Uri imageUri, NativeAdCallback listener)
	{
		this.nativeAd = nativeAd;
		this.imageUri = imageUri;
		this.listener = listener;
		this.adLoaded = true;
	}
	
	/**
	 * Ignores a null view or one without a parent.
	 */
	private void removeFromParent(View view)
	{
		if ( view == null )
			return;

		ViewGroup parent = (ViewGroup)view.getParent();
		if ( parent == null )
			return;

		parent.removeView( view );
	}

	@Override
	public int getCardCount() {
		return 0;
	}

	@Override
	public String getAdId() {
		return null;
	}

	@Override
	public String getAdTitle() {
		return null;
	}

	@Override
	public String getAdBody() {
		return null;
	}

	@Override
	public String getIconUrl() {
		return null;
	}

	@Override
	public int getPercentWatched() {
		return 0;
	}

	@Override
	public int getVideoDuration() {
		return 0;
	}

	@Override
	public boolean hasVideo() {
		return false;
	}

	@Override
	public boolean isAutoplay() {
		return false;
	}

	@Override
	public VideoAutoplayBehavior getAutoplayBehavior() {
		return VideoAutoplayBehavior.DEFAULT;
	}

	@Override
	public void onDetach() {
		// Undoes registerViews. If registeredView still sits in a content or app install ad view,
		// the view goes back to that ad view's slot in its parent.
		removeFromParent( callToActionView );
		callToActionView = null;
		if ( registeredView != null )
		{
			ViewGroup newParent = (ViewGroup)registeredView.getParent();
			if ( newParent instanceof com.google.android.gms.ads.formats.NativeContentAdView || newParent instanceof com.google.android.gms.ads.formats.NativeAppInstallAdView )
			{
				ViewGroup parent = (ViewGroup)newParent.getParent();
				if ( parent != null )
				{
					// The index is read before removal so the view reclaims the same slot.
					int index = parent.indexOfChild( newParent );
					removeFromParent( registeredView );
					removeFromParent( newParent );
					parent.addView( registeredView, index );
				}
			}
			registeredView = null;
		}
		adView = null;
	}

	@Override
	public void onVisibilityChanged(int visibility) {
	}

	@Override
	public boolean isLoaded() {
		return adLoaded && nativeAd != null;
	}

	@Override
	public void logImpression(Map<String, String> extraData)
	{
		if ( isLoaded() && listener != null )
			listener.onImpression( this );
	}

	@Override
	public com.facebook.ads.NativeAd.b getAdChoices() {
		// Null unless the ad is loaded and an image URI is known.
		if ( isLoaded() && imageUri != null )
			return new com.facebook.ads.NativeAd.b( imageUri.toString(), 1200, 600 );
		else
			return null;
	}

	@Override
	public List<com.facebook.ads.NativeAd> getNativeAds() {
		return null;
	}

	@Override
	public void registerViews(View view, List<View> clickableViews)
	{
		// Stored even when registration is skipped below.
		registeredView = view;
		if ( !isLoaded() || view == null )
			return;

		// To register with AdMob, we either have to use their predefined views.
		// Or we have to have the views be children of AdMob's, and then to register,
		// provide AdMob with a callToActionView, and call adView.setNativeAd
		// The original parent and index are kept so adView can take the view's place.
		ViewGroup temporaryParent = null;
		int temporaryIndex = -1;

		// If the view still sits inside an ad view from an earlier registration, that wrapper is
		// removed and the loop rereads the parent. The loop ends at an ordinary parent and records
		// the view's index there.
		do
		{
			ViewGroup parent = (ViewGroup)view.getParent();
			if ( parent == null )
			{
				Log.e( TAG, "View must have valid parent for AdMob registration, skipping registration. Impressions and clicks will not be logged." );
				return;
			}
			if ( parent instanceof com.google.android.gms.ads.formats.NativeAdView )
			{
				// Our temporary parent is not the AdView, but its parent.
				ViewGroup adViewParent = (ViewGroup)parent.getParent();
				if ( adViewParent == null )
				{
					Log.e( TAG, "View must have valid parent for AdMob registration, skipping registration. Impressions and clicks will not be logged." );
					return;
				}

				// Remove the intermediate AdView.
				int index = adViewParent.indexOfChild( parent );
				// The view leaves the ad view first, then takes the ad view's index.
				parent.removeView( view );
				adViewParent.removeView( parent );
				adViewParent.addView( view, index );
			}
			else
			{
				temporaryParent = parent;
				temporaryIndex = parent.indexOfChild( view );
			}
		} while ( temporaryParent == null );

		// We hardcode a few differences between ad types.
		if ( nativeAd instanceof com.google.android.gms.ads.formats.NativeContentAd )
			adView = new com.google.android.gms.ads.formats.NativeContentAdView( view.getContext() );
		else
			adView = new com.google.android.gms.ads.formats.NativeAppInstallAdView( view.getContext() );

		// The ad view copies the view's layout params so it fills the same space.
		if ( view instanceof ViewGroup )
			adView.setLayoutParams( ((ViewGroup)view).getLayoutParams() );

		{
			// Remove from intermediate AdView parent first.
			removeFromParent( view );
			// A view can have only one parent, so it is detached before being added.
			adView.addView( view );

			temporaryParent.removeView( adView );
		}

		// Put adView at the view's former position in the parent.
		temporaryParent.addView( adView, temporaryIndex );

		adView.setNativeAd( nativeAd );

		// A hidden placeholder is registered as the call to action. Host clicks are forwarded to
		// it so AdMob records them.
		callToActionView = new View( view.getContext() );
		adView.addView( callToActionView );
		callToActionView.setVisibility( View.GONE );

		// We hardcode the differences between ad types.
		if ( adView instanceof com.google.android.gms.ads.formats.NativeContentAdView )
			(( com.google.android.gms.ads.formats.NativeContentAdView)adView).setCallToActionView( callToActionView );
		else if ( adView instanceof com.google.android.gms.ads.formats.NativeAppInstallAdView )
			(( com.google.android.gms.ads.formats.NativeAppInstallAdView)adView).setCallToActionView( callToActionView );

		View.OnClickListener callToActionClickListener = new View.OnClickListener() {
    		@Override
    		public void onClick( View v ) {
    			if ( callToActionView != null )
    				callToActionView.performClick();
    		}
    	};

		// Replaces any click listener already set on these views. clickableViews must not be null.
		for ( View clickableView : clickableViews )
			clickableView.setOnClickListener( callToActionClickListener );
	}

	@Override
	public void handleClick(Map<String, String> extraData) {
	}
}
