/*
 * Hosts an ad's HTML in a WebView and injects a JavaScript object named mraid ahead of the ad's
 * own code, so the ad can query and control its container. Calls from the page go through that
 * object to a Java bridge registered under the global name mraidBridge. Calls back into the page
 * are script strings built here and run through JsExecutor, invoking mraid.fireEvent,
 * mraid.setSupports or mraid.fireReady. The MRAID state starts at LOADING and changes only through
 * setStateWithScripts, which also fires stateChange in the page and tells the bridge listener when
 * layout may have moved. Orientation settings arriving as JSON are kept in fields and passed to an
 * optional listener, and a tracking URL can be pulled out of the raw markup.
 */
package app.search;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.aerserv.sdk.AerServTransactionInformation;
import com.aerserv.sdk.adapter.asaerserv.mraid.MraidEvent;
import com.aerserv.sdk.adapter.asaerserv.mraid.MraidState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one bridge listener for its whole life. The constructor hands that listener this view and
 * a JavaScript bridge, and later notifyListenerReady, setStateWithScripts and notifyListenerClosed
 * call it without null checks, so it must never be null. Java reaches the page only by building
 * script text and passing it, together with this view, to JsExecutor.execute.
 */
public class MraidWebView extends BaseWebView
{

    /**
     * Current MRAID state as last set from Java. It begins at LOADING and is assigned only in
     * setStateWithScripts, which setState and resetToDefault both go through; getMraidState reads
     * it back.
     */
    private MraidState state=MraidState.LOADING;

    /**
     * Orientation values last received through setOrientationProperties. The starting values true
     * and "none" are the same as the orientationProperties defaults in the injected script, so a
     * listener registered before any update gets values that agree with the page object's
     * defaults.
     */
    private boolean allowOrientationChange=true;
    /**
     * Set to true by setIsExpandedBannerWithUrl; nothing in this class sets it back to false.
     */
    private boolean isExpandedBanner=false;
    private String forceOrientation="none";
    /**
     * Public, and empty until extractTrackingUrl finds its marker in some markup. A later call on
     * markup without the marker leaves any earlier value in place.
     */
    public String trackingUrl="";
    /**
     * Optional and may stay null; setOrientationProperties and
     * setOnSetOrientationPropertiesListener both check for null before calling it.
     */
    private OrientationPropertiesListener orientationListener;
    /**
     * The same object the constructor passes to attachWebView and to the JavaScript bridge, kept
     * so that Java-side events such as rendering, layout changes and closing reach it as well.
     */
    private MraidBridgeListener mraidListener;


    /**
     * Wires the view in a fixed order. The base class receives markup, timeout and transaction
     * info. Then the ad controller, the bridge listener, the page-facing bridge object, a
     * full-size layout, a client that keeps navigation out of this view, the autoplay setting and
     * pause/resume handling are set up. mraidBridgeListener must not be null, because
     * attachWebView is called on it directly.
     */
    public MraidWebView(Context context,MraidBridgeListener mraidBridgeListener,AdController adController,String markup,Long timeout,AerServTransactionInformation pInfo){
        super(context,markup,timeout,pInfo);
        // The same ad controller is passed to setListener here and receives this view's lifecycle
        // callback at the end of the constructor.
        setListener(adController);

        // Stored before attachWebView runs, so the field is already set whatever that call does
        // with this view, which is still only partly constructed at this point.
        mraidListener=mraidBridgeListener;
        mraidBridgeListener.attachWebView(this);
        // Exposes the bridge object to page script under the global name mraidBridge, the name
        // every function of the injected mraid object calls. Renaming one side without the other
        // breaks all of those calls. The bridge is built with the same listener this view keeps.
        this.addJavascriptInterface(new MraidJsBridge(context,mraidBridgeListener),"mraidBridge");
        // MATCH_PARENT in both directions makes the view fill whatever RelativeLayout holds it.
        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        // Replaces the default client so that navigation started by the page is never loaded
        // inside this view.
        this.setWebViewClient(new WebViewClient(){

            // Nothing is done when the page finishes loading. The injected script instead calls
            // mraidBridge.checkReady() as soon as it runs.
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Calling super keeps the default handling, so resources still load and are only
                // logged here.
                super.onLoadResource(view, url);
                AdLogger.log(getClass().getSimpleName(), "Loading resource: " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page starts is logged and then handed off. Links, redirects
                // and script-driven location changes are treated alike.
                AdLogger.log(getClass().getSimpleName(), "Loading URL: " + url);
                // BrowserLauncher receives the view's context and the requested URL, and
                // openInBrowser is asked to show it.
                BrowserLauncher launcher = new BrowserLauncher(getContext(), url);
                launcher.openInBrowser();
                // Returning true tells WebView that the app has handled the URL, so the ad page
                // itself stays loaded instead of navigating away.
                return true;
            }

        });


        // setMediaPlaybackRequiresUserGesture exists only from API level 17, hence the version
        // check. Setting it to false lets ad audio and video start without a tap; older devices
        // keep the WebView default.
        if(Build.VERSION.SDK_INT >= 17)
            this.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Lifecycle events from the ad controller are routed to the base class's pauseAd and
        // resumeAd, so the ad pauses and resumes together with its host.
        adController.setLifecycleCallback(new LifecycleCallback(){
            @Override
            public void onPause() {

                pauseAd();
            }

            @Override
            public void onResume() {
                resumeAd();
            }
        });

    }

