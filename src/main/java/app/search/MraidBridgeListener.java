package app.search;

/**
 * What the mraid bridge of an MraidWebView reports to: the view it belongs to, its render and
 * layout changes, the ad's close-button choice and the actions it cannot carry out.
 */
public interface MraidBridgeListener {
    void attachWebView(MraidWebView webView);

    MraidWebView getWebView();

    void onRendered();

    void onLayoutChanged();

    void onUseCustomClose(boolean useCustomClose);

    void onActionError(String action, String message);
}
