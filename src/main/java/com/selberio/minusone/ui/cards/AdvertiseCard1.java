/*
 * Shows a sponsored card that first asks the Google Mobile Ads loader for a native content ad and,
 * if that load fails, falls back to the first recommendation from the ad1 channel. ContentCard's
 * first-show hook calls onFirstShow, which builds the loader. A loaded ad is bound into the
 * native_content_ad view by populateAdView, and the card is made visible and titled. A failed load
 * fetches recommendations, tags them with the card category, caches them through saveItems and
 * hands them to showItems. The items field holds the fallback list for onItemTap, and openUrl
 * opens a target in NewsWebActivity.
 */
package com.selberio.minusone.ui.cards;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.material.R;
import com.selberio.minusone.model.RecommendationItem;
import com.selberio.minusone.model.ViewMoreType;
import com.selberio.minusone.network.Network;
import com.selberio.minusone.provider.news.NewsWebActivity;
import com.selberio.plusi.utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.search.Analytics;
import app.search.Channels2;
import app.search.ImageLoaderHelper;

public class AdvertiseCard1 extends ContentCard {
    /**
     * Starts empty and is replaced only by a non-empty fallback list, so a tap before a fallback
     * load has nothing to open.
     */
    private List<RecommendationItem> items = new ArrayList<>();
    /**
     * Looked up on the first onFirstShow and reused afterwards, so populateAdView and showItems
     * act on the same view.
     */
    private NativeContentAdView adView;


    public AdvertiseCard1(Context context) {
        this(context, null, 0);
    }