    /**
     * Returns markup that carries the complete mraid JavaScript object, defined before the ad's
     * own scripts. Exactly one of four branches applies, tried in order: an exact "<head>" tag, an
     * exact "<body>" tag, any tag starting with "<html", or none of these. The first three insert
     * the script into the markup in place, and the last wraps everything in a new body. All four
     * branches carry the same script text, so an edit to the script must be made in every branch,
     * or behavior will depend on which tags the ad markup happens to contain.
     */
    @Override
    protected String injectMraidScript(String markup){

        // Before branching, the first single- or double-quoted occurrence of mraid.js is rewritten
        // to the text 'replacement'. A tag such as <script src="mraid.js"> then no longer points
        // at that file, and the injected object below is the mraid definition the page uses. Only
        // the first occurrence changes, and unquoted references are left alone.
        String modHTML;

        // Injects the mraid bridge script into the markup, after <head>, <body> or <html> if present
        markup=markup.replaceFirst("['\"]mraid\\.js['\"]","'replacement'");

        // contains and replaceFirst match the tag exactly as written, lowercase and without
        // attributes. A "<HEAD>" or "<head id='x'>" tag fails this test, and the markup falls
        // through to the body and html checks.
        if(markup.contains("<head>")){
            // The script goes immediately after the first <head>, ahead of every script in the
            // document. replaceFirst treats its second argument as a replacement pattern in which
            // $ and backslash are special, so the inserted text must contain neither; the fallback
            // branch uses plain concatenation and has no such limit. The object starts not
            // viewable, with no default position, a top-right resize close with offscreen allowed,
            // and a modal expand without custom close. Listener lists exist for exactly five
            // events: ready, error, stateChange, viewableChange and sizeChange. The script ends
            // with mraidBridge.checkReady() right after mraid is defined.
            modHTML=markup.replaceFirst("<head>","<head>"+"<script>"+"var mraid = {\n" +
                    "eventsListeners: {\n" +
                    "ready: [],\n" +
                    "    error: [],\n" +
                    "    stateChange: [],\n" +
                    "viewableChange: [],\n" +
                    "sizeChange: []\n" +
                    "  },\n" +
                    "\n" +
                    "viewable: false,\n" +
                    "\n" +
                    "  defaultPosition: undefined,\n" +
                    "  vpaidObject: undefined,\n" +
                    "\n" +
                    "resizeProperties: {\n" +
                    "width: undefined,\n" +
                    "height: undefined,\n" +
                    "offsetX: undefined,\n" +
                    "offsetY: undefined,\n" +
                    "customClosePosition: 'top-right',\n" +
                    "allowOffscreen: true\n" +
                    "},\n" +
                    "\n" +
                    "expandProperties: {\n" +
                    "    width: undefined,\n" +
                    "height: undefined,\n" +
                    "useCustomClose: false,\n" +
                    "isModal: true\n" +
                    "},\n" +
                    "\n" +
                    "orientationProperties: {\n" +
                    "    allowOrientationChange: true,\n" +
                    "forceOrientation: 'none'\n" +
                    "  },\n" +
                    "\n" +
                    "supports: {\n" +
                    "    sms: false,\n" +
                    "    tel: false,\n" +
                    "    calendar: false,\n" +
                    "    storePicture: false,\n" +
                    "    inlineVideo: false,\n" +
                    "    vpaid: false\n" +
                    "  },\n" +
                    "\n" +
                    "  getState: function() { return mraidBridge.getState(); }, \n" +
                    "\n" +
                    "  getVersion: function() { return mraidBridge.getVersion(); },\n" +
                    "\n" +
                    "  addEventListener: function(event, listener) { \n" +
                    "    for(var eventListener in this.eventsListeners[event]) {\n" +
                    "      if (this.eventsListeners[event][eventListener] === listener) return;\n" +
                    "    }\n" +
                    "    this.eventsListeners[event].push(listener);\n" +
                    "console.log('adding ' + event + ' listener');\n" +
                    "  },\n" +
                    "\n" +
                    "  removeEventListener: function(event, listener) {\n" +
                    "if(listener == undefined)\n" +
                    "this.eventsListeners[event] = [];\n" +
                    "else {\n" +
                    "      var eventListeners = this.eventsListeners[event]\n" +
                    "      var i = eventListeners.indexOf(listener)\n" +
                    "      if (i !== -1) {\n" +
                    "        eventListeners.splice(i,1);\n" +
                    "      }\n" +
                    "}\n" +
                    "  },\n" +
                    "\n" +
                    "  fireEvent: function(event) {\n" +
                    "    console.log('firing event: ' + event);\n" +
                    "    var eventListeners = this.eventsListeners[event];\n" +
                    "    var args = Array.prototype.slice.call(arguments);\n" +
                    "    args.shift();\n" +
                    "if(event == 'viewableChange')\n" +
                    "this.viewable = args[0];\n" +
                    "\n" +
                    "    if(eventListeners) {\n" +
                    "      for (var i = 0; i < eventListeners.length; i++) {\n" +
                    "        eventListeners[i].apply(null, args);\n" +
                    "      }\n" +
                    "    }\n" +
                    "  }, \n" +
                    "\n" +
                    "  createCalendarEvent: function(calendarEvent) { mraidBridge.createCalendarEvent(JSON.stringify(calendarEvent)); },\n" +
                    "\n" +
                    "  getPlacementType: function() { return mraidBridge.getPlacementType(); },\n" +
                    "\n" +
                    "  storePicture: function(url) { mraidBridge.storePicture(url); },\n" +
                    "\n" +
                    "  supports: function(feature) { \n" +
                    "    return this.supports[feature];\n" +
                    "  },\n" +
                    "\n" +
                    "  setSupports: function(sms, tel, calendar, storePicture, inlineVideo, vpaid) {\n" +
                    "    this.supports.sms = sms;\n" +
                    "    this.supports.tel = tel;\n" +
                    "    this.supports.calendar = calendar;\n" +
                    "    this.supports.storePicture = storePicture;\n" +
                    "    this.supports.inlineVideo = inlineVideo;\n" +
                    "    this.supports.vpaid = vpaid;\n" +
                    "  },\n" +
                    "\n" +
                    "  fireReady: function() {\n" +
                    "    this.viewable = true;\n" +
                    "    this.fireEvent('ready');\n" +
                    "  },\n" +
                    "\n" +
                    "  isViewable: function() { return this.viewable; },\n" +
                    "\n" +
                    "  close: function() { mraidBridge.close(); },\n" +
                    "\n" +
                    "  getScreenSize: function() { return JSON.parse(mraidBridge.getScreenSize()); },\n" +
                    "\n" +
                    "  getMaxSize: function() { return JSON.parse(mraidBridge.getMaxSize()); },\n" +
                    "\n" +
                    "  getCurrentPosition: function() { \n" +
                    "var position = JSON.parse(mraidBridge.getCurrentPosition());\n" +
                    "    if(this.defaultPosition == undefined)\n" +
                    "this.defaultPosition = position;\n" +
                    "return position;\n" +
                    "},\n" +
                    "\n" +
                    "  getDefaultPosition: function() { return this.defaultPosition; },\n" +
                    "\n" +
                    "getResizeProperties: function() { return this.resizeProperties; },\n" +
                    "\n" +
                    "setResizeProperties: function(properties) {\n" +
                    "    if(properties.width != undefined)this.resizeProperties.width = properties.width;\n" +
                    "    if(properties.height != undefined)this.resizeProperties.height = properties.height;\n" +
                    "    if(properties.offsetX != undefined)this.resizeProperties.offsetX = properties.offsetX;\n" +
                    "    if(properties.offsetY != undefined)this.resizeProperties.offsetY = properties.offsetY;\n" +
                    "    if(properties.customClosePosition != undefined){\n" +
                    "if(properties.customClosePosition == 'top-left' ||\n" +
                    "  properties.customClosePosition == 'center' ||\n" +
                    "  properties.customClosePosition == 'bottom-left' ||\n" +
                    "  properties.customClosePosition == 'bottom-right' ||\n" +
                    "  properties.customClosePosition == 'top-center' ||\n" +
                    "  properties.customClosePosition == 'bottom-center')\n" +
                    "  this.resizeProperties.customClosePosition = properties.customClosePosition;\n" +
                    "else\n" +
                    "this.resizeProperties.customClosePosition = 'top-right';\n" +
                    "}\n" +
                    "    if(properties.allowOffscreen != undefined)this.resizeProperties.allowOffscreen = properties.allowOffscreen;\n" +
                    "},\n" +
                    "\n" +
                    "resize: function() { mraidBridge.resize(JSON.stringify(this.resizeProperties)); },\n" +
                    "\n" +
                    "getExpandProperties: function() { return this.expandProperties; }, \n" +
                    "\n" +
                    "setExpandProperties: function(properties) {\n" +
                    "    if(properties.width != undefined)this.expandProperties.width = properties.width;\n" +
                    "    if(properties.height != undefined)this.expandProperties.height = properties.height;\n" +
                    "    if(properties.useCustomClose != undefined)this.expandProperties.useCustomClose = properties.useCustomClose;\n" +
                    "  },\n" +
                    "\n" +
                    "expand: function(url) { \n" +
                    "  mraidBridge.expand(JSON.stringify(this.expandProperties), url);\n" +
                    "},\n" +
                    "\n" +
                    "open: function(url) { mraidBridge.open(url); },\n" +
                    "\n" +
                    "useCustomClose: function(b) { \n" +
                    "this.expandProperties.useCustomClose = b;\n" +
                    "  mraidBridge.useCustomClose(b);\n" +
                    "},\n" +
                    "\n" +
                    "playVideo: function(url) { mraidBridge.playVideo(url); },\n" +
                    "\n" +
                    "getOrientationProperties: function() { return this.orientationProperties; },\n" +
                    "\n" +
                    "setOrientationProperties: function(properties) {\n" +
                    "if(properties.allowOrientationChange != undefined) this.orientationProperties.allowOrientationChange = properties.allowOrientationChange;\n" +
                    "if(properties.forceOrientation != undefined) this.orientationProperties.forceOrientation = properties.forceOrientation;\n" +
                    "mraidBridge.setOrientationProperties(JSON.stringify(this.orientationProperties));\n" +
                    "},\n" +
                    "\n" +
                    "fireVpaidEvent: function(event){\n" +
                    "mraidBridge.onVpaidEvent(event, JSON.stringify(arguments));\n" +
                    "},\n" +
                    "\n" +
                    "initVpaid: function(o) {\n" +
                    "   this.vpaidObject = o;\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdImpression'); }, 'AdImpression');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdStarted'); }, 'AdStarted');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoStart'); }, 'AdVideoStart');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoFirstQuartile'); }, 'AdVideoFirstQuartile');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoMidpoint'); }, 'AdVideoMidpoint');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoThirdQuartile'); }, 'AdVideoThirdQuartile');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoComplete'); }, 'AdVideoComplete');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdClickThru'); }, 'AdClickThru');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdInteraction'); }, 'AdInteraction');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdDurationChanged'); }, 'AdDurationChanged');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdUserAcceptInvitation'); }, 'AdUserAcceptInvitation');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdUserMinimize'); }, 'AdUserMinimize');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdUserClose'); }, 'AdUserClose');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdPaused'); }, 'AdPaused');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdPlaying'); }, 'AdPlaying');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdLog'); }, 'AdLog');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdError'); }, 'AdError');\n" +
                    "o.startAd();\n" +
                    "}\n" +
                    "};\n" +
                    "mraidBridge.checkReady();" +
                    "</script>");
        }
        else if(markup.contains("<body>")){
            // Taken when there is no exact <head> but there is an exact <body>. The script becomes
            // the first child of the body, so it still runs before the ad content. In every
            // branch, addEventListener ignores a listener already registered for that event,
            // compared with ===, and otherwise appends it. removeEventListener with no listener
            // empties that event's list; otherwise it removes one matching entry. fireEvent drops
            // the event name from its arguments, stores the first remaining argument in viewable
            // for viewableChange, and calls each listener in registration order through apply with
            // a null receiver. A name with no list is only logged.
            modHTML=markup.replaceFirst("<body>","<body>"+"<script>"+"var mraid = {\n" +
                    "eventsListeners: {\n" +
                    "ready: [],\n" +
                    "    error: [],\n" +
                    "    stateChange: [],\n" +
                    "viewableChange: [],\n" +
                    "sizeChange: []\n" +
                    "  },\n" +
                    "\n" +
                    "viewable: false,\n" +
                    "\n" +
                    "  defaultPosition: undefined,\n" +
                    "  vpaidObject: undefined,\n" +
                    "\n" +
                    "resizeProperties: {\n" +
                    "width: undefined,\n" +
                    "height: undefined,\n" +
                    "offsetX: undefined,\n" +
                    "offsetY: undefined,\n" +
                    "customClosePosition: 'top-right',\n" +
                    "allowOffscreen: true\n" +
                    "},\n" +
                    "\n" +
                    "expandProperties: {\n" +
                    "    width: undefined,\n" +
                    "height: undefined,\n" +
                    "useCustomClose: false,\n" +
                    "isModal: true\n" +
                    "},\n" +
                    "\n" +
                    "orientationProperties: {\n" +
                    "    allowOrientationChange: true,\n" +
                    "forceOrientation: 'none'\n" +
                    "  },\n" +
                    "\n" +
                    "supports: {\n" +
                    "    sms: false,\n" +
                    "    tel: false,\n" +
                    "    calendar: false,\n" +
                    "    storePicture: false,\n" +
                    "    inlineVideo: false,\n" +
                    "    vpaid: false\n" +
                    "  },\n" +
                    "\n" +
                    "  getState: function() { return mraidBridge.getState(); }, \n" +
                    "\n" +
                    "  getVersion: function() { return mraidBridge.getVersion(); },\n" +
                    "\n" +
                    "  addEventListener: function(event, listener) { \n" +
                    "    for(var eventListener in this.eventsListeners[event]) {\n" +
                    "      if (this.eventsListeners[event][eventListener] === listener) return;\n" +
                    "    }\n" +
                    "    this.eventsListeners[event].push(listener);\n" +
                    "console.log('adding ' + event + ' listener');\n" +
                    "  },\n" +
                    "\n" +
                    "  removeEventListener: function(event, listener) {\n" +
                    "if(listener == undefined)\n" +
                    "this.eventsListeners[event] = [];\n" +
                    "else {\n" +
                    "      var eventListeners = this.eventsListeners[event]\n" +
                    "      var i = eventListeners.indexOf(listener)\n" +
                    "      if (i !== -1) {\n" +
                    "        eventListeners.splice(i,1);\n" +
                    "      }\n" +
                    "}\n" +
                    "  },\n" +
                    "\n" +
                    "  fireEvent: function(event) {\n" +
                    "    console.log('firing event: ' + event);\n" +
                    "    var eventListeners = this.eventsListeners[event];\n" +
                    "    var args = Array.prototype.slice.call(arguments);\n" +
                    "    args.shift();\n" +
                    "if(event == 'viewableChange')\n" +
                    "this.viewable = args[0];\n" +
                    "\n" +
                    "    if(eventListeners) {\n" +
                    "      for (var i = 0; i < eventListeners.length; i++) {\n" +
                    "        eventListeners[i].apply(null, args);\n" +
                    "      }\n" +
                    "    }\n" +
                    "  }, \n" +
                    "\n" +
                    "  createCalendarEvent: function(calendarEvent) { mraidBridge.createCalendarEvent(JSON.stringify(calendarEvent)); },\n" +
                    "\n" +
                    "  getPlacementType: function() { return mraidBridge.getPlacementType(); },\n" +
                    "\n" +
                    "  storePicture: function(url) { mraidBridge.storePicture(url); },\n" +
                    "\n" +
                    "  supports: function(feature) { \n" +
                    "    return this.supports[feature];\n" +
                    "  },\n" +
                    "\n" +
                    "  setSupports: function(sms, tel, calendar, storePicture, inlineVideo, vpaid) {\n" +
                    "    this.supports.sms = sms;\n" +
                    "    this.supports.tel = tel;\n" +
                    "    this.supports.calendar = calendar;\n" +
                    "    this.supports.storePicture = storePicture;\n" +
                    "    this.supports.inlineVideo = inlineVideo;\n" +
                    "    this.supports.vpaid = vpaid;\n" +
                    "  },\n" +
                    "\n" +
                    "  fireReady: function() {\n" +
                    "    this.viewable = true;\n" +
                    "    this.fireEvent('ready');\n" +
                    "  },\n" +
                    "\n" +
                    "  isViewable: function() { return this.viewable; },\n" +
                    "\n" +
                    "  close: function() { mraidBridge.close(); },\n" +
                    "\n" +
                    "  getScreenSize: function() { return JSON.parse(mraidBridge.getScreenSize()); },\n" +
                    "\n" +
                    "  getMaxSize: function() { return JSON.parse(mraidBridge.getMaxSize()); },\n" +
                    "\n" +
                    "  getCurrentPosition: function() { \n" +
                    "var position = JSON.parse(mraidBridge.getCurrentPosition());\n" +
                    "    if(this.defaultPosition == undefined)\n" +
                    "this.defaultPosition = position;\n" +
                    "return position;\n" +
                    "},\n" +
                    "\n" +
                    "  getDefaultPosition: function() { return this.defaultPosition; },\n" +
                    "\n" +
                    "getResizeProperties: function() { return this.resizeProperties; },\n" +
                    "\n" +
                    "setResizeProperties: function(properties) {\n" +
                    "    if(properties.width != undefined)this.resizeProperties.width = properties.width;\n" +
                    "    if(properties.height != undefined)this.resizeProperties.height = properties.height;\n" +
                    "    if(properties.offsetX != undefined)this.resizeProperties.offsetX = properties.offsetX;\n" +
                    "    if(properties.offsetY != undefined)this.resizeProperties.offsetY = properties.offsetY;\n" +
                    "    if(properties.customClosePosition != undefined){\n" +
                    "if(properties.customClosePosition == 'top-left' ||\n" +
                    "  properties.customClosePosition == 'center' ||\n" +
                    "  properties.customClosePosition == 'bottom-left' ||\n" +
                    "  properties.customClosePosition == 'bottom-right' ||\n" +
                    "  properties.customClosePosition == 'top-center' ||\n" +
                    "  properties.customClosePosition == 'bottom-center')\n" +
                    "  this.resizeProperties.customClosePosition = properties.customClosePosition;\n" +
                    "else\n" +
                    "this.resizeProperties.customClosePosition = 'top-right';\n" +
                    "}\n" +
                    "    if(properties.allowOffscreen != undefined)this.resizeProperties.allowOffscreen = properties.allowOffscreen;\n" +
                    "},\n" +
                    "\n" +
                    "resize: function() { mraidBridge.resize(JSON.stringify(this.resizeProperties)); },\n" +
                    "\n" +
                    "getExpandProperties: function() { return this.expandProperties; }, \n" +
                    "\n" +
                    "setExpandProperties: function(properties) {\n" +
                    "    if(properties.width != undefined)this.expandProperties.width = properties.width;\n" +
                    "    if(properties.height != undefined)this.expandProperties.height = properties.height;\n" +
                    "    if(properties.useCustomClose != undefined)this.expandProperties.useCustomClose = properties.useCustomClose;\n" +
                    "  },\n" +
                    "\n" +
                    "expand: function(url) { \n" +
                    "  mraidBridge.expand(JSON.stringify(this.expandProperties), url);\n" +
                    "},\n" +
                    "\n" +
                    "open: function(url) { mraidBridge.open(url); },\n" +
                    "\n" +
                    "useCustomClose: function(b) { \n" +
                    "this.expandProperties.useCustomClose = b;\n" +
                    "  mraidBridge.useCustomClose(b);\n" +
                    "},\n" +
                    "\n" +
                    "playVideo: function(url) { mraidBridge.playVideo(url); },\n" +
                    "\n" +
                    "getOrientationProperties: function() { return this.orientationProperties; },\n" +
                    "\n" +
                    "setOrientationProperties: function(properties) {\n" +
                    "if(properties.allowOrientationChange != undefined) this.orientationProperties.allowOrientationChange = properties.allowOrientationChange;\n" +
                    "if(properties.forceOrientation != undefined) this.orientationProperties.forceOrientation = properties.forceOrientation;\n" +
                    "mraidBridge.setOrientationProperties(JSON.stringify(this.orientationProperties));\n" +
                    "},\n" +
                    "\n" +
                    "fireVpaidEvent: function(event){\n" +
                    "mraidBridge.onVpaidEvent(event, JSON.stringify(arguments));\n" +
                    "},\n" +
                    "\n" +
                    "initVpaid: function(o) {\n" +
                    "   this.vpaidObject = o;\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdImpression'); }, 'AdImpression');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdStarted'); }, 'AdStarted');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoStart'); }, 'AdVideoStart');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoFirstQuartile'); }, 'AdVideoFirstQuartile');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoMidpoint'); }, 'AdVideoMidpoint');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoThirdQuartile'); }, 'AdVideoThirdQuartile');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoComplete'); }, 'AdVideoComplete');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdClickThru'); }, 'AdClickThru');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdInteraction'); }, 'AdInteraction');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdDurationChanged'); }, 'AdDurationChanged');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdUserAcceptInvitation'); }, 'AdUserAcceptInvitation');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdUserMinimize'); }, 'AdUserMinimize');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdUserClose'); }, 'AdUserClose');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdPaused'); }, 'AdPaused');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdPlaying'); }, 'AdPlaying');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdLog'); }, 'AdLog');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdError'); }, 'AdError');\n" +
                    "o.startAd();\n" +
                    "}\n" +
                    "};\n" +
                    "mraidBridge.checkReady();" +
                    "</script>");
        }
        else if(markup.contains("<html")){
            // Used when neither exact tag exists but some tag begins with <html. The pattern
            // <html[^>]*> matches the whole opening tag, attributes included, and $0 puts that
            // matched tag back before the script, so <html lang="en"> becomes <html
            // lang="en"><script>. Resize settings merge field by field, and only defined values
            // overwrite. customClosePosition keeps one of six named values and otherwise becomes
            // top-right, so 'middle' yields 'top-right'. setExpandProperties copies width, height
            // and useCustomClose but never isModal. expand and resize send these objects to the
            // bridge as JSON.
            modHTML=markup.replaceFirst("<html[^>]*>","$0"+"<script>"+"var mraid = {\n" +
                    "eventsListeners: {\n" +
                    "ready: [],\n" +
                    "    error: [],\n" +
                    "    stateChange: [],\n" +
                    "viewableChange: [],\n" +
                    "sizeChange: []\n" +
                    "  },\n" +
                    "\n" +
                    "viewable: false,\n" +
                    "\n" +
                    "  defaultPosition: undefined,\n" +
                    "  vpaidObject: undefined,\n" +
                    "\n" +
                    "resizeProperties: {\n" +
                    "width: undefined,\n" +
                    "height: undefined,\n" +
                    "offsetX: undefined,\n" +
                    "offsetY: undefined,\n" +
                    "customClosePosition: 'top-right',\n" +
                    "allowOffscreen: true\n" +
                    "},\n" +
                    "\n" +
                    "expandProperties: {\n" +
                    "    width: undefined,\n" +
                    "height: undefined,\n" +
                    "useCustomClose: false,\n" +
                    "isModal: true\n" +
                    "},\n" +
                    "\n" +
                    "orientationProperties: {\n" +
                    "    allowOrientationChange: true,\n" +
                    "forceOrientation: 'none'\n" +
                    "  },\n" +
                    "\n" +
                    "supports: {\n" +
                    "    sms: false,\n" +
                    "    tel: false,\n" +
                    "    calendar: false,\n" +
                    "    storePicture: false,\n" +
                    "    inlineVideo: false,\n" +
                    "    vpaid: false\n" +
                    "  },\n" +
                    "\n" +
                    "  getState: function() { return mraidBridge.getState(); }, \n" +
                    "\n" +
                    "  getVersion: function() { return mraidBridge.getVersion(); },\n" +
                    "\n" +
                    "  addEventListener: function(event, listener) { \n" +
                    "    for(var eventListener in this.eventsListeners[event]) {\n" +
                    "      if (this.eventsListeners[event][eventListener] === listener) return;\n" +
                    "    }\n" +
                    "    this.eventsListeners[event].push(listener);\n" +
                    "console.log('adding ' + event + ' listener');\n" +
                    "  },\n" +
                    "\n" +
                    "  removeEventListener: function(event, listener) {\n" +
                    "if(listener == undefined)\n" +
                    "this.eventsListeners[event] = [];\n" +
                    "else {\n" +
                    "      var eventListeners = this.eventsListeners[event]\n" +
                    "      var i = eventListeners.indexOf(listener)\n" +
                    "      if (i !== -1) {\n" +
                    "        eventListeners.splice(i,1);\n" +
                    "      }\n" +
                    "}\n" +
                    "  },\n" +
                    "\n" +
                    "  fireEvent: function(event) {\n" +
                    "    console.log('firing event: ' + event);\n" +
                    "    var eventListeners = this.eventsListeners[event];\n" +
                    "    var args = Array.prototype.slice.call(arguments);\n" +
                    "    args.shift();\n" +
                    "if(event == 'viewableChange')\n" +
                    "this.viewable = args[0];\n" +
                    "\n" +
                    "    if(eventListeners) {\n" +
                    "      for (var i = 0; i < eventListeners.length; i++) {\n" +
                    "        eventListeners[i].apply(null, args);\n" +
                    "      }\n" +
                    "    }\n" +
                    "  }, \n" +
                    "\n" +
                    "  createCalendarEvent: function(calendarEvent) { mraidBridge.createCalendarEvent(JSON.stringify(calendarEvent)); },\n" +
                    "\n" +
                    "  getPlacementType: function() { return mraidBridge.getPlacementType(); },\n" +
                    "\n" +
                    "  storePicture: function(url) { mraidBridge.storePicture(url); },\n" +
                    "\n" +
                    "  supports: function(feature) { \n" +
                    "    return this.supports[feature];\n" +
                    "  },\n" +
                    "\n" +
                    "  setSupports: function(sms, tel, calendar, storePicture, inlineVideo, vpaid) {\n" +
                    "    this.supports.sms = sms;\n" +
                    "    this.supports.tel = tel;\n" +
                    "    this.supports.calendar = calendar;\n" +
                    "    this.supports.storePicture = storePicture;\n" +
                    "    this.supports.inlineVideo = inlineVideo;\n" +
                    "    this.supports.vpaid = vpaid;\n" +
                    "  },\n" +
                    "\n" +
                    "  fireReady: function() {\n" +
                    "    this.viewable = true;\n" +
                    "    this.fireEvent('ready');\n" +
                    "  },\n" +
                    "\n" +
                    "  isViewable: function() { return this.viewable; },\n" +
                    "\n" +
                    "  close: function() { mraidBridge.close(); },\n" +
                    "\n" +
                    "  getScreenSize: function() { return JSON.parse(mraidBridge.getScreenSize()); },\n" +
                    "\n" +
                    "  getMaxSize: function() { return JSON.parse(mraidBridge.getMaxSize()); },\n" +
                    "\n" +
                    "  getCurrentPosition: function() { \n" +
                    "var position = JSON.parse(mraidBridge.getCurrentPosition());\n" +
                    "    if(this.defaultPosition == undefined)\n" +
                    "this.defaultPosition = position;\n" +
                    "return position;\n" +
                    "},\n" +
                    "\n" +
                    "  getDefaultPosition: function() { return this.defaultPosition; },\n" +
                    "\n" +
                    "getResizeProperties: function() { return this.resizeProperties; },\n" +
                    "\n" +
                    "setResizeProperties: function(properties) {\n" +
                    "    if(properties.width != undefined)this.resizeProperties.width = properties.width;\n" +
                    "    if(properties.height != undefined)this.resizeProperties.height = properties.height;\n" +
                    "    if(properties.offsetX != undefined)this.resizeProperties.offsetX = properties.offsetX;\n" +
                    "    if(properties.offsetY != undefined)this.resizeProperties.offsetY = properties.offsetY;\n" +
                    "    if(properties.customClosePosition != undefined){\n" +
                    "if(properties.customClosePosition == 'top-left' ||\n" +
                    "  properties.customClosePosition == 'center' ||\n" +
                    "  properties.customClosePosition == 'bottom-left' ||\n" +
                    "  properties.customClosePosition == 'bottom-right' ||\n" +
                    "  properties.customClosePosition == 'top-center' ||\n" +
                    "  properties.customClosePosition == 'bottom-center')\n" +
                    "  this.resizeProperties.customClosePosition = properties.customClosePosition;\n" +
                    "else\n" +
                    "this.resizeProperties.customClosePosition = 'top-right';\n" +
                    "}\n" +
                    "    if(properties.allowOffscreen != undefined)this.resizeProperties.allowOffscreen = properties.allowOffscreen;\n" +
                    "},\n" +
                    "\n" +
                    "resize: function() { mraidBridge.resize(JSON.stringify(this.resizeProperties)); },\n" +
                    "\n" +
                    "getExpandProperties: function() { return this.expandProperties; }, \n" +
                    "\n" +
                    "setExpandProperties: function(properties) {\n" +
                    "    if(properties.width != undefined)this.expandProperties.width = properties.width;\n" +
                    "    if(properties.height != undefined)this.expandProperties.height = properties.height;\n" +
                    "    if(properties.useCustomClose != undefined)this.expandProperties.useCustomClose = properties.useCustomClose;\n" +
                    "  },\n" +
                    "\n" +
                    "expand: function(url) { \n" +
                    "  mraidBridge.expand(JSON.stringify(this.expandProperties), url);\n" +
                    "},\n" +
                    "\n" +
                    "open: function(url) { mraidBridge.open(url); },\n" +
                    "\n" +
                    "useCustomClose: function(b) { \n" +
                    "this.expandProperties.useCustomClose = b;\n" +
                    "  mraidBridge.useCustomClose(b);\n" +
                    "},\n" +
                    "\n" +
                    "playVideo: function(url) { mraidBridge.playVideo(url); },\n" +
                    "\n" +
                    "getOrientationProperties: function() { return this.orientationProperties; },\n" +
                    "\n" +
                    "setOrientationProperties: function(properties) {\n" +
                    "if(properties.allowOrientationChange != undefined) this.orientationProperties.allowOrientationChange = properties.allowOrientationChange;\n" +
                    "if(properties.forceOrientation != undefined) this.orientationProperties.forceOrientation = properties.forceOrientation;\n" +
                    "mraidBridge.setOrientationProperties(JSON.stringify(this.orientationProperties));\n" +
                    "},\n" +
                    "\n" +
                    "fireVpaidEvent: function(event){\n" +
                    "mraidBridge.onVpaidEvent(event, JSON.stringify(arguments));\n" +
                    "},\n" +
                    "\n" +
                    "initVpaid: function(o) {\n" +
                    "   this.vpaidObject = o;\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdImpression'); }, 'AdImpression');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdStarted'); }, 'AdStarted');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoStart'); }, 'AdVideoStart');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoFirstQuartile'); }, 'AdVideoFirstQuartile');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoMidpoint'); }, 'AdVideoMidpoint');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoThirdQuartile'); }, 'AdVideoThirdQuartile');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoComplete'); }, 'AdVideoComplete');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdClickThru'); }, 'AdClickThru');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdInteraction'); }, 'AdInteraction');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdDurationChanged'); }, 'AdDurationChanged');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdUserAcceptInvitation'); }, 'AdUserAcceptInvitation');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdUserMinimize'); }, 'AdUserMinimize');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdUserClose'); }, 'AdUserClose');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdPaused'); }, 'AdPaused');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdPlaying'); }, 'AdPlaying');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdLog'); }, 'AdLog');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdError'); }, 'AdError');\n" +
                    "o.startAd();\n" +
                    "}\n" +
                    "};\n" +
                    "mraidBridge.checkReady();" +
                    "</script>");
        }
        else
        {
            // With no recognizable tag, a new body is built with the script first and the original
            // markup after it. getCurrentPosition parses the bridge's JSON and keeps the first
            // result as defaultPosition, which stays undefined until that first call. fireReady
            // marks the ad viewable before firing ready. initVpaid stores the object and
            // subscribes to seventeen VPAID events. Each subscription forwards its event name to
            // fireVpaidEvent, which passes the name and the JSON of its arguments to
            // mraidBridge.onVpaidEvent. startAd is called only after every subscription is in
            // place, so events from the start are delivered.
            modHTML = "<body><script>"+"var mraid = {\n" +
                    "eventsListeners: {\n" +
                    "ready: [],\n" +
                    "    error: [],\n" +
                    "    stateChange: [],\n" +
                    "viewableChange: [],\n" +
                    "sizeChange: []\n" +
                    "  },\n" +
                    "\n" +
                    "viewable: false,\n" +
                    "\n" +
                    "  defaultPosition: undefined,\n" +
                    "  vpaidObject: undefined,\n" +
                    "\n" +
                    "resizeProperties: {\n" +
                    "width: undefined,\n" +
                    "height: undefined,\n" +
                    "offsetX: undefined,\n" +
                    "offsetY: undefined,\n" +
                    "customClosePosition: 'top-right',\n" +
                    "allowOffscreen: true\n" +
                    "},\n" +
                    "\n" +
                    "expandProperties: {\n" +
                    "    width: undefined,\n" +
                    "height: undefined,\n" +
                    "useCustomClose: false,\n" +
                    "isModal: true\n" +
                    "},\n" +
                    "\n" +
                    "orientationProperties: {\n" +
                    "    allowOrientationChange: true,\n" +
                    "forceOrientation: 'none'\n" +
                    "  },\n" +
                    "\n" +
                    "supports: {\n" +
                    "    sms: false,\n" +
                    "    tel: false,\n" +
                    "    calendar: false,\n" +
                    "    storePicture: false,\n" +
                    "    inlineVideo: false,\n" +
                    "    vpaid: false\n" +
                    "  },\n" +
                    "\n" +
                    "  getState: function() { return mraidBridge.getState(); }, \n" +
                    "\n" +
                    "  getVersion: function() { return mraidBridge.getVersion(); },\n" +
                    "\n" +
                    "  addEventListener: function(event, listener) { \n" +
                    "    for(var eventListener in this.eventsListeners[event]) {\n" +
                    "      if (this.eventsListeners[event][eventListener] === listener) return;\n" +
                    "    }\n" +
                    "    this.eventsListeners[event].push(listener);\n" +
                    "console.log('adding ' + event + ' listener');\n" +
                    "  },\n" +
                    "\n" +
                    "  removeEventListener: function(event, listener) {\n" +
                    "if(listener == undefined)\n" +
                    "this.eventsListeners[event] = [];\n" +
                    "else {\n" +
                    "      var eventListeners = this.eventsListeners[event]\n" +
                    "      var i = eventListeners.indexOf(listener)\n" +
                    "      if (i !== -1) {\n" +
                    "        eventListeners.splice(i,1);\n" +
                    "      }\n" +
                    "}\n" +
                    "  },\n" +
                    "\n" +
                    "  fireEvent: function(event) {\n" +
                    "    console.log('firing event: ' + event);\n" +
                    "    var eventListeners = this.eventsListeners[event];\n" +
                    "    var args = Array.prototype.slice.call(arguments);\n" +
                    "    args.shift();\n" +
                    "if(event == 'viewableChange')\n" +
                    "this.viewable = args[0];\n" +
                    "\n" +
                    "    if(eventListeners) {\n" +
                    "      for (var i = 0; i < eventListeners.length; i++) {\n" +
                    "        eventListeners[i].apply(null, args);\n" +
                    "      }\n" +
                    "    }\n" +
                    "  }, \n" +
                    "\n" +
                    "  createCalendarEvent: function(calendarEvent) { mraidBridge.createCalendarEvent(JSON.stringify(calendarEvent)); },\n" +
                    "\n" +
                    "  getPlacementType: function() { return mraidBridge.getPlacementType(); },\n" +
                    "\n" +
                    "  storePicture: function(url) { mraidBridge.storePicture(url); },\n" +
                    "\n" +
                    "  supports: function(feature) { \n" +
                    "    return this.supports[feature];\n" +
                    "  },\n" +
                    "\n" +
                    "  setSupports: function(sms, tel, calendar, storePicture, inlineVideo, vpaid) {\n" +
                    "    this.supports.sms = sms;\n" +
                    "    this.supports.tel = tel;\n" +
                    "    this.supports.calendar = calendar;\n" +
                    "    this.supports.storePicture = storePicture;\n" +
                    "    this.supports.inlineVideo = inlineVideo;\n" +
                    "    this.supports.vpaid = vpaid;\n" +
                    "  },\n" +
                    "\n" +
                    "  fireReady: function() {\n" +
                    "    this.viewable = true;\n" +
                    "    this.fireEvent('ready');\n" +
                    "  },\n" +
                    "\n" +
                    "  isViewable: function() { return this.viewable; },\n" +
                    "\n" +
                    "  close: function() { mraidBridge.close(); },\n" +
                    "\n" +
                    "  getScreenSize: function() { return JSON.parse(mraidBridge.getScreenSize()); },\n" +
                    "\n" +
                    "  getMaxSize: function() { return JSON.parse(mraidBridge.getMaxSize()); },\n" +
                    "\n" +
                    "  getCurrentPosition: function() { \n" +
                    "var position = JSON.parse(mraidBridge.getCurrentPosition());\n" +
                    "    if(this.defaultPosition == undefined)\n" +
                    "this.defaultPosition = position;\n" +
                    "return position;\n" +
                    "},\n" +
                    "\n" +
                    "  getDefaultPosition: function() { return this.defaultPosition; },\n" +
                    "\n" +
                    "getResizeProperties: function() { return this.resizeProperties; },\n" +
                    "\n" +
                    "setResizeProperties: function(properties) {\n" +
                    "    if(properties.width != undefined)this.resizeProperties.width = properties.width;\n" +
                    "    if(properties.height != undefined)this.resizeProperties.height = properties.height;\n" +
                    "    if(properties.offsetX != undefined)this.resizeProperties.offsetX = properties.offsetX;\n" +
                    "    if(properties.offsetY != undefined)this.resizeProperties.offsetY = properties.offsetY;\n" +
                    "    if(properties.customClosePosition != undefined){\n" +
                    "if(properties.customClosePosition == 'top-left' ||\n" +
                    "  properties.customClosePosition == 'center' ||\n" +
                    "  properties.customClosePosition == 'bottom-left' ||\n" +
                    "  properties.customClosePosition == 'bottom-right' ||\n" +
                    "  properties.customClosePosition == 'top-center' ||\n" +
                    "  properties.customClosePosition == 'bottom-center')\n" +
                    "  this.resizeProperties.customClosePosition = properties.customClosePosition;\n" +
                    "else\n" +
                    "this.resizeProperties.customClosePosition = 'top-right';\n" +
                    "}\n" +
                    "    if(properties.allowOffscreen != undefined)this.resizeProperties.allowOffscreen = properties.allowOffscreen;\n" +
                    "},\n" +
                    "\n" +
                    "resize: function() { mraidBridge.resize(JSON.stringify(this.resizeProperties)); },\n" +
                    "\n" +
                    "getExpandProperties: function() { return this.expandProperties; }, \n" +
                    "\n" +
                    "setExpandProperties: function(properties) {\n" +
                    "    if(properties.width != undefined)this.expandProperties.width = properties.width;\n" +
                    "    if(properties.height != undefined)this.expandProperties.height = properties.height;\n" +
                    "    if(properties.useCustomClose != undefined)this.expandProperties.useCustomClose = properties.useCustomClose;\n" +
                    "  },\n" +
                    "\n" +
                    "expand: function(url) { \n" +
                    "  mraidBridge.expand(JSON.stringify(this.expandProperties), url);\n" +
                    "},\n" +
                    "\n" +
                    "open: function(url) { mraidBridge.open(url); },\n" +
                    "\n" +
                    "useCustomClose: function(b) { \n" +
                    "this.expandProperties.useCustomClose = b;\n" +
                    "  mraidBridge.useCustomClose(b);\n" +
                    "},\n" +
                    "\n" +
                    "playVideo: function(url) { mraidBridge.playVideo(url); },\n" +
                    "\n" +
                    "getOrientationProperties: function() { return this.orientationProperties; },\n" +
                    "\n" +
                    "setOrientationProperties: function(properties) {\n" +
                    "if(properties.allowOrientationChange != undefined) this.orientationProperties.allowOrientationChange = properties.allowOrientationChange;\n" +
                    "if(properties.forceOrientation != undefined) this.orientationProperties.forceOrientation = properties.forceOrientation;\n" +
                    "mraidBridge.setOrientationProperties(JSON.stringify(this.orientationProperties));\n" +
                    "},\n" +
                    "\n" +
                    "fireVpaidEvent: function(event){\n" +
                    "mraidBridge.onVpaidEvent(event, JSON.stringify(arguments));\n" +
                    "},\n" +
                    "\n" +
                    "initVpaid: function(o) {\n" +
                    "   this.vpaidObject = o;\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdImpression'); }, 'AdImpression');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdStarted'); }, 'AdStarted');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoStart'); }, 'AdVideoStart');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoFirstQuartile'); }, 'AdVideoFirstQuartile');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoMidpoint'); }, 'AdVideoMidpoint');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoThirdQuartile'); }, 'AdVideoThirdQuartile');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdVideoComplete'); }, 'AdVideoComplete');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdClickThru'); }, 'AdClickThru');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdInteraction'); }, 'AdInteraction');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdDurationChanged'); }, 'AdDurationChanged');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdUserAcceptInvitation'); }, 'AdUserAcceptInvitation');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdUserMinimize'); }, 'AdUserMinimize');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdUserClose'); }, 'AdUserClose');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdPaused'); }, 'AdPaused');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdPlaying'); }, 'AdPlaying');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdLog'); }, 'AdLog');\n" +
                    "o.subscribe(function() { this.mraid.fireVpaidEvent('AdError'); }, 'AdError');\n" +
                    "o.startAd();\n" +
                    "}\n" +
                    "};\n" +
                    "mraidBridge.checkReady();" +
                    "</script>"+markup+"</body>";
        }

// Each branch assigns modHTML exactly once, so the returned string contains exactly one copy of
// the script.
return modHTML;
    }
    /**
     * adEnabled, viewableOnLoad, closeEnabled and resizeEnabled are fixed at true. These field
     * initializers run after the BaseWebView constructor returns and before the statements of this
     * class's constructor, even though they appear below it in the text.
     */
    private final boolean adEnabled = true;

