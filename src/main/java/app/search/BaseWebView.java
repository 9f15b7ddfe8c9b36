package app.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServTransactionInformation;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 Base class for web ads.
 **/
public class BaseWebView extends WebView implements AdView2 {

    private static final String TAG = BaseWebView.class.getName();

    // Unique identifier for use with the WebViewRegistry

    public final String uuid = UUID.randomUUID().toString();

    private final Object lock = new Object();

    private String placementId;
    private Long timeout;

    private int pollCount = 0;
    private AdController listener = null;
    private LifecycleCallback pauseResumeListener;
    private AerServTransactionInformation transactionInfo;
    private AtomicBoolean adFound = new AtomicBoolean(false);


    /**
     Creates a new BaseWebView.

     @param c               The context
     @param placementId     The placement this ad belongs to
     @param timeoutMillis   The timeout for this ad
     @param transactionInfo The transaction info for this ad which will be fired upon ad display
     */
    public BaseWebView(Context c, String placementId, Long timeoutMillis, AerServTransactionInformation
            transactionInfo) {
        super(c);

        this.placementId = placementId;
        this.timeout = timeoutMillis;
        this.transactionInfo = transactionInfo;

        if (c instanceof Activity) {
            AdResourceReleaser.attach(placementId, (Activity) c, this);
        }

        initWebView();
    }

    /**
     Sets the listener for bitmap detection events.
     **/
    public void setListener(AdController l) {
        this.listener = l;
        listener.setLifecycleCallback(pauseResumeListener);
    }

    /**
     Pauses the ad, like when an activity's OnPause() method is called.
     **/
    public void pauseAd() {
        if (Build.VERSION.SDK_INT > 10) {
            super.onPause();
        }
    }

    /**
     Resumes the ad, like when an activity's OnResume() method is called.
     **/
    public void resumeAd() {
        AdResourceReleaser.activate(this.placementId);

        if (Build.VERSION.SDK_INT > 10) {
            super.onResume();
        }
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        loadDataWithBaseURL(AdBaseUrl.get(), data, mimeType, encoding, null);
        startPixelDetection();

    }

    public void loadHtml(String data) {
        loadData(data, "text/html", "UTF-8");
    }

    public void loadHtmlWithBase(String baseurl, String data) {
        loadDataWithBaseURL(baseurl, data, "text/html", "UTF-8", baseurl);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String
            historyUrl) {
        if (!TextUtils.isEmpty(data)) {
            AdResourceReleaser.activate(this.placementId);
        }
        super.loadDataWithBaseURL(baseUrl, this.injectMraidScript(this.wrapHtml(data)), mimeType, encoding, historyUrl);
    }

    /**
     Lets a subclass add its own script to the page before it loads.
     **/
    protected String injectMraidScript(String markup) {
        return markup;
    }

    /**
     Tells the listener that the ad's page is ready.
     **/
    public void notifyListenerReady() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     Wraps a fragment of HTML with basic HTML boilerplate

     @param html Chunk of HTML that will be placed between &lt;body&gt; and &lt;/body&gt; tags.
     @return An HTML document
     **/
    protected String wrapHtml(String html) {
        if (html.contains("<html>")) {
            // Assume that the HTML is already wrapped
            return html;
        } else {
            StringBuilder s = new StringBuilder();
            s.append("<html><head></head><body style='margin:0;padding:0;position:relative;'>")
                    .append("<center>").append(html).append("</center>")
                    .append("</body></html>");
            return s.toString();
        }
    }