    public AdvertiseCard1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertiseCard1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The title starts empty; it is set later from the ad string or from the first fallback
        // item.
        init("", R.drawable.ic_ads_sponsored, R.layout.card_advertise, R.drawable.item_placeholder);
    }


    @Override
    public void onVisibleCountChanged(Integer count) {
    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    void onFirstShow() {

        // Creating the NativeContentAd Builder.
        AdLoader.Builder builder = new AdLoader.Builder(contextProvider.getSecondaryContext(), "ca-app-pub-0000000000000000/0000000000");
        // Register a callback that will be called when a content ad is loaded.
        if (adView == null) {
            // The null check keeps the same view across repeated first-show calls instead of
            // searching the hierarchy again.
            adView = findViewById(R.id.native_content_ad);
        }
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeUnifiedAd) {
                // adView is assigned above, before loadAd runs, so it is already resolved when
                // this callback fires.
                populateAdView(nativeUnifiedAd, adView);
            }
        });

        // Set an AdListener that shows the card when an ad is loaded and falls back to our own ads when it fails.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("AdvertiseCard", "onAdFailedToLoad: code : " + errorCode);
                //load ads from our api here
                Network.loadRecommendations(contextProvider.getPrimaryContext(), Channels2.Channel.ad1, 10, 0, new Network.RecommendationsCallback() {
                    @Override
                    public void onRecommendationsLoaded(List<RecommendationItem> items) {

                        // A null or empty reply changes nothing, so a card whose ad failed and
                        // whose fallback is empty stays in the hidden state set by init.
                        if (items != null && items.size() > 0) {
                            for (RecommendationItem item : items) {
                                // Each item is tagged with this card's category before caching, so
                                // stored items carry the ADVERTISE_CARD name.
                                item.category = getSimpleName();
                            }


                            AdvertiseCard1.this.items = items;
                            // The JSON list is written to a preference file and key that are both
                            // named AdvertiseCard1.
                            saveItems(items, "AdvertiseCard1");
                            // The parent is told the card is visible before showItems fills in the
                            // banner and title.
                            parentView.showVisible(AdvertiseCard1.this);
                            showItems(AdvertiseCard1.this.items);

                        }
                    }
                });
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("AdvertiseCard", "onAdLoaded: success");
                setVisibility(View.VISIBLE);
                // Hides the fallback banner so that only the native ad content shows inside the
                // card.
                findViewById(R.id.banner_image).setVisibility(View.GONE);
                parentView.showVisible(AdvertiseCard1.this);
                setTitle(getResources().getString(R.string.advertise_card_title));

            }
        }).build().loadAd(new AdRequest.Builder().build());


    }

    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     *
     * @param nativeContentAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private void populateAdView(NativeContentAd nativeContentAd,
                                NativeContentAdView adView) {


        ((TextView) adView.findViewById(R.id.native_ad_headline)).setText(nativeContentAd.getHeadline());

        // Only the first image is used, and an ad with no images leaves the image view untouched.
        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ImageLoaderHelper.displayImage((ImageView) adView.findViewById(R.id.native_ad_image),
                    images.get(0).getUri().toString());
        }

        ((TextView) adView.findViewById(R.id.native_ad_call_to_action)).setText(nativeContentAd.getCallToAction());

        // Assign native ad object to the native view.

        adView.setHeadlineView(adView.findViewById(R.id.native_ad_headline));

        adView.setImageView(adView.findViewById(R.id.native_ad_image));

        // The whole container, not just the call-to-action text, is registered as the ad's click
        // target.
        adView.setCallToActionView(adView.findViewById(R.id.container));


        adView.setNativeAd(nativeContentAd);


    }


    @Override
    public String getName() {
        // For example "com.selberio.minusone.ui.cards.AdvertiseCard1" gives "AdvertiseCard1"; a
        // subclass gives its own name.
        return getClass().getName().substring(getClass().getName().lastIndexOf(".") + 1);
    }

    /**
     * Displays only the first item: its banner goes into banner_image through Picasso, its title
     * becomes the card title, and a tap opens its target.
     */
    protected void showItems(final List<RecommendationItem> items) {
        Log.d("AdvertiseCard1", " " + this.items);
        try {

            // An empty list throws on get(0) here; the catch below logs it and leaves the card's
            // visibility as it was.
            Picasso.with(contextProvider.getPrimaryContext()).load(items.get(0).getBannerUrl()).into((ImageView) findViewById(R.id.banner_image));

            setTitle("" + items.get(0).getTitle());

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = items.get(0).getTarget();
                    openUrl(url);
                }
            });
            //ad id
            if (adView != null) {
                // Hides the native ad view so the fallback banner takes its place.
                adView.setVisibility(View.GONE);
            }


            // Always VISIBLE when reached, because get(0) above has already succeeded on a
            // non-empty list.
            setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public String getSimpleName() {
        // Shared with AdvertiseCard2, so both cards tag items and report analytics under the same
        // category.
        return ViewMoreType.ADVERTISE_CARD.toString();
    }

    @Override
    public void onItemTap() {
        // Only a loaded fallback list has a target to open; items starts empty.
        if (items.isEmpty()) {
            return;
        }
        String url = items.get(0).getTarget();
        openUrl(url);
    }

    @Override
    public void onHidden() {

    }

    private void openUrl(String url) {
        if (Utility.isNetworkAvailable(contextProvider.getPrimaryContext())) {
            // The view-more event is logged only when a network is available, just before the page
            // opens.
            Analytics.logViewMore(getContext(), getSimpleName());
            Intent intent = new Intent(contextProvider.getPrimaryContext(), NewsWebActivity.class);
            intent.putExtra("URL_EXTRA", url);
            intent.putExtra("SHOW_CLOSE_BUTTON_EXTRA", true);
            // NEW_TASK lets startActivity run from a context that is not an activity; CLEAR_TASK
            // and NEW_DOCUMENT open the page in a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            contextProvider.getPrimaryContext().startActivity(intent);
        } else {
            // With no network nothing is logged or opened; only a short no_internet toast is
            // shown.
            Toast.makeText(contextProvider.getPrimaryContext(), contextProvider.getPrimaryContext().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

}