    /**
     * Passed to fireViewableChange in onReady, so the page is told it is viewable right after the
     * ready attempt.
     */
    private final boolean viewableOnLoad = true;

    /**
     * True on API level 14 and above; it becomes the third argument of setSupports, which the
     * injected script stores as calendar.
     */
    private final boolean isIcsOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    /**
     * Checked once per view, at construction, through the view's context, which is available once
     * the superclass constructor has run. A permission granted later is not seen by this view.
     * checkCallingOrSelfPermission reports granted when either the calling process or this app
     * holds the permission. The result becomes the fourth setSupports argument, stored as
     * storePicture.
     */
    private final boolean hasStoragePermission = getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

    /**
     * closeEnabled and resizeEnabled fill the fifth and sixth setSupports arguments, which the
     * injected script stores as inlineVideo and vpaid.
     */
    private final boolean closeEnabled = true;
    private final boolean resizeEnabled = true;

    /**
     * Built once per instance. The values go positionally to setSupports(sms, tel, calendar,
     * storePicture, inlineVideo, vpaid) in the injected script, and adEnabled fills both sms and
     * tel. On API 14 or later without storage permission the text is
     * mraid.setSupports(true,true,true,false,true,true);. resetToDefault runs it before anything
     * else in its script.
     */
    private final String setSupportsScript = "mraid.setSupports(" + adEnabled + "," +
            adEnabled + "," +
            isIcsOrLater + "," +
            hasStoragePermission + "," +
            closeEnabled + "," +
            resizeEnabled + ");";

