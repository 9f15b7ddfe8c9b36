/*
 * Shows one native content ad in a page, filled from the shared NativeAdLoader. newInstance stores
 * a key built from the page index. onCreateView inflates the ad layout, asks the loader for an ad
 * under that key, and fills and registers the views when the ad arrives, which can happen at once
 * when the loader has it cached.
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class NativeAdFragment extends Fragment {

    public static Fragment newInstance(int index) {
        NativeAdFragment fragment = new NativeAdFragment();
        Bundle args = new Bundle();
        // Each index gets its own key, so the loader caches one ad per index and a re-created page
        // for the same index shows the same ad.
        args.putString("AD_UNIT_ID", "NATIVE_AD_FRAGMENT_" + index);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final NativeContentAdView adView = (NativeContentAdView) inflater.inflate(R.layout.item_news_ad, container, false);
        NativeAdLoader loader = NativeAdLoader.getInstance(getContext());

        if (loader != null) {
            loader.loadContentAd(getArguments().getString("AD_UNIT_ID"), new NativeAdLoader.NativeAdCallback() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {
                    // The callback can arrive after the fragment was removed, so the views are
                    // filled only while it is still added.
                    if (isAdded()) {
                        ((TextView) adView.findViewById(R.id.ad_headline)).setText(ad.getHeadline());


                        List<NativeAd.Image> images = ad.getImages();

                        // Only the first image is shown, and no image is shown when the list is
                        // empty.
                        if (images.size() > 0) {
                            ImageLoaderHelper.displayImage((ImageView) adView.findViewById(R.id.ad_image),
                                    images.get(0).getUri().toString());
                        }

                        ((TextView) adView.findViewById(R.id.content)).setText(ad.getBody());
                        ((TextView) adView.findViewById(R.id.ad_call_to_action)).setText(ad.getCallToAction());
                        ((TextView) adView.findViewById(R.id.ad_attribution)).setText(ad.getAdvertiser());

                        // The views are registered with the ad view before setNativeAd so the SDK
                        // can track them; the whole container, not just the button, is registered
                        // as the call-to-action view.
                        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                        adView.setBodyView(adView.findViewById(R.id.content));
                        adView.setImageView(adView.findViewById(R.id.ad_image));
                        adView.setCallToActionView(adView.findViewById(R.id.container));
                        adView.setNativeAd(ad);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });
        }

        return adView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
