package com.selberio.messagingServicesLib;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.appnext.base.Appnext;

import im.delight.android.location.SimpleLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.search.Geocoder;
import app.search.ClientRecord;
import app.search.Record;
import app.search.EventReporter;
import app.search.AdCache2;
import app.search.MessagingHelper;
import app.search.MessagingHelper.EventLogger;
import app.search.MessagingHelper.SettingsPrefs;
import app.search.ParentKeys;
import app.search.BotCardHelper;
import app.search.CoordinatesListener;

/** The type Support library. */
public class SupportLibrary implements CoordinatesListener {
    /** The constant TAG. */
    static String TAG = SupportLibrary.class.getSimpleName();
    /**
     * Set to the singleton in the constructor so that the static location code can hand
     * coordinates to onCoordinates.
     */
    private static CoordinatesListener locationCallback;
    private static SimpleLocation simpleLocation;
    Handler firstHandler;
    Handler secondHandler;
    /** Current app context */
    private Context context;

    /**
     * Created once by getInstance. Later calls return this object and ignore their arguments.
     */
    private static SupportLibrary instance = null;
    private static final Object lock = new Object();

    /** Messaging product id */
    public static String productId = "indus:messaging";

    /** App id */
    public static String appId;

    public static boolean appnextEnabled;

    /**
     * Runs once per process, behind getInstance. appId, productId and appnextEnabled are static,
     * so this constructor sets them for the static methods as well.
     */
    private SupportLibrary(
            final Context context,
            final String appId,
            final boolean appnextEnabled,
            String productId,
            DataSource dataSource) {

        this.context = context;
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // Activity. If getApplicationContext() returns null, the given context is kept.
        if (!(context instanceof Application)) {
            if (context.getApplicationContext() != null) this.context = context.getApplicationContext();
        }
        if (appnextEnabled) Appnext.init(this.context);
        this.appnextEnabled = appnextEnabled;
        // A null appId is stored as "" and passed to the ad-event scheduling in that form.
        String appATId = appId == null ? "" : appId;

        // set analytics service urls based on datasource
        switch (dataSource) {
            case PROD: {
                EventReporter.setBaseUrl(true);
                break;
            }
            case STAGING: {
                EventReporter.setBaseUrl(false);
                break;
            }
        }

        locationCallback = this;
        this.appId = appATId;

        this.productId = productId;
        // Any product other than the default gets its id appended to the shared key. For example,
        // key K and product "p" become "K:p". A null productId leaves the key unchanged.
        if (productId != null) {
            if (!productId.equals("indus:messaging")) {
                ParentKeys.parentKey = ParentKeys.parentKey + ":" + productId;
            }
        }

        // A null productId, or one containing "indus:minusone", skips both the location update and
        // the ad-event scheduling.
        if (productId != null && !productId.contains("indus:minusone")) {
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                updateLocation(context);
            }

            MessagingHelper.scheduleAdEventSubmission(this.context, appATId);
        }
    }

    /**
     * Gets instance.
     *
     * @param context the context
     * @param appId the app ad tech id
     * @return the instance
     */
    public static SupportLibrary getInstance(
            Context context,
            final String appId,
            final boolean appnextEnabled,
            String productId,
            DataSource dataSource) {
        // No instance is created here, so a later call with a context can still create one.
        if (context == null) {
            // Context is null, can't do anything
            return null;
        }
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SupportLibrary(context, appId, appnextEnabled, productId, dataSource);
                }
            }
        }
        return instance;
    }

    /**
     * Counts messages across both handlers below. It bounds the retries and is reset by every
     * requestCards call.
     */
    int messageCount = 0;

    /**
     * Request Cards for Messaging option.
     *
     * @param handler the handler, which will receive an {@link ArrayList} of {@link BotCardHelper}
     *     objects
     */
    public void requestCards(final Handler handler) {
        messageCount = 0;
        final Map<String, Integer> map = new HashMap<>();
        final AdCache2 adCache = AdCache2.getInstance(context, appId);
        // Every load in this flow uses the same key map and the same "3" argument.
        map.put(ParentKeys.parentKey, 30);
        final List<ClientRecord> cards = new ArrayList<>();
        final List<ClientRecord> newCards = new ArrayList<>();
        // first handler

        firstHandler =
                new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        Log.d(TAG, "inside handleMessage1");
                        messageCount += 1;
                        // An empty first result starts a second handler that keeps reloading until
                        // it gets cards.
                        if (message == null || message.obj == null) {

                            if (message == null || message.obj == null || message.arg1 == 1) {
                                secondHandler =
                                        new Handler() {
                                            @Override
                                            public void handleMessage(Message message) {
                                                messageCount += 1;
                                                Log.d(TAG, "inside handleMessage2");
                                                if (message == null || message.obj == null) {

                                                    // Retries every 30000 ms (30 s). The first message
                                                    // makes the count 1, and each second-handler message
                                                    // adds 1. Retries are posted at counts 2 to 10, so
                                                    // at most 9 retries, about 270 s, happen before it
                                                    // stops silently.
                                                    if (messageCount <= 10) {
                                                        new Handler()
                                                                .postDelayed(
                                                                        new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                adCache.loadAds(productId, "3", map, secondHandler);
                                                                            }
                                                                        },
                                                                        30000);
                                                    }
                                                } else {
                                                    Log.d(TAG, "message not null");
                                                    // Cards authored "EA1" are dropped before wrapping.
                                                    // The handler receives a possibly empty list of
                                                    // BotCardHelper.
                                                    newCards.clear();
                                                    newCards.addAll((ArrayList<ClientRecord>) message.obj);
                                                    List<BotCardHelper> botCardHelperList = new ArrayList<>();
                                                    List<ClientRecord> indexlist = new ArrayList<>();
                                                    for (int i = 0; i < newCards.size(); i++) {
                                                        if (!newCards.get(i).getAuthor().equals("EA1")) {
                                                            indexlist.add(newCards.get(i));
                                                            botCardHelperList.add(
                                                                    new BotCardHelper(
                                                                            newCards.get(i),
                                                                            context,
                                                                            null,
                                                                            productId,
                                                                            appnextEnabled));

                                                        }
                                                    }
                                                    Message msg = Message.obtain();
                                                    msg.obj = botCardHelperList;
                                                    handler.sendMessage(msg);
                                                    // send event report here
                                                    for (int i = 0; i < newCards.size(); i++) {
                                                        int j = 0;
                                                        for (j = 0; j < cards.size(); j++) {
                                                            if (newCards.get(i).getCode().equals(cards.get(j).getCode())) {
                                                                break;
                                                            }
                                                        }
                                                        if (j == cards.size()) {
                                                            // Each such card must have at least two items, and
                                                            // the second must be a Record. Otherwise get(1) or
                                                            // the cast throws.
                                                            if (!newCards.get(i).getAuthor().equals("EA1"))
                                                                EventLogger.sendActivate(
                                                                        context,
                                                                        ((Record) newCards.get(i).getItems().get(1)).getGroup().getId());
                                                        }
                                                    }
                                                }
                                            }
                                        };
                                adCache.loadAds(productId, "3", map, secondHandler);
                            }

                        } else {
                            // cards is replaced even when arg1 is not 0. It is then used only for
                            // the activation comparison, and the caller's handler receives
                            // nothing.
                            cards.clear();
                            cards.addAll((ArrayList<ClientRecord>) message.obj);
                            if (message.arg1 == 0) {
                                List<BotCardHelper> botCardHelperList = new ArrayList<>();
                                for (int i = 0; i < cards.size(); i++) {
                                    if (!cards.get(i).getAuthor().equals("EA1")) {
                                        botCardHelperList.add(
                                                new BotCardHelper(
                                                        cards.get(i), context, null, productId, appnextEnabled));
                                    }
                                }
                                Message msg = new Message();
                                msg.obj = botCardHelperList;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                };
        // Starts the chain. Results arrive later on this thread's Looper.
        adCache.loadAds(productId, "3", map, firstHandler);
    }

    // load cards and pass them to the handler
    protected static void fetchPendingCards(final Handler handler, Context context) {
        final Map<String, Integer> map = new HashMap<>();

        final AdCache2 adCache = AdCache2.getInstance(context, appId);
        map.put(ParentKeys.parentKey, 30);
        final List<ClientRecord> cards = new ArrayList<>();
        final List<ClientRecord> existing = new ArrayList<>();
        // first handler

        Handler handler1 =
                new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        Log.d(TAG, "inside handleMessage1");

                        // An empty first result gets exactly one more load, through secondhandler.
                        if (message == null || message.obj == null) {

                            Handler secondhandler =
                                    new Handler() {
                                        @Override
                                        public void handleMessage(Message message) {

                                            Log.d(TAG, "inside handleMessage2");
                                            // A second empty result sends nothing, so the caller's
                                            // handler may never be called.
                                            if (message == null || message.obj == null) {
                                                // do nothing
                                            } else {
                                                Log.d(TAG, "message not null");
                                                existing.clear();
                                                existing.addAll((ArrayList<ClientRecord>) message.obj);

                                                // Holds the ClientRecord entries of existing that
                                                // are not authored "EA1".
                                                List<ClientRecord> botCardHelperList = new ArrayList<>();
                                                for (int i = 0; i < existing.size(); i++) {
                                                    if (existing.get(i).getAuthor().equals("EA1")) {
                                                    } else {
                                                        botCardHelperList.add(existing.get(i));
                                                    }
                                                }
                                                Message msg = Message.obtain();
                                                msg.obj = botCardHelperList;
                                                handler.sendMessage(msg);
                                                // send event report here
                                                for (int i = 0; i < existing.size(); i++) {
                                                    int j = 0;
                                                    for (j = 0; j < cards.size(); j++) {
                                                        if (existing.get(i).getCode().equals(cards.get(j).getCode())) {
                                                            break;
                                                        }
                                                    }
                                                    if (j == cards.size()) {
                                                        if (!existing.get(i).getAuthor().equals("EA1"))
                                                            EventLogger.sendActivate(context, ((Record) existing.get(i).getItems().get(1)).getGroup().getId());
                                                    }
                                                }
                                            }
                                        }
                                    };
                            adCache.loadAds(productId, "3", map, secondhandler);
                        } else {
                            cards.clear();
                            cards.addAll((ArrayList<ClientRecord>) message.obj);
                            // Collects the indexes of "EA1" cards in ascending order. The (int)
                            // cast below selects List.remove(int index) rather than
                            // remove(Object).
                            List<Integer> botCardHelperList = new ArrayList<>();
                            for (int i = 0; i < cards.size(); i++) {
                                if (cards.get(i).getAuthor().equals("EA1")) {
                                    botCardHelperList.add(i);
                                }
                            }
                            // remove from the end so the remaining indexes stay valid
                            if (botCardHelperList != null && botCardHelperList.size() > 0)
                                for (int i = botCardHelperList.size() - 1; i >= 0; i--)
                                    cards.remove((int) botCardHelperList.get(i));
                            // The handler receives the cards list itself, filtered, and possibly
                            // empty.
                            Message msg = new Message();
                            msg.obj = cards;
                            handler.sendMessage(msg);
                        }
                    }
                };
        adCache.loadAds(productId, "3", map, handler1);
    }

    @Override
    public void onCoordinates(final Context context, float lat, float lng) {
        Log.i(TAG, "callback received");
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        String value = Geocoder.reverseGeocode(lat, lng);
                        Log.i(TAG, "fetched location : " + value);
                        SettingsPrefs.putStringPref(context, "location", value);
                    }
                });
    }

    /**
     * Starts updates, then reads the position 4000 ms (4 s) later on the calling thread's Looper.
     * The delayed Runnable reads the static simpleLocation when it runs. If another call comes
     * within 4 s, both Runnables read the newer instance.
     */
    private static final void fetchLocationFix(final Context context) {
        simpleLocation = new SimpleLocation(context);
        simpleLocation.beginUpdates();
        // handler to fetch location after some time
        new Handler()
                .postDelayed(
                        new Runnable() {
                            public void run() {
                                // get location
                                float lat = (float) simpleLocation.getLatitude();
                                float lng = (float) simpleLocation.getLongitude();
                                Log.i(TAG, "lat,lng : " + lat + "," + lng);
                                // A coordinate of exactly 0 counts as no fix. If either coordinate
                                // is 0, nothing is stored and no callback is made.
                                if (lat != 0.0 && lng != 0.0) {
                                    // store location
                                    SettingsPrefs.putFloatPref(context, "lat", lat);
                                    SettingsPrefs.putFloatPref(context, "lng", lng);
                                    locationCallback.onCoordinates(context, lat, lng);
                                }

                                // A value of 1 means updateLocation switched location on itself.
                                // It is switched off and the flag cleared whether or not a fix was
                                // obtained.
                                if (SettingsPrefs.getIntPref(context, "location_key") == 1) {
                                    Log.i(TAG, "turning off location");
                                    SettingsPrefs.turnOffLocation(context);
                                    SettingsPrefs.putIntPref(context, "location_key", 0);
                                }
                            }
                        },
                        4000);
    }

    /** Update last location. */
    public static void updateLocation(Context context) {
        Log.i(TAG, "inside updateLocation");
        if (!SettingsPrefs.isLocationEnabled(context)) {
            Log.i(TAG, "turning on location");

            SettingsPrefs.turnOnLocation(context);
            SettingsPrefs.putIntPref(context, "location_key", 1);
            fetchLocationFix(context);
        } else {
            Log.i(TAG, "location is already on");

            fetchLocationFix(context);
        }
    }

    /** Enum to distinguish between production data and staging data */
    public enum DataSource {
        /** Production data */
        PROD,

        /** Staging data */
        STAGING
    }

}
