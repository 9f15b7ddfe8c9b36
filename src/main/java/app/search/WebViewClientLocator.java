/*
 * Declares a lookup that pairs a status tag with an optional WebViewClient for a WebView.
 */
package app.search;

import android.util.Pair;
import android.webkit.WebView;
import android.webkit.WebViewClient;

interface WebViewClientLocator {
	Pair<com.moat.analytics.mobile.aer.bf, Result<WebViewClient>> findWebViewClient(final WebView webView);
}
