/*
 * Hosts one flight-search site in a WebView tab and mirrors each search the user runs there onto
 * the other tabs. Page navigations and requests pass through TravelViewClient. When a URL matches
 * one site's search or results pattern, the matching convert method parses its query into a
 * JSONObject of equivalent search URLs. dispatchResultsToTabs then hands each URL to the tab whose
 * app code is its key, through the activity's static callbacks list, and that tab loads it in
 * onValueChanged or shows its offline layout. TravelChromeClient handles progress, popup windows
 * and location prompts, and onActivityResult resumes after the settings screen or a file picker.
 */
package app.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import quaravan.roid.smartapps.custom_views.MyTravelWebView;
import quaravan.roid.smartapps.custom_views.MyViewPager;
import quaravan.roid.smartapps.view.SmartTravelAppsActivity;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UrlCallback so another tab can push a converted search URL into this one; the
 * activity's static callbacks and apps lists are read at the same index, so they must line up tab
 * for tab.
 */
public class TravelWebFragment extends BaseFragment implements SmartTravelAppsActivity.UrlCallback {
    private MyTravelWebView webView;
    /**
     * Window opened by page script through onCreateWindow; null when none is open, and it is taken
     * out of webViewFrame on close or when navigation reaches one of the allowed hosts.
     */
    private WebView popupWebView;
    /**
     * Container of the main WebView; popups are added to it at match-parent size, so they cover
     * the page until removed.
     */
    private FrameLayout webViewFrame;
    /**
     * Set in onAttach and read by loadUrlOrShowOffline, configureCache and popup creation, so
     * those need the fragment attached first.
     */
    private Context appContext;
    RelativeLayout noInternetLayout;
    LinearLayout retryLayout;
    MyViewPager viewPager;
    ShimmerFrameLayout shimmerLayout;
    /**
     * The file-picker callbacks are answered at most once in onActivityResult and then cleared, so
     * a later result for the same code is ignored.
     */
    ValueCallback<Uri> singleFileCallback;
    ValueCallback<Uri[]> multiFileCallback;
    /**
     * These request codes tell the two file pickers apart from each other and from the settings
     * screen, which uses 571.
     */
    int uploadRequestCode = 1;
    int fileChooserRequestCode = 2;

    SmartTravelAppsActivity mainActivity;
    /**
     * Cast from getActivity in onCreateView; if the host is not a SmartTravelAppsActivity, the
     * cast throws ClassCastException.
     */
    SmartTravelAppsActivity hostActivity;

    public void setMainActivity(SmartTravelAppsActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * The pager's current item is the open tab, which dispatchResultsToTabs skips. The pager must
     * be set before any search is mirrored, or that read throws NullPointerException.
     */
    public void setViewPager(MyViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * True once the WebView reports more than 20 percent progress: 25 gives true and 20 gives
     * false. Needs onCreateView to have run, since webView is set there.
     */
    public boolean isPageLoaded() {
        return webView.getProgress() > 20;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView's own processing together with the fragment; onResume restarts it.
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
        appContext = context;
    }

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_smart_apps, container, false);
        webView = view.findViewById(R.id.web_view);
        noInternetLayout = view.findViewById(R.id.cl_no_internet);
        retryLayout = view.findViewById(R.id.ll_retry);
        shimmerLayout = view.findViewById(R.id.shimmer_layout);
        // Kept for setSwipeEnabled, which forwards paging changes to this activity.
        hostActivity = ((SmartTravelAppsActivity) getActivity());
        webView.setFragment(this);
        webViewFrame = view.findViewById(R.id.webview_frame);

        // JavaScript, form saving, geolocation and wide viewport with overview mode let the search
        // pages run and fit the screen.
        final WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setSaveFormData(true);
        // This agent string is replaced by the setUserAgentString call that follows, so only the
        // value from SmartAppUtils.getUserAgent is sent.
        webViewSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 8.0; Pixel 2 Build/OPD3.170816.012) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Mobile Safari/537.36");
        webViewSettings.setGeolocationEnabled(true);
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setAllowContentAccess(true);
        webViewSettings.setDatabaseEnabled(true);
        webViewSettings.setPluginState(WebSettings.PluginState.ON);
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setAppCacheEnabled(true);

