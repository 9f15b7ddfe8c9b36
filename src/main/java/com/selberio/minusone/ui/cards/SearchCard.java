package com.selberio.minusone.ui.cards;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.selberio.minusone.R;

import app.search.Analytics;

/**
 * The search bar at the top of the page: a tap opens the minus-one search screen, which searches
 * apps and contacts and the web endpoint of the "search" config.
 */
public class SearchCard extends BaseGioneeCardView {

    public SearchCard(Context context) {
        this(context, null, 0);
    }

    public SearchCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupCard(getResources().getString(R.string.title_search), R.drawable.ic_search_card, R.layout.card_search);
        findViewById(R.id.search_bar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemTap();
            }
        });
    }

    /**
     * Logs the card's impression, at most hourly, when half of it is on screen.
     */
    public void sendVisibilityEvents(View view) {
        trackVisibility(view);
    }

    @Override
    public void onItemTap() {
        Analytics.logYouJuClickCategory(contextProvider.getSecondaryContext(), getSimpleName());
        Intent intent = new Intent().setComponent(new ComponentName(contextProvider.getPrimaryContext(), "com.selberio.minusone.ui.SearchActivity"));
        contextProvider.startIntent(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onVisibleCountChanged(Integer visibleCount) {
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
        return "SEARCH";
    }
}