    /**
     Begins polling the WebView's bitmap for colored pixels, indicating an ad is being shown.  If no such pixel is
     found within AD_LOAD_TIMEOUT milliseconds, notifies the listener of the failure.
     **/
    private void startPixelDetection() {
        // Poll the webview's bitmap until we find something other than black OR a timeout threshold is reached.

        // Only poll if the onAdFound listener is set.
        if (listener == null) {
            return;
        }

        AdLogger.debug(TAG, "running bitmap test");

        adFound.set(false);
        setDrawingCacheEnabled(true);
        buildDrawingCache();

        BaseWebView webView = this;

        new Thread(new Runnable() {

            @Override
            public void run() {
                int pollCount = 0;
                long pollingPeriod = 500;
                final long AD_LOAD_TIMEOUT = DurationUtils.toMillis(timeout);

                // Wait until the timeout threshold or an onAdFound is set.
                while ((pollCount * pollingPeriod <= AD_LOAD_TIMEOUT) && (!adFound.get())) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                webView.invalidate();

                                if (webView.getParent() != null) {
                                    webView.setBackgroundColor(Color.BLACK);
                                } else {
                                    return;
                                }

                                Bitmap bm = webView.getDrawingCache();

                                if (bm != null) {
                                    int[] pixels = new int[bm.getWidth() * bm.getHeight()];
                                    bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());

                                    boolean found = false;

                                    for (int i = 0; i < pixels.length && !found; i++) {
                                        // Anything not black but also not transparent should be safe to treat as an imp.
                                        if (pixels[i] > 0xff000000 && pixels[i] < 0) {
                                            AdLogger.debug(TAG, "pixel is: " + pixels[i]);
                                            found = true;
                                        }
                                    }

                                    AdLogger.debug(TAG, "found lit pixel: " + found);

                                    if (found) {
                                        adFound.set(true);
                                        AdLogger.debug(TAG, "found real ad firing provider impression");
                                        if (listener != null) {
                                            listener.onAdFound();
                                        }
                                        AdEventDispatcher.fire(placementId, AerServEvent.AD_IMPRESSION);
                                        AdEventDispatcher.fire(placementId, AerServEvent.INTERNAL_BANNER_RENDERED);
                                        AdEventDispatcher.fireWithTransaction(placementId, AerServEvent.SHOW_TRANSACTION, transactionInfo);
                                    }
                                }
                                if (webView.getParent() != null) {
                                    webView.setBackgroundColor(Color.TRANSPARENT);
                                } else {
                                    return;
                                }
                            } catch (Exception ex) {
                                AdLogger.error(TAG, "Error detecting ad pixel.  Failing over.", ex);

                                if (listener != null) {
                                    listener.onAdFailed();
                                }
                                adFound.set(true);
                            }
                        }
                    });


                    //advance the counter
                    pollCount++;
                    //wait 500ms
                    try {
                        Thread.sleep(pollingPeriod);
                    } catch (InterruptedException e) {
                    }

                }


                // If the counter has reached the timeout value and no ad is found, fire onAdFailed.
                if (!adFound.get()) {
                    AdLogger.debug(TAG, "could not find ad.  firing provider failure");
                    AdController l = listener;
                    if (l != null) {
                        l.onAdFailed();
                    }
                }
            }
        }).start();
    }

    private void initWebView() {
        AdEventDispatcher.fire(placementId, AerServEvent.AD_LOADED);

        // Register this webview with the static registry.
        WebViewRegistry.getInstance().register(uuid, this);

        // Make sure javascript is enabled.
        getSettings().setJavaScriptEnabled(true);

        // Remove the scrollbars
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // Allow AerServEvent.AD_CLICKED event to fire on this view when clicked.
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touch down counts as a click.
                if (0 == event.getAction()) {
                    AdEventDispatcher.fire(placementId, AerServEvent.AD_CLICKED);
                }
                return event.getAction() == MotionEvent.ACTION_SCROLL;
            }
        });

        // Allow media playback without a user gesture.
        if (Build.VERSION.SDK_INT >= 17) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // Enable insecure content
        if (ApiLevel.isAtLeast(21)) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        pauseResumeListener = new LifecycleCallback() {
            @Override
            public void onPause() {
                BaseWebView.this.pauseAd();
            }

            @Override
            public void onResume() {
                AdResourceReleaser.activate(BaseWebView.this.placementId);
                BaseWebView.this.resumeAd();
            }
        };
    }

    /**
     Clean up method called when the ad is no longer needed.
     **/
    public void destroyAd() {
        // Clear the webview's content.
        this.loadUrl("about:blank");

        // Release this ad's resources with the AdResourceReleaser.
        AdResourceReleaser.release(this.placementId);

        // Unregister this webview with the static registry.
        WebViewRegistry.getInstance().unregister(uuid);

        listener = null;
    }
}
