/*
 * Shows a sponsored card filled only from the ad2 recommendation channel, with no native ad step.
 * onFirstShow, triggered by ContentCard, requests 10 items from offset 0. A non-empty reply is
 * tagged with the card category, cached under AdvertiseCard2, kept in items and passed to
 * showItems. showItems displays the first item's banner and title, and a tap opens that item's
 * target through openUrl.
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

public class AdvertiseCard2 extends ContentCard {
    /**
     * Empty until a non-empty reply arrives; onItemTap reads its first element.
     */
    private List<RecommendationItem> items = new ArrayList<>();

    public AdvertiseCard2(Context context) {
        this(context, null, 0);
    }

    public AdvertiseCard2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertiseCard2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Uses the same layout and sponsored icon as AdvertiseCard1, with an empty title.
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
        //load ads from our api here
        Network.loadRecommendations(contextProvider.getPrimaryContext(), Channels2.Channel.ad2, 10, 0, new Network.RecommendationsCallback() {
            @Override
            public void onRecommendationsLoaded(List<RecommendationItem> items) {

                // Null or empty replies are ignored, so the card keeps the GONE state set by init.
                if (items != null && items.size() > 0) {
                    for (RecommendationItem item : items) {
                        item.category = getSimpleName();
                    }

                    AdvertiseCard2.this.items = items;
                    // Persists the list as JSON under a preference file and key that are both
                    // named AdvertiseCard2.
                    saveItems(items, "AdvertiseCard2");
                    parentView.showVisible(AdvertiseCard2.this);
                    showItems(AdvertiseCard2.this.items);

                }
            }
        });


    }

    @Override
    public String getName() {
        return getClass().getName().substring(getClass().getName().lastIndexOf(".") + 1);
    }

    protected void showItems(final List<RecommendationItem> items) {
        Log.d("AdvertiseCard2", " " + this.items);
        try {

            // An empty list throws on get(0); the catch logs it and leaves the card's visibility
            // unchanged.
            Picasso.with(contextProvider.getPrimaryContext()).load(items.get(0).getBannerUrl()).into((ImageView) findViewById(R.id.banner_image));

            setTitle("" + items.get(0).getTitle());

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the list captured when the listener was set, not the items field.
                    String url = items.get(0).getTarget();
                    openUrl(url);

                }
            });


            setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public String getSimpleName() {
        return ViewMoreType.ADVERTISE_CARD.toString();
    }

    @Override
    public void onItemTap() {
        String url = items.get(0).getTarget();
        openUrl(url);
    }

    @Override
    public void onHidden() {

    }

    private void openUrl(String url) {
        if (Utility.isNetworkAvailable(contextProvider.getPrimaryContext())) {
            Analytics.logViewMore(getContext(), getSimpleName());
            Intent intent = new Intent(contextProvider.getPrimaryContext(), NewsWebActivity.class);
            intent.putExtra("URL_EXTRA", url);
            intent.putExtra("SHOW_CLOSE_BUTTON_EXTRA", true);
            // NEW_TASK lets the activity start from a context that is not an activity; CLEAR_TASK
            // with NEW_DOCUMENT opens it in a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            contextProvider.getPrimaryContext().startActivity(intent);
        } else {
            // A tap while offline only shows a toast; nothing is logged or opened.
            Toast.makeText(contextProvider.getPrimaryContext(), contextProvider.getPrimaryContext().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

}
