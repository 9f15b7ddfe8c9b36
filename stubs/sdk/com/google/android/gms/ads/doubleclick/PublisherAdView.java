// Stand-in for Google Mobile Ads (play-services-ads 11-19): com.google.android.gms.ads.doubleclick.PublisherAdView, the
// banner of com.google.android.gms.ads.BaseAdView loaded with a PublisherAdRequest.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.BaseAdView;

public final class PublisherAdView extends BaseAdView {

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(PublisherAdRequest request) {
        load();
    }
}
