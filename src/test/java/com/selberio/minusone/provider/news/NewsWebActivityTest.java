package com.selberio.minusone.provider.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.selberio.minusone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsWebActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void installWebView(Application app, int versionCode) {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(webView);
    }

    private NewsWebActivity open(Intent intent) {
        return Robolectric.buildActivity(NewsWebActivity.class, intent.setClass(app, NewsWebActivity.class)).setup().get();
    }

    @Test
    public void urlExtraLoadsInTheReaderWithItsCloseButton() {
        installWebView(app, 390410805);
        NewsWebActivity activity = open(new Intent().putExtra("URL_EXTRA", "https://news.example/story/1"));
        WebView web = activity.findViewById(R.id.newsWebView);
        assertEquals("https://news.example/story/1", shadowOf(web).getLastLoadedUrl());
        View close = activity.findViewById(R.id.close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonHiddenWhenAskedAndTheUrlMayComeAsData() {
        installWebView(app, 400000000);
        NewsWebActivity activity = open(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("https://reader.example/open?url=https%3A%2F%2Fnews.example%2Fstory%2F2"))
                .putExtra("SHOW_CLOSE_BUTTON_EXTRA", false));
        assertEquals(View.GONE, activity.findViewById(R.id.close).getVisibility());
        assertEquals("https://news.example/story/2", shadowOf((WebView) activity.findViewById(R.id.newsWebView)).getLastLoadedUrl());
    }

    @Test
    public void withoutARecentWebViewTheBrowserOpensTheUrlOnce() {
        NewsWebActivity activity = open(new Intent().putExtra("URL_EXTRA", "https://news.example/story/3"));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/story/3", browser.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
