/*
 * Shows a web page in a WebView with a toolbar, a progress bar and an error text, reading the URL,
 * title and content id from intent extras. onResume does this setup and loads the URL every time
 * the activity resumes. onPause clears the cache, history and form data. http and https links stay
 * in the WebView, while other schemes go to other apps through a browsable intent. The options
 * menu shares, copies or opens the URL outside, and sharing also counts a share in Analytics for
 * the news item matching the content id.
 */
package app.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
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

import com.selberio.plusi.content_provider.database.News;
import com.selberio.plusi.utils.Utility;

public class WebActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView errorText;
    private String url = "";
    private String contentId = "";
    private String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // API 21 is the first level that has setStatusBarColor.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.app_logo_color));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.share_web && contentId != null) {
            Analytics.countClick(News.findNewsById(contentId));
            Utility.shareUrl(this, url);
        }else if(item.getItemId() == R.id.copy_web){
            Utility.copyLink(this,url);
        }else if(item.getItemId() == R.id.open_in_browser){
            Utility.openInBrowser(this,url);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only on first start.
        overridePendingTransition(R.anim.slide_left_to_right, R.anim.hold);
        Toolbar toolbar = (Toolbar) findViewById(com.appnext.banners.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setBackgroundDrawable(getDrawable(R.color.colorPrimary));
        }
        Utility.setAppLocale(this);

        invalidateOptionsMenu();

        progressBar = findViewById(R.id.web_loading_progress_bar);
        if (getIntent() != null) {
            // Extras are read again on each resume. A missing extra leaves the field null.
            url = getIntent().getStringExtra("URL_EXTRA");
            title = getIntent().getStringExtra("TITLE_EXTRA");
            contentId = getIntent().getStringExtra("CONTENT_ID_EXTRA");
            // title is not shown as it is; categoryNameResources maps it to a string resource
            // first.
            getSupportActionBar().setTitle(getResources().getString(Utility.categoryNameResources(title)));
            android.util.Log.d("WebActivity", "url to load " + url);
        }
        webView = findViewById(R.id.web);
        errorText = findViewById(R.id.error_text_web);
        // Clients are installed again on each resume, replacing the previous ones before the load.
        setupWebView();
        webView.loadUrl(url);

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

    private void setupWebView() {
        webView.setWebChromeClient(new ProgressClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This newer overload forwards to the String overload, so both paths share the
                // same scheme handling.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Hides an earlier error before the new page loads, so onPageFinished can show the
                // WebView again.
                errorText.setVisibility(View.GONE);
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links load inside this WebView. Returning true stops the WebView from
                // loading them a second time itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    webView.loadUrl(url);
                    return true;
                }

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With component and selector cleared, the target is chosen only by the
                    // action, the category and the data URI.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns true even when startActivity fails, for example when no app handles the
                // scheme, so a non-web URL is never loaded in the WebView.
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // If an error was shown during this load, the WebView stays hidden.
                if (errorText.getVisibility() != View.VISIBLE)
                    webView.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                android.util.Log.d("WebActivity","onReceivedError: errorCode = "+errorCode);
                showError();

            }
        });

        // Clearing runs after the clients are set and before the caller's loadUrl, so each resume
        // starts with no cached data and no back history.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearMatches();
        webView.clearFormData();
        webView.clearSslPreferences();
    }

    private void showError(){
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(getString(R.string.error));
        invalidateOptionsMenu();
    }

    /**
     * As an inner class it reaches the activity's progressBar directly.
     */
    class ProgressClient extends WebChromeClient {
        Context context;

        ProgressClient(Context context) {
            this.context = context;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(View.VISIBLE);
            // The bar is hidden from 90 percent on, before onPageFinished fires.
            if (newProgress >= 90) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

}
