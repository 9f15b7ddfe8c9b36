/*
 * Shows one shopping tab's web page in a WebView and copes with being offline, with links that are
 * not http, and with downloads. onCreateView binds the views, reads the TabAppsModel from the
 * "data" argument and runs setupWebView, which installs the clients, cookie and cache settings and
 * loads the tab URL. Page loads go through loadUrl, which checks the network and swaps the WebView
 * for the no-internet layout. Links that are not http are handed to other apps, and order
 * confirmation pages reset the session to the start URL. Downloads keep their URL and headers in
 * fields, so startDownload can run again after the storage permission result.
 */
package app.search;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import quaravan.roid.smartapps.custom_views.MyShopWebView;
import quaravan.roid.smartapps.custom_views.MyViewPager;
import quaravan.roid.smartapps.view.smartshopapp.ShoppingAppActivity;
import quaravan.roid.smartapps.view.smartshopapp.TabAppsModel;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.net.URISyntaxException;

public class TabWebFragment extends Fragment implements ShoppingAppActivity.TabSearchListener {
    private MyShopWebView webView;
    private ShimmerFrameLayout shimmerLayout;
    private RelativeLayout noInternetLayout;
    private LinearLayout retryLayout;
    private TabAppsModel tabModel;
    private Context context;
    MyViewPager viewPager;
    /**
     * activity comes from setActivity, while shoppingActivity is taken from getActivity in
     * onCreateView, and propagateVisibility uses the second.
     */
    ShoppingAppActivity activity;
    ShoppingAppActivity shoppingActivity;
    /**
     * Details of the last download, kept so that startDownload can run again from
     * onRequestPermissionsResult without the listener's arguments.
     */
    String downloadUrl, contentDisposition, mimeType;
    /**
     * Shared by requestPermissions in startDownload and the check in onRequestPermissionsResult;
     * the two must match for a grant to restart the download.
     */
    private final int permissionRequestCode = 102;

    private boolean confirmationPending;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void setActivity(ShoppingAppActivity activity) {
        this.activity = activity;
    }


