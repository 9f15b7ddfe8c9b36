// Stand-in for Google Mobile Ads (play-services-ads 11-19): com.google.android.gms.ads.BaseAdView, the banner view
// behind AdView, NativeExpressAdView and PublisherAdView. Fetches nothing: a load shows a plain ad whose text is the
// ad unit id, then calls onAdLoaded; a tap on it calls onAdClicked and onAdOpened.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseAdView extends FrameLayout {

    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize;
    private boolean loading;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        load();
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }

    public boolean isLoading() {
        return loading;
    }

    protected void load() {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                TextView ad = new TextView(getContext());
                ad.setText(adUnitId != null ? adUnitId : getClass().getSimpleName());
                ad.setTextColor(Color.BLACK);
                ad.setBackgroundColor(0xFFBBDEFB);
                ad.setGravity(Gravity.CENTER);
                if (adSize != null) {
                    float density = getResources().getDisplayMetrics().density;
                    ad.setMinimumWidth((int) (adSize.width * density));
                    ad.setMinimumHeight((int) (adSize.height * density));
                }
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adListener != null) {
                            adListener.onAdClicked();
                            adListener.onAdOpened();
                        }
                    }
                });
                removeAllViews();
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
