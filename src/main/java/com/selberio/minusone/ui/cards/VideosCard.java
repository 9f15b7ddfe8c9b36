/*
 * Loads video recommendations the first time the card is shown. Each item is tagged with the
 * card's simple name as its category and cached under the key "VideosCard". The items are then
 * bound and the parent view is asked to show the card. Items are bound one at a time as the
 * visible count grows. Hiding the card or tapping view more opens the full list screen with the
 * same items.
 */
package com.selberio.minusone.ui.cards;

import android.content.Context;
import android.util.AttributeSet;

import com.selberio.minusone.R;
import com.selberio.minusone.model.RecommendationItem;
import com.selberio.minusone.model.ViewMoreType;
import com.selberio.minusone.network.Network;
import com.selberio.minusone.ui.ActivityViewMoreList;

import java.util.List;

import app.search.Analytics;
import app.search.Channels2;

public class VideosCard extends ContentCard {
    private List<RecommendationItem> items;

    public VideosCard(Context context) {
        this(context, null);
    }

    public VideosCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideosCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(getResources().getString(R.string.title_videos), R.drawable.ic_videos, R.layout.card_videos, R.drawable.item_placeholder);
    }

    @Override
    void onFirstShow() {
        Network.loadRecommendations(contextProvider.getPrimaryContext(), Channels2.ChannelIds.videos, 10, 0, new Network.RecommendationsCallback() {
            @Override
            public void onRecommendationsLoaded(List<RecommendationItem> newItems) {
                // A null result keeps the items already held; only when none are held yet does it
                // fall back to the cached copy.
                if (newItems != null) {
                    for (RecommendationItem item : newItems) {
                        item.category = getSimpleName();
                    }
                    items = newItems;
                    saveItems(items, "VideosCard");
                } else if (items == null)
                    items = loadItems("VideosCard");

                bindItems(items);
                parentView.showVisible(VideosCard.this);
            }
        });
    }

    @Override
    public void onVisibleCountChanged(Integer count) {
        // Binds nothing until items are loaded. A count at or past the list size binds nothing.
        if (items != null && count < items.size())
            super.bindItem(items.get(count), count);
    }

    @Override
    public void onHidden() {
        // Hiding the card is handled exactly like a view-more tap: it logs the event and opens the
        // list.
        onViewMore();
    }

    @Override
    public void onViewMore() {
        Analytics.logViewMore(contextProvider.getSecondaryContext(), getSimpleName());
        // items is still null if the first load has not finished, and that null is passed on.
        ActivityViewMoreList.launch(getContext(), ViewMoreType.VIDEOS, items);
    }

    @Override
    public void onTitleChanged(String s) {
    }

    @Override
    public String getName() {
        return this.getClass().getName().substring(this.getClass().getName().lastIndexOf(".") + 1);
    }

    @Override
    public String getSimpleName() {
        return "VIDEOS";
    }
}