    public void setViewPager(MyViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Relies on shoppingActivity, which is set only in onCreateView, so this must not be called
     * before the view exists.
     */
    public void propagateVisibility(boolean navigationVisibility ){
        shoppingActivity.setPagingEnabled(navigationVisibility);

    }

    /**
     * Progress runs from 0 to 100: 21 returns true and 20 returns false. The shimmer is hidden
     * earlier, above 10, so a page can be visible and still not count as mostly loaded.
     */
    public boolean isPageMostlyLoaded(){
        return  (webView.getProgress() > 20);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_webview, container, false);
        // Views must be bound before setupWebView, which uses webView, shimmerLayout and
        // noInternetLayout.
        bindViews(root);
        shoppingActivity = (ShoppingAppActivity) getActivity();
        webView.setFragment(this);
        assert getArguments() != null;
        // Read before setupWebView, whose last step loads this model's URL; if the "data"
        // parcelable is absent, tabModel is null.
        tabModel = getArguments().getParcelable("data");

        setupWebView();

        // Retry reloads the current page when there is one, so a failed inner page is retried
        // rather than the tab's start page.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });

        LinearLayout ll_settingsScreen = (LinearLayout) root.findViewById(R.id.ll_settings);

        ll_settingsScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                // Request code 571 is matched in onActivityResult, which reloads if a network is
                // available when the user returns from system settings.
                startActivityForResult(intent, 571);
            }
        });

        return root;
    }

    private void bindViews(View root) {
        webView = root.findViewById(R.id.web_view_ta);
        noInternetLayout = root.findViewById(R.id.cl_no_internet);
        retryLayout = root.findViewById(R.id.ll_retry);
        shimmerLayout = root.findViewById(R.id.shimmer_layout);
    }

    /**
     * A null or empty current URL means nothing has loaded yet, for example when the tab opened
     * offline, so the tab's initial URL is used instead.
     */
    private void reloadPage() {
        if (webView.getUrl() != null && !webView.getUrl().equals("")) {
            loadUrl(webView.getUrl());
        } else {
            loadUrl(tabModel.getUrl());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings request is handled; any other code does nothing beyond the super call.
        switch (requestCode) {
            case 571:
                if (SmartAppUtils.isNetworkAvailable(context)) {
                    reloadPage();
                } else {
                    Toast.makeText(getContext(), R.string.connect_to_internet_to_continue, Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    private void setupWebView() {
        webView.getSettings().setSaveFormData(true);
        webView.setSoundEffectsEnabled(true);
        // resumeTimers acts on every WebView in the process, so it also restarts timers that were
        // paused elsewhere.
        webView.resumeTimers();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The shimmer placeholder goes away once progress passes 10, for example at 11,
                // well before the page finishes.
                if (newProgress > 10) {
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Geolocation prompts are passed to SmartAppUtils with the origin and the
                // callback, which leaves the grant decision to it.
                SmartAppUtils.askForLocation(getActivity(), origin, callback);
            }
        });
        webView.getSettings().setUserAgentString(SmartAppUtils.getUserAgent(getContext()));
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies and mixed content mode exist only from API 21 on, hence both version
        // checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Pages loaded from file URLs may not read other files or origins, even though
        // configureWebViewCache turns file access on later.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);


        // API 19 is the first level that has this static switch, and it applies to every WebView
        // in the app.
        if (Build.VERSION.SDK_INT >= 19)
            WebView.setWebContentsDebuggingEnabled(true);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL that starts with http gets the default handling, so the WebView loads it
                // itself.
                if (url.startsWith("http")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // Handing a link to another app needs an Activity; when the fragment is detached,
                // the URL goes straight to the final checks below.
                if (getActivity() != null) {
                    // Store links open in whatever app handles ACTION_VIEW, and if none starts, a
                    // toast is shown only while the fragment is still added. Control then carries
                    // on to the general handler below.
                    if (url.startsWith("market://") || (url.contains("play.google.com/store/apps/details"))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                        try {
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (getActivity() != null && isAdded()) {
                                Toast.makeText(getActivity(), getString(R.string.app_not_found_to_perform_this_action), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Any other scheme that an installed app resolves, such as tel: or mailto:, is
                    // started in that app and the load is cancelled by returning true; geo: links
                    // are pinned to a maps package.
                    Uri uri = Uri.parse(url);
                    final PackageManager packageManager = getActivity().getPackageManager();
                    final Intent intentHandler = new Intent(Intent.ACTION_VIEW).setData(uri);
                    if (intentHandler.resolveActivity(packageManager) != null) {
                        try {
                            if (url.startsWith("geo:")) {
                                intentHandler.setPackage("com.google.android.apps.maps");
                            }
                            getActivity().startActivity(intentHandler);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), getString(R.string.app_not_found_to_perform_this_action), Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }

                    if (url.startsWith("intent://")) {
                        try {
                            Intent deeplinkingIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            // Adding BROWSABLE and clearing the component and selector limits the
                            // parsed intent to activities that accept links from a browser, rather
                            // than any component the page names.
                            deeplinkingIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            deeplinkingIntent.setComponent(null);
                            deeplinkingIntent.setSelector(null);
                            if (deeplinkingIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                getActivity().startActivity(deeplinkingIntent);
                                return true;
                            } else {

                                String fallBackUrl = deeplinkingIntent.getStringExtra("browser_fallback_url");
                                if (fallBackUrl != null) {
                                    if (fallBackUrl.startsWith("market://")) {
                                        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(fallBackUrl));
                                        getActivity().startActivity(playStoreIntent);
                                        return true;
                                    } else if (URLUtil.isNetworkUrl(fallBackUrl)) {
                                        loadUrl(fallBackUrl);
                                        return true;
                                    }
                                } else {
                                    // No fallback URL: try the app's Play Store page instead
                                    Intent phStoreIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + deeplinkingIntent.getPackage()));

                                    // Both branches return true, so with no store app the link is
                                    // dropped.
                                    if (phStoreIntent.resolveActivity(packageManager) != null) {
                                        getActivity().startActivity(phStoreIntent);
                                        return true;
                                    } else {
                                        return true;
                                    }

                                }

                            }
                        } catch (URISyntaxException e) {
                            // A malformed intent URL shows a toast and then goes on to the final
                            // checks.
                            Toast.makeText(getActivity(), getString(R.string.something_is_wrong_with_this_action), Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                if (url.contains("android://") && !url.startsWith("android://")) {
                    return true;
                } else {
                    // Anything left that is not http or https is cancelled rather than handed to
                    // the WebView.
                    if (!URLUtil.isNetworkUrl(url)) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (tabModel !=null){
                    tabModel.getUrl();
                }
            }

            // Each of the four site tests needs every substring it lists. For example, the last
            // one needs order, amount and code and rejects any URL containing myorders, so an
            // order list page does not trigger the reset.
            @Override
            public void onPageFinished(WebView view, String url) {
                /**
                 * Order confirmation page reached: clear cache and history
                 * and reload the tab's initial url
                 * */
                if (
                        (url.contains("amazon") && url.contains("/buy/") && url.contains("thankyou"))
                                ||
                                (url.contains("shopclues") && url.contains("orderConfirmation?order_id"))
                                ||
                                (url.contains("flipkart") && url.contains("reference_id") && url.contains("token"))
                                ||
                                (url.contains("snapdeal") && url.contains("order") && !url.contains("myorders") && url.contains("amount") && url.contains("code"))

                ) {

                    // clearCache(false) keeps disk files. loadUrl returns before the new page
                    // loads, and the history is cleared both before and after it.
                    webView.clearCache(false);
                    webView.clearHistory();
                loadUrl(tabModel.getUrl());
                    webView.clearHistory();

                    confirmationPending= false;
            }

            super.onPageFinished(view, url);
        }
    });
        // Runs after the clients are set and before the first load, so the cache and DOM storage
        // settings apply to the tab's first page.
        configureWebViewCache(webView);

        webView.setDownloadListener(new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The URL and headers go into fields rather than straight to DownloadManager, because
            // startDownload may first have to wait for the permission result.
            downloadUrl = url.trim();
            TabWebFragment.this.contentDisposition = contentDisposition;
            TabWebFragment.this.mimeType = mimetype;
            // The download manager takes http and https only; a page's blob or data download is left.
            if (URLUtil.isNetworkUrl(downloadUrl)) {
                startDownload();
            }
        }
    });

        // The first load happens only while the host Activity is alive and a network is available;
        // otherwise the no-internet layout is shown, and retry or returning from settings starts
        // the load later.
        if (getActivity() != null && getActivity().isFinishing() == false && SmartAppUtils.isNetworkAvailable(getActivity())) {
        noInternetLayout.setVisibility(View.GONE);
            /**
         *     loading initial url
         *  */

        loadUrl(tabModel.getUrl());

    } else {
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    }

    private void startDownload() {
        if (getActivity() != null && !getActivity().isFinishing()) {

            // Below API 23 the manifest grant is enough. From 23 on, a missing grant triggers a
            // request and an early return, and onRequestPermissionsResult calls this method again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);

                    return;
                }
            }

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl.trim()));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(downloadUrl, contentDisposition, mimeType));
            DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(request);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == permissionRequestCode) {

            // Starts as false, so an empty grantResults, as when the dialog is cancelled, starts
            // no download, and any denied entry also stops it.
            boolean assignedPermission = false;

            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    assignedPermission = false;
                    break;
                }
                assignedPermission = true;
            }

            // Every entry was granted, so the saved downloadUrl, contentDisposition and mimeType
            // are reused for the retry.
            if (assignedPermission) {
                startDownload();
            }

            return;
        }
    }

    private void configureWebViewCache(WebView webView) {
        webView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 is 8,388,608 bytes, an 8 MB app cache kept in the app's cache directory.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        // Needs context from onAttach; setupWebView runs in onCreateView, after attach, so the
        // context is already set.
        String appCachePath = context.getCacheDir().getPath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @Override
    public void applyFilter(String query) {
        // The query is loaded as a URL just as it is, so the caller must pass a full address
        // rather than search terms.
        loadUrl(query);
    }

    @Override
    public void clearSearch() {
        // Back steps through the WebView history first, and only when nothing is left does it set
        // the activity's static exitPending flag.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            ShoppingAppActivity.exitPending = true;
        }
    }

    private void loadUrl(String url) {
        // The network is checked again on every load, so an offline tap swaps the WebView for the
        // no-internet layout instead of showing a browser error.
        if (SmartAppUtils.isNetworkAvailable(getActivity())) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
            noInternetLayout.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }
}
