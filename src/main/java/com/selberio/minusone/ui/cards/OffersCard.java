package com.selberio.minusone.ui.cards;

import android.content.Context;
import android.util.AttributeSet;

import com.selberio.minusone.R;
import com.selberio.minusone.model.RecommendationItem;
import com.selberio.minusone.model.ViewMoreType;
import com.selberio.minusone.network.Network;
import com.selberio.minusone.ui.ActivityViewMoreList;

import java.util.ArrayList;
import java.util.List;

import app.search.Analytics;

/**
 * Offers of the affinity server's offers site, three at a time; view more lists them all. It loads
 * when it first comes into view (ContentCard.checkVisibility).
 */
public class OffersCard extends ContentCard {

    private List<RecommendationItem> items = new ArrayList<>();

    public OffersCard(Context context) {
        this(context, null, 0);
    }

    public OffersCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OffersCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(getResources().getString(2131821095), R.drawable.ic_offers, R.layout.card_offers, 2131230865);
    }

    @Override
    void onFirstShow() {
        Network.loadAffinitySuggestions(contextProvider.getPrimaryContext(), "19160", 10, 0, new Network.RecommendationsCallback() {
            @Override
            public void onRecommendationsLoaded(List<RecommendationItem> newItems) {
                if (newItems != null && !newItems.isEmpty()) {
                    for (RecommendationItem item : newItems) {
                        item.category = getSimpleName();
                    }
                    items = newItems;
                    saveItems(items, "OffersCard");
                } else if (items.isEmpty()) {
                    items = loadItems("OffersCard");
                }
                bindItems(items);
                parentView.showVisible(OffersCard.this);
            }
        });
    }

    @Override
    public void onViewMore() {
        Analytics.logViewMore(contextProvider.getSecondaryContext(), getSimpleName());
        ActivityViewMoreList.launch(contextProvider.getPrimaryContext(), ViewMoreType.OFFERS, items);
    }

    @Override
    public void onVisibleCountChanged(Integer index) {
        if (index != null && index < items.size()) {
            bindItem(items.get(index), index);
        }
    }

    @Override
    public void onHidden() {
        onViewMore();
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public String getSimpleName() {
        return "OFFERS_CARD";
    }
}
