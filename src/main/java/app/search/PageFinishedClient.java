/*
 * On the first page finish in the host's WebView, creates and starts a WebAdTracker for the host's
 * view and then starts host tracking. The loaded flag is set before that work, so later finishes
 * from reloads or redirects are skipped. A failed attempt is reported and is not retried.
 */
package app.search;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageFinishedClient extends WebViewClient {
    final AdWebHost host;

    PageFinishedClient(AdWebHost host) {
        this.host = host;
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        if (!host.loaded) {
            try {
                host.loaded = true;
                host.webAdTracker = new WebAdTracker((View) host.viewRef.get(), host.placementId, true, host.trackerListener, host.sessionId);
                host.webAdTracker.start();
                host.startTracking();
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }
}
