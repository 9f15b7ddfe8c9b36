/*
 * Shows a partner web page, named by the ClientRecord passed in the intent, inside a full-screen
 * WebView with a toolbar heading and a close button. onCreate builds the URL, optionally appending
 * stored coordinates, then sets up the WebView and loads it. It logs a session-start event under a
 * test on the ad unit and type, and onDestroy repeats that test to log the matching end event with
 * the elapsed time. A page asking for geolocation first triggers a location-settings check. The
 * WebView callback waits in two fields while the runtime permission dialog is open and is answered
 * in onRequestPermissionsResult. A progress dialog is shown on each page start and hidden on page
 * finish or after two seconds, whichever comes first.
 */
package com.selberio.messagingServicesLib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

import app.search.ClientRecord;
import app.search.MessagingHelper;
import app.search.ParentKeys;
import app.search.R;
import app.search.BotCardHelper;

public class ContentPartnersActivity extends AppCompatActivity {


    private static final String TAG = ContentPartnersActivity.class.getSimpleName();
    public static String imeiKey = "imeiValue";
    /**
     * Intent extra key under which callers pass the ClientRecord that onCreate reads.
     */
    public static String parentAdUnitKey = "parentAdUnit";
    ProgressDialog progressDialog;
    Activity activity;
    Context context;
    /**
     * Origin and callback of the geolocation prompt waiting on the permission dialog; both are
     * cleared at the start of each prompt and set only when a permission request is actually made.
     */
    String geolocationOrigin;
    GeolocationPermissions.Callback geolocationCallback;
    final int REQUEST_LOCATION_PERMISSION = 100;
    /**
     * Request code passed to startResolutionForResult when the location-settings dialog is shown.
     */
    final int REQUEST_RESOLVE_SETTINGS = 101;
    private WebView webView;
    /**
     * One id per onCreate, shared by the session start and end events so they pair up; the start
     * time gives the duration logged in onDestroy.
     */
    private String sessionId;
    private long startTimeMillis, endTimeMillis;
    private String title, adUnitId, adType;
    private Handler handler;
    private Runnable dismissRunnable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bots_lib_activity_content_partners);

        activity = this;
        context = this;
        sessionId = UUID.randomUUID().toString();
        startTimeMillis = System.currentTimeMillis();
        // The dialog is visible before any page loads and is reused by PartnerWebViewClient on
        // every page start.
        progressDialog = ProgressDialog.show(this, "", context.getResources().getString(R.string.progress_bar_processing), true);

        // Cancelable, so the user can close it with back; the listener below only logs and does
        // not stop the page load.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                Log.i(TAG, "cancel button is pressed");
            }
        });
        // Dismisses the progress dialog once posted after a page starts loading.
        handler = new Handler();
        // Posted by onPageStarted as a fallback. The null and isShowing checks make it harmless if
        // onPageFinished or onDestroy already dismissed the dialog.
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        };


        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final TextView serviceHeading = (TextView) findViewById(R.id.service_heading);
        final LinearLayout crossButton = (LinearLayout) findViewById(R.id.cross_button);

        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        // The record supplies everything the page needs: title for the heading, getTitle for the
        // URL, getAuthor for the ad unit id and getPath for the ad type.
        ClientRecord clientRecord = intent.getParcelableExtra(parentAdUnitKey);


        title = BotCardHelper.getBotName(clientRecord);
        serviceHeading.setText(title);

        // For ola links, append the stored pickup coordinates and name to the url
        String url = clientRecord.getTitle();
        if (url != null && url.contains("ola")) {
            float latitude = MessagingHelper.SettingsPrefs.getFloatPref(this, "lat");
            float longitude = MessagingHelper.SettingsPrefs.getFloatPref(this, "lng");
            String pickup_name = MessagingHelper.SettingsPrefs.getStringPref(this, "location");
            // A zero latitude or longitude counts as no stored location, and the URL is left
            // unchanged. For example, lat 12.5 and lng 77.5 append
            // "&lat=12.5&lng=77.5&pickup_name=" plus the URL-encoded name.
            if (latitude != 0.0 && longitude != 0.0) {
                String olaExtendedUrl = "&lat=" + latitude + "&lng=" + longitude + "&pickup_name=" + Uri.encode(pickup_name);
                url = url + olaExtendedUrl;
                Log.d(TAG, "extended url : " + url);
            }
        }
        String source = getIntent().getStringExtra("source");

        adUnitId = clientRecord.getAuthor();
        adType = clientRecord.getPath();

        // Sessions are logged only for ad types equal to ParentKeys.parentKey and not for ad unit
        // "EA1". onDestroy uses the same test, so every logged start gets an end.
        if (!("EA1".equals(adUnitId)) && (adType.equals(ParentKeys.parentKey))) {
            MessagingHelper.EventLogger.sendSessionStart(context.getApplicationContext(), title, source, sessionId);

        }

        webView = (WebView) findViewById(R.id.content_partners_webview);
        // With no URL the WebView is left unconfigured and blank, but onDestroy still destroys it.
        if (url != null) {
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


            WebSettings webSettings = webView.getSettings();
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
            webSettings.setAllowFileAccess(false);

            // Offline, cached copies are used even if stale. Online, normal HTTP caching rules
            // apply. The choice is made once, at creation.
            if (!(isNetworkAvailable(getApplicationContext()))) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }

            webView.setHapticFeedbackEnabled(false);

            // Enable geolocation for the web content.
            webSettings.setGeolocationEnabled(true);


            webView.setWebViewClient(new PartnerWebViewClient());
            webView.setWebChromeClient(new WebChromeClient() {
                public boolean onConsoleMessage(ConsoleMessage cmsg) {
                    Log.d(TAG, cmsg.message() + " -- From line "
                            + cmsg.lineNumber() + " of "
                            + cmsg.sourceId());
                    // Returning true marks the console message as handled after it is copied to
                    // logcat.
                    return true;
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                    Log.d(TAG, "onGeolocationPermissionsShowPrompt");
                    // The settings check runs on every prompt, whether or not permission is
                    // already granted, and its result does not gate the callback below.
                    requestLocationSettings(context);
                    Log.d(TAG, "display request done");
                    geolocationOrigin = null;
                    geolocationCallback = null;

                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            Log.d(TAG, "permission not granted and show permission rationale");
                            // The permission request is only made after the user taps the button,
                            // so the pending origin and callback are stored only at that point.
                            new AlertDialog.Builder(activity).setMessage("permission").setNeutralButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    geolocationOrigin = origin;
                                    geolocationCallback = callback;
                                    ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                                }
                            }).show();

                        } else {
                            // No explanation needed, we can request the permission.
                            Log.d(TAG, "permission not granted but no need of permission rationale");
                            geolocationOrigin = origin;
                            geolocationCallback = callback;
                            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                        }
                    } else {
                        Log.d(TAG, "location permissions granted");
                        // Already granted: allow at once. The false third argument tells WebView
                        // not to remember the grant, so the page is asked again next time.
                        callback.invoke(origin, true, false);
                    }
                }

                @Override
                public void onPermissionRequest(PermissionRequest request) {
                    Log.d(TAG, "onPermissionRequest");
                }

                @Override
                public void onPermissionRequestCanceled(PermissionRequest request) {
                    Log.d(TAG, "onPermissionRequestCanceled");
                }
            });
            // Where WebView keeps geolocation data for origins.
            webView.getSettings().setGeolocationDatabasePath(context.getFilesDir().getPath());

            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back walks the WebView history first and closes the activity only when there is no page
        // to go back to. Returning true consumes the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the location request code is handled. Any other code falls through and is ignored.
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    // The callback is null if this result arrives without a stored prompt, for
                    // example after a new prompt cleared the fields.
                    if (geolocationCallback != null) {
                        Log.d(TAG, "onRequestPermissionsResult PERMISSION_REQUEST_CODE results > 0");

                        geolocationCallback.invoke(geolocationOrigin, true, false);
                    }

                } else {
                    if (geolocationCallback != null) {
                        Log.d(TAG, "onRequestPermissionsResult PERMISSION_REQUEST_CODE results = 0");

                        geolocationCallback.invoke(geolocationOrigin, false, false);
                    }
                }
                return;
            }
        }
    }

    /**
     * True only when an active network exists and reports itself connected; a missing network
     * gives false.
     */
    private static boolean isNetworkAvailable(@NonNull Context paramContext) {
        NetworkInfo localNetworkInfo = getNetworkInfo(paramContext);
        return (localNetworkInfo != null) && (localNetworkInfo.isConnected());
    }

    private static NetworkInfo getNetworkInfo(@NonNull Context paramContext) {
        // getActiveNetworkInfo returns null when there is no default network, which
        // isNetworkAvailable handles.
        return ((ConnectivityManager) paramContext
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
    }

    @Override
    public void onDestroy() {
        // Removes any fallback dismiss still queued, so it cannot run after the activity is gone.
        if (dismissRunnable != null && handler != null) {
            handler.removeCallbacks(dismissRunnable);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Loading is stopped and the view emptied before destroy. The field is then nulled, so the
        // activity no longer holds the WebView.
        webView.stopLoading();
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        // Duration is in milliseconds, from onCreate to this call.
        if (!("EA1".equals(adUnitId)) && (adType.equals(ParentKeys.parentKey))) {
            endTimeMillis = System.currentTimeMillis();
            MessagingHelper.EventLogger.sendSessionEnd(context.getApplicationContext(), title, sessionId, (endTimeMillis - startTimeMillis));

        }
        super.onDestroy();
    }

    private void requestLocationSettings(Context context) {

        // The client is connected only for the duration of the settings check and is disconnected
        // in the completion listener, whether the check succeeds or fails.
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        final LocationRequest locationRequest = LocationRequest.create();

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // High accuracy with a 10 second interval and 5 second fastest interval is the request
        // whose device settings are checked. No location updates are requested here.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Marks location as required for the check, which affects how the resolution dialog is
        // presented.
        builder.setAlwaysShow(true);

        SettingsClient client = LocationServices.getSettingsClient(context);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> completedTask) {
                googleApiClient.disconnect();
            }
        });


        // Listeners registered with the activity are removed automatically when the activity
        // stops, so they do not fire on a stopped screen.
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // All location settings are satisfied.
                Log.i(TAG, "All location settings are satisfied.");

            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only resolvable failures lead to a dialog. Any other failure is silently ignored
                // and the page's geolocation flow goes on.
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to " +
                            "upgrade location settings ");

                    try {
                        // Show the dialog by calling startResolutionForResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        // Opens the system dialog that lets the user turn on the needed location
                        // settings; its result comes back to the activity with
                        // REQUEST_RESOLVE_SETTINGS.
                        resolvable.startResolutionForResult(ContentPartnersActivity.this,
                                REQUEST_RESOLVE_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }
    /**
     * Inner class, so it shares the activity's progress dialog and handler.
     */
    class PartnerWebViewClient extends WebViewClient {
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {

            // Each page start, including redirects and in-page navigations that reach this
            // callback, shows the dialog again and posts another fallback dismiss.
            progressDialog.show();
            if (handler != null && dismissRunnable != null) {
                // Hides the dialog after 2000 ms even if onPageFinished is slow or never fires.
                // Earlier posts are not removed, so several may be queued.
                handler.postDelayed(dismissRunnable, 2000);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            Log.d(TAG, "url : " + url);
            // Non-web schemes are handed to other apps with ACTION_VIEW. Component and selector
            // are cleared and BROWSABLE is added, so only activities that accept browsable links
            // can receive the intent.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                    return true;
                } catch (Exception ex) {
                    Log.d(TAG, "cause : " + ex.getCause());
                    // Returns true even when no app can open the link, so the WebView does not try
                    // to load the scheme itself and show an error page.
                    return true;
                }
            }
            // False lets the WebView load http and https URLs itself.
            return false;
        }

        public void onPageFinished(WebView webView, String url) {
            Log.d(TAG, "page finshed url : " + url);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
