package app.search;

import android.app.Activity;
import android.os.Bundle;

import com.aerserv.sdk.model.ad.MraidProviderAd;

/**
 * Shows an MRAID ad in an MraidWebView; the ad may close itself, hide the close button and ask
 * for an orientation.
 */
public class MraidAdStrategy extends AdStrategy {
    private final MraidProviderAd ad;
    protected MraidWebView webView;

    public MraidAdStrategy(Activity activity, AdController listener, MraidProviderAd ad, Bundle payload) {
        super(activity, listener, payload);
        this.ad = ad;
    }

    @Override
    public void buildLayout() {
        MraidViewController controller = new MraidViewController(activity, listener, adId, closeButton);
        webView = new MraidWebView(activity, controller, listener, ad.getMarkup(), null, null);
        webView.setOnSetOrientationPropertiesListener(controller);
        show(webView);
    }

    @Override
    protected void close() {
        webView.notifyListenerClosed();
    }

    @Override
    public void play() {
        webView.extractTrackingUrl(ad.getMarkup());
        webView.loadHtml(ad.getMarkup());
    }

    @Override
    public void pause() {
        webView.pauseAd();
    }

    @Override
    public void resume() {
        webView.resumeAd();
    }

    @Override
    public void destroy() {
        webView.destroyAd();
    }
}
