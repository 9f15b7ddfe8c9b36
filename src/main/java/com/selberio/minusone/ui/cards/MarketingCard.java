package com.selberio.minusone.ui.cards;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sponsored banner that closes the page: the first recommendation of the ad channel.
 */
public class MarketingCard extends AdvertiseCard0 {

    public MarketingCard(Context context) {
        this(context, null, 0);
    }

    public MarketingCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketingCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getSimpleName() {
        return "MARKETING";
    }
}
