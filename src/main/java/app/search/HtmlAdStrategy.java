package app.search;

import android.app.Activity;
import android.os.Bundle;

import com.aerserv.sdk.model.ad.HTMLProviderAd;

/**
 * Shows an HTML ad's markup in a BaseWebView, which reports the ad once it draws.
 */
public class HtmlAdStrategy extends AdStrategy {
    private final HTMLProviderAd ad;
    protected BaseWebView webView;

    public HtmlAdStrategy(Activity activity, AdController listener, HTMLProviderAd ad, Bundle payload) {
        super(activity, listener, payload);
        this.ad = ad;
    }

    @Override
    public void buildLayout() {
        webView = new BaseWebView(activity, adId, null, null);
        webView.setListener(listener);
        show(webView);
    }

    @Override
    public void play() {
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
