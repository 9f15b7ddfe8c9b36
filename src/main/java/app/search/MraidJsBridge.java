package app.search;

import android.content.Context;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import com.aerserv.sdk.adapter.asaerserv.mraid.MraidState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Java side of the mraid object that MraidWebView injects into the ad's page as "mraidBridge".
 * Sizes are in dp, as MRAID gives them.
 */
public class MraidJsBridge {
    private static final String TAG = MraidJsBridge.class.getSimpleName();
    private final Context context;
    private final MraidBridgeListener listener;

    public MraidJsBridge(Context context, MraidBridgeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void onView(final ViewTask task) {
        final MraidWebView webView = listener.getWebView();
        if (webView == null) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run(webView);
                } catch (JSONException e) {
                    AdLogger.error(TAG, "Bad MRAID properties", e);
                }
            }
        });
    }

    private interface ViewTask {
        void run(MraidWebView webView) throws JSONException;
    }

    private String size(int widthPx, int heightPx) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        try {
            return new JSONObject().put("width", Math.round(widthPx / metrics.density))
                    .put("height", Math.round(heightPx / metrics.density)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    @JavascriptInterface
    public String getState() {
        MraidWebView webView = listener.getWebView();
        return webView != null ? webView.getMraidState().getName() : MraidState.LOADING.getName();
    }

    @JavascriptInterface
    public String getVersion() {
        return "2.0";
    }

    @JavascriptInterface
    public String getPlacementType() {
        return "interstitial";
    }

    @JavascriptInterface
    public String getScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return size(metrics.widthPixels, metrics.heightPixels);
    }

    @JavascriptInterface
    public String getMaxSize() {
        MraidWebView webView = listener.getWebView();
        return webView != null && webView.getWidth() > 0 ? size(webView.getWidth(), webView.getHeight()) : getScreenSize();
    }

    @JavascriptInterface
    public String getCurrentPosition() {
        MraidWebView webView = listener.getWebView();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        try {
            JSONObject position = new JSONObject(getMaxSize());
            position.put("x", webView != null ? Math.round(webView.getLeft() / metrics.density) : 0);
            position.put("y", webView != null ? Math.round(webView.getTop() / metrics.density) : 0);
            return position.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    @JavascriptInterface
    public void checkReady() {
        onView(new ViewTask() {
            @Override
            public void run(MraidWebView webView) {
                webView.onReady();
            }
        });
    }

    @JavascriptInterface
    public void isReady() {
        onView(new ViewTask() {
            @Override
            public void run(MraidWebView webView) {
                webView.resetToDefault();
                webView.notifyListenerReady();
            }
        });
    }

    @JavascriptInterface
    public void close() {
        onView(new ViewTask() {
            @Override
            public void run(MraidWebView webView) {
                webView.notifyListenerClosed();
            }
        });
    }

    @JavascriptInterface
    public void open(final String url) {
        new BrowserLauncher(context, url).openInBrowser();
    }

    @JavascriptInterface
    public void playVideo(String url) {
        new BrowserLauncher(context, url).openInBrowser();
    }

    @JavascriptInterface
    public void expand(String properties, final String url) {
        onView(new ViewTask() {
            @Override
            public void run(MraidWebView webView) {
                if (url != null && !url.isEmpty() && !"undefined".equals(url)) {
                    webView.loadUrl(url);
                }
                webView.setState(MraidState.EXPANDED);
            }
        });
    }

    @JavascriptInterface
    public void resize(String properties) {
        onView(new ViewTask() {
            @Override
            public void run(MraidWebView webView) {
                webView.setState(MraidState.RESIZED);
            }
        });
    }

    @JavascriptInterface
    public void useCustomClose(final boolean useCustomClose) {
        onView(new ViewTask() {
            @Override
            public void run(MraidWebView webView) {
                listener.onUseCustomClose(useCustomClose);
            }
        });
    }

    @JavascriptInterface
    public void setOrientationProperties(final String properties) {
        onView(new ViewTask() {
            @Override
            public void run(MraidWebView webView) throws JSONException {
                webView.setOrientationProperties(new JSONObject(properties));
            }
        });
    }

    @JavascriptInterface
    public void createCalendarEvent(String event) {
        AdLogger.debug(TAG, "calendar events are not supported");
    }

    @JavascriptInterface
    public void storePicture(String url) {
        AdLogger.debug(TAG, "storing pictures is not supported");
    }

    @JavascriptInterface
    public void onVpaidEvent(String event, String arguments) {
        AdLogger.debug(TAG, "VPAID " + event + " " + arguments);
    }
}
