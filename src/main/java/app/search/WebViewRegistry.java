/*
 * Lazily created singleton that maps uuid strings to AdView2 instances. BaseWebView registers
 * itself on creation and removes itself in destroyAd.
 */
package app.search;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of ad views keyed by their unique identifier.
 */
public class WebViewRegistry {

    private Map<String, AdView2> webViews;
    private static WebViewRegistry instance;
    private static Object instanceLock = new Object();

    private WebViewRegistry() {
        webViews = new HashMap<>();
    }

    /**
     * The lock ensures that only one instance is ever created.
     */
    public static WebViewRegistry getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new WebViewRegistry();
            }
        }

        return instance;
    }

    /**
     * Registering a uuid that is already present replaces the earlier view.
     */
    public void register(String uuid, AdView2 webView) {
        this.webViews.put(uuid, webView);
    }

    public void unregister(String uuid) {
        if (this.webViews.containsKey(uuid)) {
            this.webViews.remove(uuid);
        }
    }

    /**
     * Returns null if the uuid is not registered.
     */
    public AdView2 find(String uuid) {
        return this.webViews.get(uuid);
    }
}
