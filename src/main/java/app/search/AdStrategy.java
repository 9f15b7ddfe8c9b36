package app.search;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.aerserv.sdk.AerServEvent;

/**
 * How AdStrategyActivity shows one kind of ad: its layout, with a close button over the ad, its
 * playback and its lifecycle.
 */
public abstract class AdStrategy {
    protected final Activity activity;
    protected final AdController listener;
    protected final String adId;
    protected RelativeLayout layout;
    protected final SkipButton closeButton;

    protected AdStrategy(Activity activity, AdController listener, Bundle payload) {
        this.activity = activity;
        this.listener = listener;
        this.adId = payload.getString("adId");
        closeButton = new SkipButton(activity);
        closeButton.setText("Close");
    }

    /**
     * Puts the ad's view under a close button and shows them.
     */
    protected void show(View adView) {
        layout = new RelativeLayout(activity);
        layout.setBackgroundColor(Color.BLACK);
        layout.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.addView(closeButton);
        activity.setContentView(layout);
    }

    public abstract void buildLayout();

    public void registerEvents() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    protected void close() {
        AdEventDispatcher.fire(adId, AerServEvent.AD_DISMISSED);
        listener.onCompleted();
        activity.finish();
    }

    public abstract void play();

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();
}