        // Both flags are needed for window.open to reach TravelChromeClient.onCreateWindow;
        // without multiple-window support the WebView loads the target in the same view.
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setSupportMultipleWindows(true);
        webViewSettings.setUserAgentString(SmartAppUtils.getUserAgent(getContext()));

        // A separate client is made per WebView, but every instance shares this fragment's
        // popupWebView and webViewFrame.
        webView.setWebViewClient(new TravelViewClient());

        webView.setWebChromeClient(new TravelChromeClient());
        // From Lollipop on, third-party cookies are switched on per WebView; older releases only
        // offer the global accept switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Runs after the settings above and reads appContext, so onAttach must already have
        // happened.
        configureCache(webView);

        // Only the back key's ACTION_UP with history behind it is consumed to step back; every
        // other key, or back with no history, returns false and reaches the activity.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        // WebView timers are global to the process, so this undoes any earlier pauseTimers before
        // the first load.
        webView.resumeTimers();
        loadCurrentUrl();

        // Retry goes through loadCurrentUrl, so it reloads the page the user had reached instead
        // of the starting argument.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCurrentUrl();
            }
        });

        LinearLayout settingsButton = view.findViewById(R.id.ll_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result returns to onActivityResult under code 571, which reloads if the
                // network is now up.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 571);
            }
        });
        return view;
    }

    /**
     * Prefers the WebView's current URL, so a reload keeps the user's place; only before any page
     * has loaded does it fall back to the "url" argument. If no arguments were set, getArguments()
     * is null and the load throws.
     */
    private void loadCurrentUrl() {
        if (webView.getUrl() != null && !webView.getUrl().equals("")) {
            loadUrlOrShowOffline(webView.getUrl());
        } else {
            assert getArguments() != null;
            loadUrlOrShowOffline(getArguments().getString("url"));
        }
    }

    /**
     * Every load path checks SmartAppUtils.isNetworkAvailable first; with no network the WebView
     * is hidden and the offline layout, with its retry and settings buttons, is shown instead.
     */
    private void loadUrlOrShowOffline(String url) {
        if (SmartAppUtils.isNetworkAvailable(appContext)) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
            noInternetLayout.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setSwipeEnabled(final boolean enable) {
        hostActivity.setPagingEnabled(enable);
    }

    /**
     * dispatchResultsToTabs can run on the WebView's background request thread, so the load is
     * posted to the UI thread; with the fragment detached (null activity) the URL is dropped.
     */
    @Override
    public void onValueChanged(final String value) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadUrlOrShowOffline(value);
                }
            });
        }
    }

    /**
     * Shows the progress bar in every tab's custom view and hides them all again after 3000 ms. It
     * must run on the UI thread: new Handler() binds to the calling thread's Looper, and the views
     * may only be touched there. A tab without a custom view throws NullPointerException.
     */
    private static void showTabLoaders() {
        for (int i = 0; i < SmartTravelAppsActivity.tabLayout.getTabCount(); i++) {
            Objects.requireNonNull(Objects.requireNonNull(SmartTravelAppsActivity.tabLayout.getTabAt(i)).getCustomView()).findViewById(R.id.progress_bar_ta).setVisibility(View.VISIBLE);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < SmartTravelAppsActivity.tabLayout.getTabCount(); i++) {
                    Objects.requireNonNull(Objects.requireNonNull(SmartTravelAppsActivity.tabLayout.getTabAt(i)).getCustomView()).findViewById(R.id.progress_bar_ta).setVisibility(View.INVISIBLE);
                }
            }
        }, 3000);
    }

    /**
     * Sends each other tab the URL stored under that tab's app code, so the codes must equal the
     * keys the converters put. A null object from a failed conversion sends nothing. The open tab
     * and callbacks beyond apps.size() are skipped. A missing key throws JSONException, which is
     * logged, and the loop goes on.
     */
    private void dispatchResultsToTabs(JSONObject jsonObject) {
        if (jsonObject != null) {
            for (int i = 0; i < SmartTravelAppsActivity.callbacks.size(); i++) {
                /**
                 * Not dispatching results for same url as which is open
                 */
                if (i == viewPager.getCurrentItem() || SmartTravelAppsActivity.apps.size() <= i) {
                    continue;
                }
                try {
                    SmartTravelAppsActivity.callbacks.get(i).onValueChanged(jsonObject.getString(String.valueOf(SmartTravelAppsActivity.apps.get(i).getCode())));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Method for converting EaseMyTrip Url to other
     *
     * @param url url which redirects to EaseMyTrip
     * @return returns JSONObject with other urls
     */
    private JSONObject convertEaseMyTripUrl(String url) {
        Uri url_ = Uri.parse(url);
        String cabin = url_.getQueryParameter("cabin");
        String adtCount = url_.getQueryParameter("adt");
        String chdCount = url_.getQueryParameter("chd");
        String infCount = url_.getQueryParameter("inf");
        // org and dept carry a code before the first dash, so "AAA-City" gives "AAA". Either
        // parameter missing throws NullPointerException, which the calling client's catch logs.
        String from = Objects.requireNonNull(url_.getQueryParameter("org")).split("-")[0];
        String to = Objects.requireNonNull(url_.getQueryParameter("dept")).split("-")[0];
        String startDate = url_.getQueryParameter("deptDT");
        String returnDate = url_.getQueryParameter("arrDT");

        String classCleartrip = "";
        // Cabin code 0 maps to Economy, 4 to Premium Economy (space encoded as %20), 2 to
        // Business, and any other value to First; with no cabin parameter the class stays empty.
        if (cabin != null) {
            if (cabin.equalsIgnoreCase("0")) {
                classCleartrip = "Economy";
            } else if (cabin.equalsIgnoreCase("4")) {
                classCleartrip = "Premium%20Economy";
            } else if (cabin.equalsIgnoreCase("2")) {
                classCleartrip = "Business";
            } else {
                classCleartrip = "First";
            }
        }

        String retDate = "";
        // The other converters write "undefined" into arrDT when there is no return date, so that
        // value counts as one-way, like a missing one.
        if (returnDate != null && !returnDate.equalsIgnoreCase("undefined")) {
            retDate = "&return_date=" + returnDate;
        }
        // A missing deptDT leaves startDate null, and the replaceAll below then throws.
        assert startDate != null;
        // Dashes in the departure date become slashes. Missing or empty passenger counts default
        // to 1 adult, 0 children and 0 infants.
        String clearTrip = "https://www.cleartrip.com/m/flights/results?from=" + from + "&to=" + to + "&depart_date=" + startDate.replaceAll("-", "/") + retDate + "&adults=" + ((adtCount != null && adtCount.length() > 0) ? adtCount : "1") + "&childs=" + ((chdCount != null && chdCount.length() > 0) ? chdCount : "0") + "&infants=" + ((infCount != null && infCount.length() > 0) ? infCount : "0") + "&class=" + classCleartrip + "&mobileApp=true&responseType=jsonV3&source=MOBILE";
        String finalClass_1 = "";
        // The same cabin codes map to the letters E, PE, B and F used by the itinerary format.
        if (cabin != null) {
            if (cabin.equalsIgnoreCase("0")) {
                finalClass_1 = "E";
            } else if (cabin.equalsIgnoreCase("4")) {
                finalClass_1 = "PE";
            } else if (cabin.equalsIgnoreCase("2")) {
                finalClass_1 = "B";
            } else {
                finalClass_1 = "F";
            }
        }
        String rDate = "";
        if (returnDate != null && !returnDate.equalsIgnoreCase("undefined")) {
            // The return leg reverses the route: from AAA, to BBB and return R give "_BBB-AAA-R",
            // appended after "AAA-BBB-" plus the departure date, and tripType becomes R instead of
            // O.
            rDate = "_" + to + "-" + from + "-" + returnDate;
        }
        String tripType = "O";
        if (returnDate != null && !returnDate.equalsIgnoreCase("undefined")) {
            tripType = "R";
        }

        String makeTrip = "https://www.makemytrip.com/flight/search?itinerary=" + from + "-" + to + "-" + startDate + rDate + "&tripType=" + tripType + "&paxType=A-" + ((adtCount != null && adtCount.length() > 0) ? adtCount : "1") + "_C-" + ((chdCount != null && chdCount.length() > 0) ? chdCount : "0") + "_I-" + ((infCount != null && infCount.length() > 0) ? infCount : "0") + "&cabinClass=" + finalClass_1;
        try {
            // The keys must equal the target tabs' app codes, since dispatchResultsToTabs looks
            // each tab up by its code; a null return makes dispatch send nothing.
            JSONObject urls = new JSONObject();
            urls.put("make_my_trip", makeTrip);
            urls.put("clear_trip", clearTrip);
            return urls;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Method for converting MakeMyTrip to other urls
     *
     * @param url url which redirects to MakeMyTrip
     * @return returns JSONObject of other urls
     */
    private JSONObject convertMakeMyTripUrl(String url) {
        Uri url_ = Uri.parse(url);
        String cabinClass = url_.getQueryParameter("cabinClass");
        String adtCount = url_.getQueryParameter("adultcount");
        String chdCount = url_.getQueryParameter("childcount");
        String infCount = url_.getQueryParameter("infantcount");
        String isIntl = url_.getQueryParameter("intl");
        String from = "";
        String to = "";
        String startDate = "";
        String returnDate = "";
        String itinerary = url_.getQueryParameter("itinerary");
        // itinerary holds legs joined by "_", each in "from-to-date" form. "AAA-BBB-D1_BBB-AAA-D2"
        // gives from AAA, to BBB, start D1 and return D2, taken from the second leg's third field.
        // A leg with fewer than three fields throws ArrayIndexOutOfBoundsException, which the
        // caller catches; with no itinerary, all four values stay empty.
        if (itinerary != null && itinerary.length() > 0) {
            String[] data = itinerary.split("_");
            String[] outboundLeg = data[0].split("-");
            from = outboundLeg[0];
            to = outboundLeg[1];
            startDate = outboundLeg[2];
            if (data.length > 1) {
                String[] returnLeg = data[1].split("-");
                returnDate = returnLeg[2];
            }
        }
        String classCleartrip = "";
        // E, PE and B map to the slash-date format's names; any other class, F included, becomes
        // First.
        if (cabinClass != null) {
            if (cabinClass.equalsIgnoreCase("E")) {
                classCleartrip = "Economy";
            } else if (cabinClass.equalsIgnoreCase("PE")) {
                classCleartrip = "Premium%20Economy";
            } else if (cabinClass.equalsIgnoreCase("B")) {
                classCleartrip = "Business";
            } else {
                classCleartrip = "First";
            }
        }
        String rDate = "";
        // An empty return date means one-way, so no return_date parameter is added.
        if (returnDate != null && returnDate.length() > 0) {
            rDate = "&return_date=" + returnDate;
        }
        // intl of "true", in any case, becomes intl=y; any other value, or none, gives n.
        String clearTrip = "https://www.cleartrip.com/m/flights/results?from=" + from + "&to=" + to + "&depart_date=" + startDate.replaceAll("-", "/") + rDate + "&adults=" + ((adtCount != null && adtCount.length() > 0) ? adtCount : "1") + "&childs=" + ((chdCount != null && chdCount.length() > 0) ? chdCount : "0") + "&infants=" + ((infCount != null && infCount.length() > 0) ? infCount : "0") + "&class=" + classCleartrip + "&intl=" + ((isIntl != null && isIntl.equalsIgnoreCase("true")) ? "y" : "n") + "&mobileApp=true&responseType=jsonV3&source=MOBILE";

        String finalClass_1 = "";
        // Numeric cabin codes for the listing format: E is 0, PE is 4, B is 2, and any other
        // class, F included, is also 0.
        if (cabinClass != null) {
            if (cabinClass.equalsIgnoreCase("E")) {
                finalClass_1 = "0";
            } else if (cabinClass.equalsIgnoreCase("PE")) {
                finalClass_1 = "4";
            } else if (cabinClass.equalsIgnoreCase("B")) {
                finalClass_1 = "2";
            } else {
                finalClass_1 = "0";
            }
        }
        String resultPageType = "";
        // A round trip selects the FlightListRT page path and sets isOneway to false; a one-way
        // trip uses FlightList.
        if (returnDate != null && returnDate.length() > 0) {
            resultPageType = "FlightListRT";
        } else {
            resultPageType = "FlightList";
        }
        boolean isOneway = true;
        if (returnDate != null && returnDate.length() > 0) {
            isOneway = false;
        }

        // With no return date, arrDT is written as "undefined", which convertEaseMyTripUrl reads
        // as one-way. isDomestic is true unless intl is "true".
        String easeMyTrip = "https://flight.easemytrip.com/" + resultPageType + "/Index?org=" + from + "&dept=" + to + "&adt=" + ((adtCount != null && adtCount.length() > 0) ? adtCount : "1") + "&chd=" + ((chdCount != null && chdCount.length() > 0) ? chdCount : "0") + "&inf=" + ((infCount != null && infCount.length() > 0) ? infCount : "0") + "&deptDT=" + startDate + "&arrDT=" + ((returnDate != null && returnDate.length() > 0) ? returnDate : "undefined") + "&isOneway=" + isOneway + "&isDomestic=" + (isIntl == null || !isIntl.equalsIgnoreCase("true")) + "&cabin=" + finalClass_1 + "&airline=any&";
        try {
            JSONObject urls = new JSONObject();
            urls.put("ease_my_trip", easeMyTrip);
            urls.put("clear_trip", clearTrip);
            return urls;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Method for converting ClearTrip url to other url
     *
     * @param url Clear trip url
     * @return rerturns JSONObject containing other urls
     */
    private JSONObject convertClearTripUrl(String url) {

        Uri url_ = Uri.parse(url);
        // class is required: if it is absent, cabinClass is null and the first equalsIgnoreCase
        // throws, which shouldInterceptRequest's catch logs.
        String cabinClass = url_.getQueryParameter("class");
        String adtCount = url_.getQueryParameter("adults");
        String chdCount = url_.getQueryParameter("childs");
        String infCount = url_.getQueryParameter("infants");
        String from = url_.getQueryParameter("from");
        String to = url_.getQueryParameter("to");
        String isIntl = url_.getQueryParameter("intl");
        String startDate = url_.getQueryParameter("depart_date");
        String returnDate = url_.getQueryParameter("return_date");
        String finalClass = "";
        assert cabinClass != null;
        // The text compared is "Premium+Economy". Any class that is neither Economy nor that
        // becomes B here and cabin 2 below.
        if (cabinClass.equalsIgnoreCase("Economy")) {
            finalClass = "E";
        } else if (cabinClass.equalsIgnoreCase("Premium+Economy")) {
            finalClass = "PE";
        } else {
            finalClass = "B";
        }
        String rDate = "", tripType = "O";
        // A return date adds the reversed leg and switches tripType from O to R, as in
        // convertEaseMyTripUrl.
        if (returnDate != null && returnDate.length() > 0) {
            rDate = "_" + to + "-" + from + "-" + returnDate;
            tripType = "R";
        }
        // Passenger counts are inserted as read, with no defaults. intl is true for any value
        // except "n" in any case, and false when absent.
        String makeTrip = "https://www.makemytrip.com/flight/search?itinerary=" + from + "-" + to + "-" + startDate + rDate + "&tripType=" + tripType + "&paxType=A-" + adtCount + "_C-" + chdCount + "_I-" + infCount + "&cabinClass=" + finalClass + "&intl=" + (isIntl != null && !isIntl.equalsIgnoreCase("n"));
        String finalClass_1 = "";
        if (cabinClass.equalsIgnoreCase("Economy")) {
            finalClass_1 = "0";
        } else if (cabinClass.equalsIgnoreCase("Premium+Economy")) {
            finalClass_1 = "4";
        } else {
            finalClass_1 = "2";
        }
        String resultPageType = "";
        if (returnDate != null && returnDate.length() > 0) {
            resultPageType = "FlightListRT";
        } else {
            resultPageType = "FlightList";
        }
        boolean isOneway = true;
        if (returnDate != null && returnDate.length() > 0) {
            isOneway = false;
        }
        // isDomestic is the mirror of the intl flag above: true when intl is absent or "n".
        String easeMyTrip = "https://flight.easemytrip.com/" + resultPageType + "/Index?org=" + from + "&dept=" + to + "&adt=" + ((adtCount != null && adtCount.length() > 0) ? adtCount : "1") + "&chd=" + ((chdCount != null && chdCount.length() > 0) ? chdCount : "0") + "&inf=" + ((infCount != null && infCount.length() > 0) ? infCount : "0") + "&deptDT=" + startDate + "&arrDT=" + ((returnDate != null && returnDate.length() > 0) ? returnDate : "undefined") + "&isOneway=" + isOneway + "&isDomestic=" + (isIntl == null || isIntl.equalsIgnoreCase("n")) + "&cabin=" + finalClass_1 + "&airline=any&";
        try {
            JSONObject urls = new JSONObject();
            urls.put("ease_my_trip", easeMyTrip);
            urls.put("make_my_trip", makeTrip);
            return urls;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns on DOM storage, file access and an app cache of 8192 * 1024 = 8,388,608 bytes under
     * the app's cache directory. Cache mode -1 is WebSettings.LOAD_DEFAULT, so cached content
     * follows normal HTTP rules.
     */
    private void configureCache(WebView webView) {
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(8192 * 1024);
        String appCachePath = appContext.getCacheDir().getPath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setCacheMode(-1);
    }

    class TravelChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Past 10 percent the shimmer placeholder is stopped and hidden; later progress calls
            // repeat the same hide.
            if (newProgress > 10) {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            // Builds a fresh WebView, stacks it over the main page in webViewFrame, and hands it
            // back through the WebViewTransport in resultMsg. Sending the message lets the
            // opener's window.open load into it, and returning true claims the window. The field
            // holds only the latest popup.
            popupWebView = new WebView(appContext);
            popupWebView.setVerticalScrollBarEnabled(false);
            popupWebView.setHorizontalScrollBarEnabled(false);
            popupWebView.setWebViewClient(new TravelViewClient());
            popupWebView.getSettings().setSavePassword(false);
            popupWebView.getSettings().setUserAgentString(SmartAppUtils.getUserAgent(appContext));
            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webViewFrame.addView(popupWebView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Takes the popup out of the frame so the main page shows again.
            webViewFrame.removeView(popupWebView);
            Log.d("onCloseWindow", "called");
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Location prompts from the page go to SmartAppUtils.askForLocation, which receives
            // the callback that grants or denies the origin.
            SmartAppUtils.askForLocation(getActivity(), origin, callback);
        }

    }

    /**
     * Each navigation or request URL is checked against the three search URL patterns; a match is
     * converted, mirrored to the other tabs, and the tab loaders are shown.
     */
    class TravelViewClient extends WebViewClient {
        private TravelViewClient() {
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // This method runs on a WebView background thread, so the dispatch here reaches
            // onValueChanged off the UI thread, and showTabLoaders has to be posted.
            String url = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = request.getUrl().toString();
            }
            try {
                // All three substrings must appear. Any exception from parsing is caught and
                // logged, so the request still reaches the default handling.
                if (url != null && url.contains("cleartrip") && url.contains("/results") && url.contains("/flights")) {

                    JSONObject jsonObject = convertClearTripUrl(url);
                    dispatchResultsToTabs(jsonObject);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showTabLoaders();
                            }
                        });
                        // Stuff that updates the UI
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returning the default lets the WebView fetch the request normally; the check only
            // observes.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url_) {
            // url holds only the host, used for the allow rules below, while url_ is the full URL
            // used for the search match.
            String url = Uri.parse(url_).getHost();
            try {

                // This method runs on the UI thread, so the posted showTabLoaders runs at once.
                // Matching pages are mirrored at navigation time rather than per request.
                if (url_.contains("makemytrip")) {
                    if (url_.contains("flight/search")) {

                        JSONObject jsonObject = convertMakeMyTripUrl(url_);
                        dispatchResultsToTabs(jsonObject);
                        ((Activity) Objects.requireNonNull(getContext())).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showTabLoaders();
                            }
                        });
                    }
                } else if (url_.contains("easemytrip") && url_.contains("FlightList")) {

                    JSONObject jsonObject = convertEaseMyTripUrl(url_);
                    dispatchResultsToTabs(jsonObject);
                    ((Activity) Objects.requireNonNull(getContext())).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTabLoaders();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For these two hosts, any open popup is removed and false lets the WebView load the
            // URL itself. The one exact host checked next also loads in place.
            if (url != null && (url.contains("makemytrip") || url.contains("cleartrip"))) {
                if (popupWebView != null) {
                    popupWebView.setVisibility(View.GONE);
                    webViewFrame.removeView(popupWebView);
                    popupWebView = null;
                }
                return false;
            } else if (url != null && url.equals("m.facebook.com")) {
                return false;
            }

            if (url_.contains("android://") && !url_.startsWith("android://")) {
                return true;
            }
            // Otherwise http and https URLs load (false), and any other scheme, such as tel: or
            // intent:, returns true and is not opened.
            return !URLUtil.isNetworkUrl(url_);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling after the default handling stops the load on any certificate error, so
            // such a page is never shown.
            super.onReceivedSslError(view, handler, error);
            handler.cancel();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // For login and signUp resources on that host, a script hides the first element with
            // those class names. It runs in the main webView even when a popup loaded the
            // resource; evaluateJavascript needs KitKat.
            if ((url.contains("makemytrip") && url.contains("login")) || (url.contains("makemytrip") && url.contains("signUp"))) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    webView.evaluateJavascript(
                            "javascript:window.document.getElementsByClassName('googleLogin makeFlex perfectCenter darkGreyText latoBlack appendLeft8')[0].style.display = 'none';",
                            null);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Routes by request code. The two file-picker codes answer their pending ValueCallback
        // once and clear it; 571, from the settings screen, reloads if the network is now
        // available and shows a toast otherwise.
        if (requestCode == fileChooserRequestCode) {
            if (null == multiFileCallback) return;

            Uri[] result = new Uri[0];
            // parseResult exists only from Lollipop; on older releases the callback is cleared
            // without being answered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                result = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                multiFileCallback.onReceiveValue(result);
            }
            multiFileCallback = null;
        } else if (requestCode == uploadRequestCode) {
            if (null == singleFileCallback) return;

            Uri result = null;
            // A cancelled pick or a missing intent sends null, which tells the page no file was
            // chosen.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                result = intent.getData();
            }
            singleFileCallback.onReceiveValue(result);
            singleFileCallback = null;
        } else if (requestCode == 571) {
            if (SmartAppUtils.isNetworkAvailable(getContext())) {
                loadCurrentUrl();
            } else {
                Toast.makeText(getContext(), R.string.connect_to_internet_to_continue, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
