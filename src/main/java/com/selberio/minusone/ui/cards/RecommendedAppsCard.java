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
 * Apps the recommendation server recommends, four at a time; view more lists them all.
 * Loaded on the first refresh. OffersCard lists its items the same way.
 */
public class RecommendedAppsCard extends ContentCard {

    private List<RecommendationItem> items = new ArrayList<>();
    private final ViewMoreType viewMoreType;

    public RecommendedAppsCard(Context context) {
        this(context, null, 0);
    }

    public RecommendedAppsCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendedAppsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.string.title_apps, R.drawable.ic_new_apps, R.layout.card_recommended_apps, ViewMoreType.APPS);
    }

    /** A card of recommendation items with that title, icon, item layout and view-more list. */
    RecommendedAppsCard(Context context, AttributeSet attrs, int defStyleAttr, int title, int icon, int item, ViewMoreType viewMoreType) {
        super(context, attrs, defStyleAttr);
        this.viewMoreType = viewMoreType;
        init(getResources().getString(title), icon, item, R.drawable.item_placeholder);
    }

    /** Asks the server for the card's items. */
    void load(Network.RecommendationsCallback callback) {
        Network.loadRecommendations(contextProvider.getPrimaryContext(), "indus:minusOne:Apps", 10, 0, callback);
    }

    @Override
    void onFirstShow() {
        load(new Network.RecommendationsCallback() {
            @Override
            public void onRecommendationsLoaded(List<RecommendationItem> newItems) {
                if (newItems != null && !newItems.isEmpty()) {
                    for (RecommendationItem item : newItems) {
                        item.category = getSimpleName();
                    }
                    items = newItems;
                    saveItems(items, getName());
                } else if (items.isEmpty()) {
                    items = loadItems(getName());
                }
                bindItems(items);
                parentView.showVisible(RecommendedAppsCard.this);
            }
        });
    }

    @Override
    public void onViewMore() {
        Analytics.logViewMore(contextProvider.getSecondaryContext(), getSimpleName());
        ActivityViewMoreList.launch(contextProvider.getPrimaryContext(), viewMoreType, items);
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
        return "RECOMMENDED_APPS";
    }
}
