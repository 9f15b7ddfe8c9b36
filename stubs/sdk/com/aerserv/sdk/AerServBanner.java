// Stand-in for the AerServ SDK: com.aerserv.sdk.AerServBanner, the banner view inflated from layouts, with the SDK's
// own obfuscated member names: ˋ(config) loads, ˊ() shows, ˎ() kills. Fetches nothing: a load makes a plain banner
// whose text is the placement id and reports AD_LOADED; showing it reports AD_IMPRESSION once; a tap reports
// AD_CLICKED.
package com.aerserv.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.search.AerServEventListener;
import app.search.AerServLoader;

public class AerServBanner extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AerServLoader config;
    private TextView banner;
    private boolean impressionReported;

    public AerServBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void ˋ(final AerServLoader config) {
        this.config = config;
        handler.post(new Runnable() {
            @Override
            public void run() {
                banner = new TextView(getContext());
                banner.setText(config.getPlacementId());
                banner.setTextColor(Color.BLACK);
                banner.setBackgroundColor(0xFFE1BEE7);
                banner.setGravity(Gravity.CENTER);
                banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        report(AerServEvent.AD_CLICKED);
                    }
                });
                removeAllViews();
                addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                impressionReported = false;
                report(AerServEvent.AD_LOADED);
            }
        });
    }

    public void ˊ() {
        setVisibility(View.VISIBLE);
        if (banner != null && !impressionReported) {
            impressionReported = true;
            report(AerServEvent.AD_IMPRESSION);
        }
    }

    public void ˎ() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        banner = null;
        config = null;
    }

    private void report(AerServEvent event) {
        AerServEventListener listener = config == null ? null : config.getEventListener();
        if (listener != null) {
            listener.onEvent(event, new ArrayList<Object>());
        }
    }
}
