/*
 * Shows a podcast web page in an in-app WebView, or hands the page to an external browser when the
 * installed system WebView is too old or the layout cannot be set up. Back steps through page
 * history before closing, and the web view is destroyed on close and in onDestroy.
 */
package app.search;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selberio.plusi.utils.Utility;

public class PodcastWebViewActivity extends AppCompatActivity {

    WebView webView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = this.getPackageManager();
        // Stays 0 when the package lookup fails, which also routes to the browser.
        long versionCode = 0;
        try {
            versionCode = pm.getPackageInfo("com.google.android.webview", 0).versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Older system WebView builds fall back to the external browser
        if (versionCode < 390410805) {
            openInBrowser();
        } else {
            try {
                setContentView(R.layout.activity_webview);

                webView = findViewById(R.id.webView);
                // JavaScript and DOM storage are turned on so the page can run its scripts and
                // keep local data.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.loadUrl("https://hubhopper.com/?utm_source=SelbeRio&utm_medium=viewmore&utm_campaign=Indus");
                findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.destroy();
                        finish();
                    }
                });
            } catch (Exception ex) {
                // If setup fails, the browser is used only when a network is available, otherwise
                // a toast is shown; the activity finishes either way.
                ex.printStackTrace();
                if (Utility.isNetworkAvailable(this)) {
                    openInBrowser();
                } else {
                    Toast.makeText(PodcastWebViewActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                }
                finish();
            }
        }
    }

    private void openInBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://hubhopper.com/?utm_source=SelbeRio&utm_medium=viewmore&utm_campaign=Indus"));
        startActivity(intent);
        // Finishing leaves no empty activity behind the browser.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back navigates the page history first and only leaves the activity when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            if (webView != null)
                webView.destroy();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null)
            webView.destroy();
    }

}
