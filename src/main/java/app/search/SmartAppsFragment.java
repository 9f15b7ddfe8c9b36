/*
 * Shows one web page inside a fragment: it reads a "url" argument and loads it into a WebView when
 * the network is up, or else shows a no-internet panel with retry and settings buttons.
 * onCreateView builds and configures the WebView and wires the back key, retry and settings
 * clicks. The chrome client hides the shimmer placeholder once loading starts, stacks popup
 * windows as extra WebViews in the same frame, and passes location prompts on. onActivityResult
 * hands picked files to the waiting page callbacks and reloads after the user returns from system
 * settings. Pause and resume are forwarded to the WebView, so these need onCreateView to have run
 * first.
 */
package app.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import quaravan.roid.smartapps.custom_views.MyViewPager;
import quaravan.roid.smartapps.custom_views.MyWebView;
import quaravan.roid.smartapps.view.SmartAppsActivity;

import com.facebook.shimmer.ShimmerFrameLayout;

public class SmartAppsFragment extends Fragment {
    private MyWebView webView;
    private WebView popupWebView;
    private FrameLayout webViewFrame;
    RelativeLayout noInternetLayout;
    /**
     * Waiting file-chooser callback that takes a Uri array; onActivityResult delivers to it once,
     * then clears it.
     */
    ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Waiting single-file callback, also cleared after one delivery.
     */
    ValueCallback<Uri> uploadMessage;
    /**
     * Request codes that onActivityResult matches against; 571 is used for the settings screen.
     */
    int pickImageRequest = 1;
    int fileChooserRequest = 2;
    SmartAppsActivity activity;
    /**
     * Set in onCreateView from getActivity(), apart from the activity field that setActivity
     * fills.
     */
    SmartAppsActivity hostActivity;

    ShimmerFrameLayout shimmerLayout;
    LinearLayout retryLayout;
    String dataTag = "data12";
    private Context appContext;

    int pendingFlags = 0;


    public void setActivity(SmartAppsActivity activity) {
        this.activity = activity;
    }

    MyViewPager viewPager;

    public void setViewPager(MyViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Passes the flag to the host's setPagingEnabled; does nothing until onCreateView has found a
     * host.
     */
    public void setHostProgressVisible(boolean isVisible) {
        if(hostActivity != null) {
            hostActivity.setPagingEnabled(isVisible);
        }
    }

    /**
     * WebView progress runs from 0 to 100, so 21 returns true and 20 returns false; needs
     * onCreateView to have set webView.
     */
    public boolean isPageMostlyLoaded() {
        return  webView.getProgress() > 20;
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

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Kept for configureWebView, the debug flag and popup creation, which all read it after
        // attach.
        appContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_apps, container, false);

        webView = (MyWebView) view.findViewById(R.id.web_view);
        noInternetLayout = (RelativeLayout) view.findViewById(R.id.cl_no_internet);
        retryLayout = (LinearLayout) view.findViewById(R.id.ll_retry);
        shimmerLayout = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_layout);


        // The cast assumes the host activity is a SmartAppsActivity.
        if (getActivity() != null && !getActivity().isFinishing()) {

            hostActivity = (SmartAppsActivity)getActivity();

        }