    /**
     * Has the page ask the bridge for the current position. If no position was captured before,
     * this result becomes mraid.defaultPosition, so running it during reset fixes the default
     * before the state changes.
     */
    private final String getCurrentPositionScript = "mraid.getCurrentPosition();";
    /**
     * Marks the page viewable and fires its ready event; resetToDefault appends it after the
     * stateChange event.
     */
    private final String fireReadyScript = "mraid.fireReady();";
    /**
     * Runs the base class's ready handling first, then tells the bridge listener that the ad has
     * rendered.
     */
    @Override
    public void notifyListenerReady(){
        super.notifyListenerReady();
        mraidListener.onRendered();
    }

    /**
     * Only sets isExpandedBanner; it takes no argument.
     */
    public void setIsExpandedBannerWithUrl(){
        isExpandedBanner=true;
    }
    /**
     * Returns the listener given to the constructor, the same object the JavaScript bridge was
     * built with.
     */
    public MraidBridgeListener getMraidJavascriptInterfaceListener() {
        return mraidListener;
    }
    /**
     * Stores the listener and, when it is non-null, pushes the current values at once, so a
     * listener attached after the page has already set orientation still learns them. Passing null
     * removes the previous listener, and later changes then reach no one.
     */
    public void setOnSetOrientationPropertiesListener(OrientationPropertiesListener orientationListener) {
        this.orientationListener = orientationListener;
        if(orientationListener!=null)
            orientationListener.onOrientationPropertiesChanged(allowOrientationChange,forceOrientation);
    }

