package app.search;

import android.webkit.WebView;

/**
 * Runs a script in a web view's page, on the view's thread.
 */
public final class JsExecutor {

    private JsExecutor() {
    }

    public static void execute(final WebView webView, final String script) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