        webView.setFragment(this);
        // WebView timers are shared by every WebView in the process, so this resumes them for all
        // of them.
        webView.resumeTimers();
        webViewFrame = (FrameLayout) view.findViewById(R.id.webview_frame);
        // noinspection all
        @SuppressLint("SetJavaScriptEnabled") WebSettings settings = webView.getSettings();
        settings.setSaveFormData(true);
        settings.setUserAgentString(SmartAppUtils.getUserAgent(getContext()));
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an https page load some http sub-resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging is on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(
                    (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        webView.setWebViewClient(new WebViewClient() {


            // Loads every link in this same WebView instead of handing it to another app;
            // returning true marks the URL as handled.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new SmartAppsChromeClient());
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 third-party cookies are off by default, so they are turned on here per
            // WebView.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // Runs after the settings above to add the cache size, cache path and file access.
        configureWebView(webView);

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Acts only on key release so one press, which sends both DOWN and UP, goes
                    // back one page; returning false when there is no history lets the back key
                    // reach the activity.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                }

                return false;
            }
        });


        // The first load happens here; the retry button runs the same network check again.
        loadContentOrShowError();


        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContentOrShowError();
            }
        });

        LinearLayout ll_settings = view.findViewById(R.id.ll_settings);

        ll_settings.setOnClickListener((view1) -> {

            Intent wifiSettingsIntent = new Intent(Settings.ACTION_SETTINGS);
            // Code 571 makes onActivityResult retry the load after the user returns from settings.
            startActivityForResult(wifiSettingsIntent, 571);

        });

        return view;
    }

    /**
     * Switches between the WebView and the no-internet panel; the load path needs arguments
     * holding a "url" string.
     */
    private void loadContentOrShowError() {

        if (getActivity() != null && !getActivity().isFinishing()
                && SmartAppUtils.isNetworkAvailable(getActivity())) {
            noInternetLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            assert getArguments() != null;
            webView.loadUrl(getArguments().getString("url"));
        } else {
            webView.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }

    }

    private void configureWebView(WebView v) {
        v.getSettings().setDomStorageEnabled(true);
        // 1024 * 8192 = 8,388,608 bytes, that is 8 MiB.
        v.getSettings().setAppCacheMaxSize(1024 * 8192);
        // The cache path is set only while the activity is alive and not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            String appCachePath = appContext.getCacheDir().getPath();
            v.getSettings().setAppCachePath(appCachePath);
        }
        v.getSettings().setAllowFileAccess(true);
        v.getSettings().setAppCacheEnabled(true);
        v.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }


    /**
     * Each file callback must get exactly one answer, so it is cleared after delivery; a later
     * request code reaches the callback only if it was set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri result = null;

        if (requestCode == fileChooserRequest) {
            if (uploadMessageArray == null) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // parseResult turns the result code and intent into a Uri array, or null when the
                // user cancelled.
                uploadMessageArray.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            }
            uploadMessageArray = null;
        } else if(requestCode == pickImageRequest) {
            if (null == uploadMessage) return;
            // -1 is Activity.RESULT_OK; any other code or a missing intent delivers null.
            result = (intent == null || resultCode != -1) ? null : intent.getData();
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        } else if(requestCode == 571) {
            // Back from the settings screen: reload if the network is up now, else show a short
            // hint.
            if(SmartAppUtils.isNetworkAvailable(appContext)) {
                loadContentOrShowError();
            } else {
                Toast.makeText(getContext(), R.string.connect_to_internet_to_continue,Toast.LENGTH_SHORT).show();
            }
        }
    }

    class SmartAppsChromeClient extends WebChromeClient {


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Progress runs from 0 to 100; the first report above 10 hides the placeholder, and
            // later reports repeat the same harmless calls.
            if (newProgress > 10) {

                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);

            }


        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {



            // A new WebView is added to the frame above the main one, since FrameLayout draws
            // later children on top. It goes back to the page through the transport in resultMsg,
            // and sendToTarget completes the window creation. Only the newest popup is kept in
            // popupWebView.
            if(appContext != null) {
                popupWebView = new WebView(appContext);
                popupWebView.setVerticalScrollBarEnabled(false);
                popupWebView.setHorizontalScrollBarEnabled(false);
                popupWebView.setWebViewClient(new WebViewClient());
                popupWebView.getSettings().setSavePassword(false);
                popupWebView.getSettings().setJavaScriptEnabled(true);
                popupWebView.getSettings().setUserAgentString(SmartAppUtils.getUserAgent(getContext()));
                popupWebView.getSettings().setDomStorageEnabled(true);
                popupWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                webViewFrame.addView(popupWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(popupWebView);
                resultMsg.sendToTarget();
                return true;
            }

            // Without a context the default handling is used, which creates no window.
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Removes the view held in popupWebView, the most recently created popup.
            webViewFrame.removeView(popupWebView);
            Log.d("onCloseWindow", "called");
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {

            // Passes the asking origin and its callback to the shared location helper, which gives
            // the answer.
            SmartAppUtils.askForLocation(getActivity(), origin, callback);

        }

    }
}