    public MraidState getMraidState() {
        return state;
    }
    /**
     * Fires only the stateChange event, with nothing before or after it in the script.
     */
    public void setState(MraidState state) {
        setStateWithScripts(state, "", "");
    }
    /**
     * The field is updated before the script is built and handed off, so getMraidState already
     * returns the new state by then. The script is pre, then the fireEvent call that
     * buildFireEventScript makes from STATE_CHANGE and the state's name as a quoted string, then
     * post, all passed in one JsExecutor call. onLayoutChanged follows only for RESIZED, EXPANDED
     * and DEFAULT; LOADING and any other state skip it.
     */
    public void setStateWithScripts(MraidState state, String preJsExecutionScript, String postJsExecutionScript) {
        this.state = state;
        String jsExecutionScript =
                preJsExecutionScript +
                        buildFireEventScript(MraidEvent.STATE_CHANGE, new Object[]{state.getName()}) +
                        postJsExecutionScript;
        JsExecutor.execute(this,jsExecutionScript);
        if (state == MraidState.RESIZED
                || state == MraidState.EXPANDED
                || state == MraidState.DEFAULT
                ) {
            mraidListener.onLayoutChanged();
        }
    }
    /**
     * The listener is cast to MraidViewController. This works only when the constructor received
     * that type; any other MraidBridgeListener makes the cast throw ClassCastException.
     */
    public void notifyListenerClosed(){
        ((MraidViewController) mraidListener).onClosed();
    }


