// Stand-in for the Appnext banners SDK: com.appnext.banners.BannerView, inflated from layouts. Fetches nothing: a
// load shows a plain banner whose text is the placement id (the layout's placementId attribute, if any) and calls
// onAdLoaded then adImpression; a tap on it calls onAdClicked.
package com.appnext.banners;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerListener listener;
    private String placementId = "appnext";

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("placementId".equals(attrs.getAttributeName(i))) {
                placementId = attrs.getAttributeValue(i);
            }
        }
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                TextView banner = new TextView(getContext());
                banner.setText(placementId);
                banner.setTextColor(Color.BLACK);
                banner.setBackgroundColor(0xFFC8E6C9);
                banner.setGravity(Gravity.CENTER);
                banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }
                });
                removeAllViews();
                addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                if (listener != null) {
                    listener.onAdLoaded(placementId);
                    listener.adImpression();
                }
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
