/*
 * Shows one web page inside the app, with a toolbar menu to copy, share or open its link in a
 * browser. onCreate only sets the layout and status bar color. onResume does the rest each time
 * the activity comes to the front: toolbar setup, reading the URL_EXTRA and TITLE_EXTRA extras,
 * wiring the WebView and loading the URL. A WebViewClient keeps http and https navigation inside
 * the WebView, hands other schemes to external apps, and switches between the WebView and an error
 * text. ProgressChromeClient drives the progress bar, and onPause clears the WebView's cache,
 * history, form data and SSL choices.
 */
package app.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.selberio.plusi.utils.Utility;

public class WebViewActivity extends AppCompatActivity {

    /**
     * Set only from the intent in onResume. The url parameters of the WebViewClient callbacks
     * shadow this field, so the menu actions act on the starting URL, not on later pages.
     */
    private String url = "";
    private String title = "";

    private WebView webView;
    private TextView errorView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Status bar coloring needs API 21 (Lollipop), so older devices keep the theme's default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorGreen30));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_copy_link) {
            Utility.copyLink(this, url);
        } else if (item.getItemId() == R.id.action_share) {
            Utility.shareUrl(this, url);
        } else if (item.getItemId() == R.id.action_open) {
            Utility.openInBrowser(this, url);
        } else {
            // Unhandled items go to the superclass, and its result is returned instead of true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.web_view_menu, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another app replays the slide-up animation and
        // reloads the page from the intent URL.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_down);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setBackgroundDrawable(getDrawable(R.color.action_bar_background));
        }
        Utility.setAppLocale(this);
        // Rebuilds the options menu so its titles are inflated again after the locale is set.
        invalidateOptionsMenu();

        progressBar = (ProgressBar) findViewById(R.id.progress);

        if (getIntent() != null) {
            url = getIntent().getStringExtra("URL_EXTRA");
            title = getIntent().getStringExtra("TITLE_EXTRA");
            getSupportActionBar().setTitle(title);
        }

        webView = (WebView)findViewById(R.id.web_view);
        errorView = (TextView)findViewById(R.id.error_view);

        setupWebView();
        webView.loadUrl(url);
    }

    private void setupWebView() {
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            // Records whether the current load reported an error, so onPageFinished does not show
            // the WebView over the error text.
            private boolean loadFailed;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based override forwards to the string overload so both callback
                // paths share one rule.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset at each page start so an earlier failure does not hide a later successful
                // load.
                loadFailed = false;
                progressBar.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Web links are loaded by hand and true is returned, which keeps them in this
                // WebView.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    webView.loadUrl(url);
                    return true;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Other schemes, such as tel: or mailto:, go to an external app; clearing
                        // the component and selector leaves the resolution to browsable handlers
                        // of the URI.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A scheme that no app can handle is swallowed, so the WebView never tries to
                    // load it itself.
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // The WebView is made visible when a load finishes without error; showError hides it.
                if (!loadFailed) {
                    webView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d("WebActivity", "onReceivedError: errorCode = " + errorCode);
                loadFailed = true;
                showError();
            }
        });

        // Wipes stored state before each load, since setupWebView runs on every onResume.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearMatches();
        webView.clearFormData();
        webView.clearSslPreferences();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearMatches();
        webView.clearFormData();
        webView.clearSslPreferences();
    }

    private void showError() {
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(getString(R.string.web_error_message));
        invalidateOptionsMenu();
    }

    class ProgressChromeClient extends WebChromeClient {

        Context context;

        ProgressChromeClient(Context context) {
            this.context = context;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(View.VISIBLE);
            // The bar is hidden from 90 percent on without waiting for onPageFinished: 85 keeps it
            // visible, and 90 hides it.
            if (newProgress >= 90) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
