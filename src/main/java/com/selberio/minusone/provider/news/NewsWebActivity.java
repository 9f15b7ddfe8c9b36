/*
 * Shows a news page in an embedded WebView and falls back to the device browser when the system
 * WebView is too old or setup fails. onCreate takes the URL from an extra or the launching URI and
 * checks the WebView version. It then inflates the layout and loads the page, or opens the local
 * news source and finishes when there is no URL or no network. The WebViewClient keeps http and
 * https links inside the WebView and switches between page, progress bar and error text. onResume
 * and onPause add up visible time, which onDestroy reports.
 */
package com.selberio.minusone.provider.news;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.search.Analytics;
import app.search.EdgeToEdgeHelper;
import app.search.LocalNewsSource;
import app.search.ServiceBridge;

import com.appnext.ads.mediation.admob.R;
import com.selberio.plusi.utils.Constants;
import com.selberio.plusi.utils.Utility;

public class NewsWebActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private WebView webView;
    private TextView statusView;
    String url;
    boolean pageLoaded = false;
    long resumedAtMillis;
    long totalVisibleMillis = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra wins; a deep link supplies the address through its url query parameter
        // instead, and the result can still be null.
        url = getIntent().getStringExtra("URL_EXTRA");
        if (url == null) {
            if (getIntent().getData() != null) {
                url = getIntent().getData().getQueryParameter("url");
            }
        }
        long minRequiredWebViewVersion = 390410805;
        long currentWebViewVersion = 0;
        PackageManager pm = getPackageManager();
        // If the WebView package cannot be found, the version stays 0 and the check below sends
        // the user to the external browser.
        try {
            PackageInfo pInfo = pm.getPackageInfo("com.google.android.webview", 0);
            currentWebViewVersion = pInfo.versionCode;
        }catch (Exception e){
            e.printStackTrace();
        }

        // Too old a WebView skips the layout entirely: the page goes to the browser, or the
        // activity just closes when there is no URL.
        if(currentWebViewVersion<minRequiredWebViewVersion){
            if (url != null) {
                openInExternalBrowser(url);
            } else {
                finish();
            }
        } else {
            try {
                setContentView(R.layout.activity_cd_toi_webview);

                // Turns off the translucent status bar so the window can paint it with the page's
                // header colour.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = this.getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.toi_url_visible_bg_color));
                }
                if (Constants.isTestMode()) {
                    EdgeToEdgeHelper.apply(this);
                }
                progressBar = findViewById(R.id.progress_bar);
                webView = findViewById(R.id.newsWebView);
                statusView = findViewById(R.id.status);
                ImageView close = findViewById(R.id.close);
                // The close button is shown unless the caller passes false; a missing extra counts
                // as true.
                if (!getIntent().getBooleanExtra("SHOW_CLOSE_BUTTON_EXTRA", true)) {
                    close.setVisibility(View.GONE);
                }
                Utility.setAppLocale(this);
                // The failure message is set up front but stays hidden until onReceivedError makes
                // the status view visible.
                statusView.setText(getString(R.string.msg_generic_failure));
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on a fully transparent button are ignored, so hiding it by alpha
                        // also disables it.
                        if (v.getAlpha() > 0) {
                            finish();
                        }
                    }
                });
                // Without a URL or without a network, nothing is loaded here; the local news
                // source opens its own home screen and this activity closes.
                if (url != null) {
                    if (Utility.isNetworkAvailable(this)) {
                        Log.d("WebActivity", "onCreate: 1");
                        setupWebView();
                        webView.loadUrl(url);
                    } else {
                        Log.d("WebActivity", "onCreate: 2");
                        LocalNewsSource provider = new LocalNewsSource(new ServiceBridge(this, this, this), null);
                        provider.openHome();
                        finish();
                    }
                } else {
                    Log.d("WebActivity", "onCreate: 2");
                    LocalNewsSource provider = new LocalNewsSource(new ServiceBridge(this, this, this), null);
                    provider.openHome();
                    finish();
                }
            } catch (Exception e){
                // Any failure while building the screen is caught here: with a URL and a network
                // the page opens externally, otherwise a toast asks for a connection, and either
                // way the activity finishes.
                e.printStackTrace();
                if (url != null) {
                    if (Utility.isNetworkAvailable(this)) {
                        openInExternalBrowser(url);
                    } else {
                        Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                }

                finish();
            }
        }
    }

    /**
     * finish runs only when the browser intent starts; if no app can handle the URI, the error is
     * logged and this activity stays open.
     */
    private void openInExternalBrowser(String url){
        try {
            final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
            finish();
        } catch (ActivityNotFoundException ex) {
            Log.e("WebActivity", "openBrowser: activity error : " + ex.getMessage());
        } catch (Exception e) {
            Log.e("WebActivity", "openBrowser: error : " + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start of a visible interval; onPause adds the elapsed time to the running total.
        resumedAtMillis = System.currentTimeMillis();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
        Log.d("WebActivity", "onResume: 1");
    }

    @Override
    public void onPause() {
        // Sums every visible stretch: 10 s on screen, a pause, then 5 s more gives 15,000 ms.
        totalVisibleMillis += System.currentTimeMillis() - resumedAtMillis;
        Log.d("WebActivity", "onPause: 1");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Reports the summed time once, when the activity is torn down.
        Analytics.logDhTime(this, totalVisibleMillis);
        Log.d("WebActivity", "onDestroy: 1");
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }

    }

    @Override
    public void onBackPressed() {
        // Back moves through the WebView's history first and leaves the activity only when there
        // is no earlier page.
        if (webView != null && webView.canGoBack()) {
            Log.d("WebActivity", "onBackPressed: 1");
            webView.goBack();
        } else {
            Log.d("WebActivity", "onBackPressed: 2");
            super.onBackPressed();
            if (webView != null) {
                webView.destroy();
            }
            finish();
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // JavaScript is needed by the news pages; file access stays off so loaded pages cannot
        // read local files.
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAppCacheEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(false);

        try
        {
            webView.setWebViewClient(new WebViewClient() {

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(final WebView view,
                                                        final WebResourceRequest request) {
                    // The request-based callback delegates to the string version so both callback
                    // forms share one routing rule.
                    return shouldOverrideUrlLoading(webView, request.getUrl().toString());
                }


                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    try
                    {
                        // The page is revealed as soon as loading starts, and the status and
                        // progress views are hidden; any error here sends the URL to the browser
                        // instead.
                        statusView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);

                    }catch (Exception e){
                        e.printStackTrace();
                        openInExternalBrowser(url);
                    }


                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    try
                    {
                        // Schemes other than http and https, such as intent or tel links, go to an
                        // external app; web links load in this WebView. Returning true tells the
                        // WebView the load was handled here.
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {

                            try {
                                openInExternalBrowser(url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return true;
                        } else {
                            webView.loadUrl(url);
                            return true;
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        openInExternalBrowser(url);
                        return true;
                    }



                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The click event is logged only for the first page to finish, so later
                    // in-page navigation does not count again.
                    if (!pageLoaded) {
                        pageLoaded = true;
                        Analytics.logDhClick(NewsWebActivity.this);
                    }
                    // If an error already made the status text visible, the WebView stays hidden
                    // rather than covering it.
                    if (statusView.getVisibility() != View.VISIBLE)
                        webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Log.d("WebActivity", "onReceivedError: errorCode = " + errorCode);
                    // Replaces the page with the failure text set in onCreate and hides the
                    // progress bar.
                    webView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                }
            });
        }
        catch (Exception e){
            // If the client cannot be installed, the page is opened in the external browser
            // instead.
            e.printStackTrace();
            openInExternalBrowser(url);
        }
    }
}
