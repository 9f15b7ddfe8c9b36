// Stand-in for the Appnext native-ads SDK: com.appnext.nativeads.NativeAd. Fetches nothing: a load delivers, on the
// main thread, a plain ad whose title is the placement id, with a solid image; showing it in a NativeAdView reports an
// impression, and a tap on a registered clickable view reports a click.
package com.appnext.nativeads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.appnext.core.AppnextAdCreativeType;

import java.util.List;

public class NativeAd {

    private static final int COLOR = 0xFFA5D6A7;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this, AppnextAdCreativeType.STATIC);
                }
            }
        });
    }

    public String getAdTitle() {
        return placementId;
    }

    public String getAdDescription() {
        return placementId;
    }

    public String getStoreRating() {
        return "0";
    }

    /** The stand-in has no icon online. */
    public String getIconURL() {
        return "";
    }

    public void downloadAndDisplayImage(ImageView imageView, String url) {
        imageView.setImageDrawable(new ColorDrawable(COLOR));
    }

    public void setMediaView(MediaView mediaView) {
        mediaView.setBackgroundColor(COLOR);
    }

    public void registerClickableViews(List<View> views) {
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
    }

    public void setNativeAdView(NativeAdView view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.adImpression(NativeAd.this);
                }
            }
        });
    }
}
