// Stand-in for the Zapr banner SDK: com.zalteza.zapr.bannersdk.ZaprBannerAd. Fetches nothing: loadAd shows a plain
// banner whose text is the ad unit id and calls onBannerAdLoaded; a tap on it calls onBannerAdClicked.
package com.zalteza.zapr.bannersdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ZaprBannerAd extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ZaprBannerAdEventListener listener;
    private String adUnitId;

    public ZaprBannerAd(Context context) {
        super(context);
    }

    public void setRequestForPermissionsEnabled(boolean enabled) {
    }

    public void setLocationDetectionEnabled(boolean enabled) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdEventListener(ZaprBannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                TextView banner = new TextView(getContext());
                banner.setText(adUnitId);
                banner.setTextColor(Color.BLACK);
                banner.setBackgroundColor(0xFFFFE0B2);
                banner.setGravity(Gravity.CENTER);
                banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBannerAdClicked();
                        }
                    }
                });
                removeAllViews();
                addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (listener != null) {
                    listener.onBannerAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
