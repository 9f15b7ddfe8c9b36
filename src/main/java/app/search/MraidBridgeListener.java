package app.search;

import com.aerserv.sdk.adapter.asaerserv.mraid.MraidAction;

/**
 * What the mraid bridge of an MraidWebView reports to: the view it belongs to, its render and
 * layout changes, the ad's close-button choice and the actions that failed.
 */
public interface MraidBridgeListener {
    void attachWebView(MraidWebView webView);

    MraidWebView getWebView();

    void onRendered();

    void onLayoutChanged();

    void onUseCustomClose(boolean useCustomClose);

    void onActionError(MraidAction action, Exception error);
}