    /**
     * Reads both keys strictly. getBoolean throws JSONException when allowOrientationChange is
     * missing or is neither a boolean nor boolean text. getString throws only when
     * forceOrientation is missing, and turns other values into text. Because the fields are
     * assigned one after the other, a failure on forceOrientation leaves allowOrientationChange
     * already updated and the listener not notified. The injected setOrientationProperties sends
     * JSON with exactly these two keys.
     */
    public void setOrientationProperties(JSONObject properties) throws JSONException {

        allowOrientationChange = properties.getBoolean("allowOrientationChange");
        forceOrientation = properties.getString("forceOrientation");
        if (orientationListener != null){
            orientationListener.onOrientationPropertiesChanged(allowOrientationChange,forceOrientation);
        }

    }
    /**
     * Booleans stay unquoted through toJsLiteral, so the page receives true or false rather than a
     * string. The injected fireEvent stores that value in mraid.viewable when the event name is
     * viewableChange.
     */
    public void fireViewableChange(boolean viewable) {
        String script = buildFireEventScript(MraidEvent.VIEWABLE_CHANGE, new Object[]{viewable});
        JsExecutor.execute(this,script);
    }
    /**
     * General path for any event. It builds the fireEvent call from event and args and runs it;
     * args must be a non-null array with non-null elements.
     */
    public void fireEvent(MraidEvent event, Object[] args) {
        String script = buildFireEventScript(event, args);
        JsExecutor.execute(this,script);
    }
    /**
     * The first script calls mraidBridge.isReady() when mraid.eventsListeners['ready'] is present.
     * An empty array already satisfies that test, so the call depends only on the injected object
     * existing. The page is then told it is viewable, using viewableOnLoad, which is always true
     * here, in a second execute call made after the first.
     */
    public void onReady() {
        String firstFireReadyAttemptScript = "if(mraid.eventsListeners['ready']) {mraidBridge.isReady();} else {setTimeout(mraidBridge.checkReady(), 200);}";
        JsExecutor.execute(this,firstFireReadyAttemptScript);
        fireViewableChange(viewableOnLoad);
    }

