package com.selberio.minusone.ui.cards;

import android.content.Context;
import android.util.AttributeSet;

import com.selberio.minusone.R;
import com.selberio.minusone.model.ViewMoreType;
import com.selberio.minusone.network.Network;

/**
 * Offers of the affinity server's offers site, three at a time; view more lists them all. It loads
 * when it first comes into view (ContentCard.checkVisibility).
 */
public class OffersCard extends RecommendedAppsCard {

    public OffersCard(Context context) {
        this(context, null, 0);
    }

    public OffersCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OffersCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.string.title_offers, R.drawable.ic_offers, R.layout.card_offers, ViewMoreType.OFFERS);
    }

    @Override
    void load(Network.RecommendationsCallback callback) {
        Network.loadAffinitySuggestions(contextProvider.getPrimaryContext(), "19160", 10, 0, callback);
    }

    @Override
    public String getSimpleName() {
        return "OFFERS_CARD";
    }
}
