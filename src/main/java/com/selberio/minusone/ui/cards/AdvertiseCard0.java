/*
 * Sponsored card that, on first show, requests recommendations for the ad1 channel. When at least
 * one arrives, each is tagged with the card's simple name, saved, and shown. Only the first item
 * is displayed as a banner image and title, and both a card click and an item tap open that item's
 * target URL in an in-app web screen.
 */
package com.selberio.minusone.ui.cards;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.selberio.minusone.R;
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

public class AdvertiseCard0 extends ContentCard {

    private List<RecommendationItem> recommendations = new ArrayList<>();

    public AdvertiseCard0(Context context) {
        this(context, null, 0);
    }

    public AdvertiseCard0(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertiseCard0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init("", R.drawable.ic_ads_sponsored, R.layout.card_advertise, R.drawable.item_placeholder);

    }

    @Override
    public void onVisibleCountChanged(Integer count) {

    }

    @Override
    public void onTitleChanged(String title) {

    }

    /**
     * An empty or null result leaves the card as it was, and the parent is not asked to show it.
     */
    @Override
    void onFirstShow() {
        Network.loadRecommendations(contextProvider.getPrimaryContext(), Channels2.ChannelIds.ad1, 10, 0, new Network.RecommendationsCallback() {
            @Override
            public void onRecommendationsLoaded(List<RecommendationItem> recommendationsItems) {
                if (recommendationsItems != null && recommendationsItems.size() > 0) {
                    for (RecommendationItem item : recommendationsItems) {
                        item.category = getSimpleName();
                    }

                    recommendations = recommendationsItems;
                    // Items are saved under the fixed key "AdvertiseCard0" after their category is
                    // set, so the saved copies carry the tag.
                    saveItems(recommendationsItems, "AdvertiseCard0");
                    parentView.showVisible(AdvertiseCard0.this);
                    showRecommendations(recommendations);

                }


            }
        });
    }

    /**
     * Strips the package, for example "com.selberio.minusone.ui.cards.AdvertiseCard0" becomes
     * "AdvertiseCard0".
     */
    @Override
    public String getName() {
        return getClass().getName().substring(getClass().getName().lastIndexOf(".") + 1);
    }

    /**
     * Any exception from the image load, the title or the list access is caught and printed,
     * leaving the card's views as they were.
     */
    protected void showRecommendations(final List<RecommendationItem> recommendations) {
        Log.d("AdvertiseCard2", " " + this.recommendations);
        try {
            Picasso.with(contextProvider.getPrimaryContext()).load(recommendations.get(0).getBannerUrl()).into(((ImageView) findViewById(R.id.banner_image)));

            setTitle("" + recommendations.get(0).getTitle());

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(recommendations.get(0).getTarget());
                }
            });

            setVisibility(recommendations.size() > 0 ? View.VISIBLE : View.GONE);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Without a network connection only a toast is shown and nothing is logged.
     */
    private void openUrl(String url) {
        if (Utility.isNetworkAvailable(contextProvider.getPrimaryContext())) {
            Analytics.logViewMore(getContext(), getSimpleName());
            Intent intent = new Intent(contextProvider.getPrimaryContext(), NewsWebActivity.class);
            intent.putExtra("URL_EXTRA", url);
            intent.putExtra("SHOW_CLOSE_BUTTON_EXTRA", true);
            // The web screen opens as a new document in a new task, clearing any existing task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            contextProvider.getPrimaryContext().startActivity(intent);
        } else {
            Toast.makeText(contextProvider.getPrimaryContext(), contextProvider.getPrimaryContext().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the OFFERS type name; the same value is written into each item's category and used
     * in analytics.
     */
    @Override
    public String getSimpleName() {
        return ViewMoreType.OFFERS.toString();
    }

    @Override
    public void onHidden() {

    }

    /**
     * Opens the same first item as the card's click listener.
     */
    @Override
    public void onItemTap() {
        openUrl(recommendations.get(0).getTarget());
    }
}