    /**
     * Builds one script and runs it in a single call: setSupports and getCurrentPosition, then the
     * stateChange event for DEFAULT, then fireReady. Features are set before any listener reacts,
     * the position is captured before the state changes, and ready fires last, after stateChange.
     * The layout listener is also notified, because DEFAULT is one of the three states that
     * trigger onLayoutChanged.
     */
    public void resetToDefault() {
        String preScript = setSupportsScript + getCurrentPositionScript;
        String postScript = fireReadyScript;
        setStateWithScripts(MraidState.DEFAULT, preScript, postScript);
    }

    // Takes the event tracking URL from the tag around "events.aerserv" and switches ev=22 to ev=18
    public void extractTrackingUrl(String markup){

        // Newlines become spaces first, so a tag broken across lines is cut as one line of text,
        // and a quote followed by a line break also counts as the quote-space end marker.
        markup=markup.replace('\n',' ');
        // The check and the indexOf below are case-sensitive, and only the first occurrence of the
        // marker is used.
        if(markup.contains("events.aerserv")){
            int index = markup.indexOf("events.aerserv");
            // Walks back to the nearest '<' before the marker, which is taken as the start of the
            // enclosing tag; one must exist before the marker.
            int start = markup.substring(0,index).lastIndexOf("<");
            // The end is the first quote followed by a space at or after the marker, turned back
            // into a whole-string position by adding index. The cut stops just before that quote,
            // so for <img src='U' /> with the marker inside U, sub becomes <img src='U.
            String sub = markup.substring(start, markup.substring(index).indexOf("' ") + index);
            // Drops everything before the first http, leaving U in that example; the tag text must
            // contain http.
            sub=sub.substring(sub.indexOf("http"));
            // Every ev=22 in the URL becomes ev=18, and other parameters are untouched. A URL
            // without ev=22 is kept as it is.
            sub = sub.replace("ev=22", "ev=18");
            // trim removes leftover leading and trailing spaces, including any that replaced
            // newlines.
            trackingUrl = sub.trim();
        }

    }
    /**
     * Produces mraid.fireEvent('name'...); where name is event.getName() in single quotes,
     * followed by the arguments, each after a comma. For example, an event named n with {true, 5,
     * "x"} gives mraid.fireEvent('n',true,5,'x');.
     */
    private static String buildFireEventScript(MraidEvent event, Object[] arguments) {
        return "mraid.fireEvent('" + event.getName() + "'" + buildArgumentList(arguments) + ");";
    }
    /**
     * Each argument is prefixed with a comma and the array order is kept. An empty array gives an
     * empty string, so the call carries only the event name; the array itself must not be null.
     */
    private static String buildArgumentList(Object[] arguments) {
        String argumentList = "";
        for (Object argument : arguments) {
            argumentList += "," + toJsLiteral(argument);
        }
        return argumentList;
    }
    /**
     * Only Boolean and Integer values are written bare. Every other type, including Long, Double
     * and String, is converted with toString and wrapped in single quotes, so 5L reaches the page
     * as '5'. A null element fails at toString.
     */
    private static String toJsLiteral(Object object) {
        if (object instanceof Boolean || object instanceof Integer) {
            return object.toString();
        }
        return "'" + object.toString() + "'";
    }



}
