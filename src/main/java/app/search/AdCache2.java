/*
 * Keeps an in-memory cache of ad records, fed from a local database and from server responses, and
 * records and submits ad events. A load starts at loadAds or scheduleLoad, which posts an
 * AdLoader2 to one background HandlerThread. The loader first serves rows already cached for each
 * requested key through buildLoadResult, then asks EventReporter for the keys still short, parses
 * the reply, indexes it in memory, persists it, and runs buildLoadResult again to deliver the
 * fresh rows. fetchAdId and consumeAd spend one level of a cached ad, and the logEvent family and
 * ReportSubmitter send events out. Every database change is posted to the same worker thread, so
 * those changes run one at a time in posting order. getInstance must be called before any other
 * member, because the static context and preferences are set only in the constructor.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selberio.ads.network.NetworkReceiver;
import com.zenreren.serviceclient.ServiceFactory;
import com.zenreren.servicelib.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdCache2 {

    private static final String logTag = AdCache2.class.getSimpleName();
    /**
     * Written on the worker thread by ReportSubmitter.sendReports: true after the server answered
     * 200, false after any other status.
     */
    private boolean reportPending = false;
    /**
     * Holds Long.MIN_VALUE until the first buildLoadResult pass copies the database's last sync
     * time into it.
     */
    private long lastSync = Long.MIN_VALUE;
    /**
     * Each AdLoader2 constructor overwrites this, so it holds the handler of the most recent load
     * request.
     */
    public Handler callbackHandler;
    /**
     * Ads routed here by the second name test in indexAds, keyed by a StringHolder that wraps the
     * ad URL. Lookups therefore depend on StringHolder's equality. fetchAdId, sendAdEvent and
     * getTrackingUrl read this map.
     */
    private Map<StringHolder, ClientRecord> adsByKey;
    /**
     * Ads routed here by the first name test in indexAds, keyed by their URL string.
     */
    private Map<String, ClientRecord> adsById;
    private static SharedPreferences preferences;
    /**
     * Only the first non-null value is kept: either the id handed to getInstance(context, id) or
     * the advertising id fetched lazily in buildLoadResult. It goes out with every event and into
     * tracking URLs.
     */
    private static String deviceToken = null;
    private static Context appContext = null;
    /**
     * Both are filled by initDecodeTables and read by decodeString for every key, column name and
     * log text in this class.
     */
    private static char[] decodeTable;
    private static long decodeKey;
    private static AdCache2 instance = null;
    private static final Object lock = new Object();
    /**
     * One receiver is shared by all load requests and is registered again on each saveLoadRequest
     * call.
     */
    private static final NetworkReceiver networkReceiver = new NetworkReceiver();
    /**
     * Runs every Runnable posted through workerHandler in posting order. This serializes database
     * writes, and it is why submitEvent's reply runs after the submission.
     */
    private final static HandlerThread workerThread;

    static {
        // The decode table must be ready before the thread name is decoded
        initDecodeTables();
        workerThread = new HandlerThread(decodeString('\u951b', 10, 825).intern());
        // The thread must be started before getLooper is called for workerHandler below.
        workerThread.start();
    }

    /**
     * Declared after the static block, so textual initialization order guarantees that the thread
     * is already running when its looper is taken.
     */
    private static final Handler workerHandler = new Handler(workerThread.getLooper());

    private AdCache2(Context context) {
        // The context is kept in a static field, and every later database and content resolver
        // call uses it.
        appContext = context;
        preferences = appContext.getSharedPreferences(decodeString('\0', 3, 0).intern(), Context.MODE_PRIVATE);
        // Concurrent maps are needed because the worker thread writes both maps (indexAds, the
        // removal in fetchAdId) while caller threads read them. They also reject null keys and
        // values, which is why indexAds checks the URL first.
        adsByKey = new ConcurrentHashMap<>();
        adsById = new ConcurrentHashMap<>();
    }

    /**
     * Double-checked creation under lock. Only the context from the first call is stored; contexts
     * passed on later calls are ignored.
     */
    public static AdCache2 getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AdCache2(context);
                }
            }
        }
        return instance;
    }

    /**
     * The cache as the messaging library asks for it, with the id it knows the device by. The id
     * is the advertising id its events go out with.
     */
    public static AdCache2 getInstance(Context context, String deviceId) {
        AdCache2 cache = getInstance(context);
        // An id passed after the token is already set, here or by buildLoadResult, is discarded.
        if (deviceToken == null) {
            deviceToken = deviceId;
        }
        return cache;
    }

    public boolean isReportPending() {
        return reportPending;
    }

    private void setReportPending(boolean reportPending) {
        this.reportPending = reportPending;
    }

    /**
     * Routes each ad that has both a URL and a name by marker text in its name. The first marker
     * files it in adsById, the second in adsByKey, and an ad with neither is skipped. The path it
     * sets is the same constant that buildLoadResult treats as one of its two special keys, which
     * ties both methods to the same strings. A null or empty list returns at once.
     */
    private void indexAds(List<ClientRecord> ads) {
        if (ads == null || ads.isEmpty()) {
            return;
        }
        for (ClientRecord ad : ads) {
            if (ad.getUrl() != null && ad.getName() != null && null != ad.getUrl()) {
                Log.d(logTag, decodeString('\0', 38, 3).intern() + ad.getName());
                // The first marker is tested first, so a name holding both markers lands only in
                // adsById.
                if (ad.getName().contains(decodeString('\u52fe', 18, 41).intern())) {
                    String id = ad.getUrl();
                    ad.setPath(decodeString('\uecf2', 21, 59).intern());
                    Log.d(logTag, decodeString('\uc790', 22, 80).intern() + id);
                    // A second ad with the same URL replaces the first.
                    adsById.put(id, ad);
                } else if (ad.getName().contains(decodeString('\u76cf', 13, 102).intern())) {
                    StringHolder key = new StringHolder(ad.getUrl());
                    ad.setPath(decodeString('\u02cc', 22, 115).intern());
                    Log.d(logTag, decodeString('\0', 19, 137).intern() + key.getValue());
                    adsByKey.put(key, ad);
                }
            }
        }
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Returns the title of the ad cached under key only if it is unexpired, has a level above zero
     * and passes DeviceInfo2.shouldSample on its ratio. Each successful return spends one level
     * through recordImpression. Every other case returns null without spending anything.
     */
    public String fetchAdId(StringHolder key) {
        if (adsByKey == null || adsByKey.isEmpty()) {
            return null;
        }
        if (adsByKey.get(key) == null) {
            return null;
        }
        final ClientRecord ad = adsByKey.get(key);
        // Expiry is compared in epoch milliseconds. The removal from the database and the map
        // happens later on the worker thread, so a repeat call before it runs finds the ad again
        // and posts a second removal.
        if (ad.getExpiry() <= System.currentTimeMillis()) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdDatabase.getInstance(appContext).deleteAd(ad.getCode());
                    adsByKey.remove(key);
                }
            });
            return null;
        }
        // Level works as a remaining-use count. For example, an ad stored with level 2 serves two
        // calls and then returns null.
        if (ad.getLevel() <= 0) {
            return null;
        }
        if (!DeviceInfo2.shouldSample(ad.getRatio())) {
            return null;
        }
        // The title is read before recordImpression lowers the level.
        String id = ad.getTitle();
        recordImpression(ad);
        return id;
    }

    /**
     * Returns null for an empty map or an unknown id, and the stored record otherwise.
     */
    public ClientRecord getAdById(String id) {
        return (adsById != null && !adsById.isEmpty() && adsById.get(id) != null)
                ? adsById.get(id) : null;
    }


    /**
     * Spends a level of an id-indexed ad. An unknown id is ignored.
     */
    public void consumeAd(String id) {
        final ClientRecord ad = adsById.get(id);
        if (ad != null) {
            recordImpression(ad);
        }
    }

    /**
     * Lowers the in-memory level at once on the caller's thread. The database row, matched by ad
     * code, is lowered later on the worker thread, so the two agree only after the post has run.
     */
    private void recordImpression(final ClientRecord ad) {
        ad.setLevel(ad.getLevel() - 1);
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                AdDatabase.getInstance(appContext).decrementLevel(ad.getCode());
            }
        });
    }


    /**
     * One load pass. It runs on the worker thread and holds the request exactly as the caller gave
     * it.
     */
    class AdLoader2 implements Runnable {
        private Map<String, Integer> counts;
        private String adType;
        private String placement;
        private Context context;
        private String tag;
        private Handler handler;


        AdLoader2(Context context, String adType, String placment, Map<String, Integer> counts, Handler handler, String tag) {
            this.context = context;
            this.adType = adType;
            this.counts = counts;
            this.placement = placment;
            // Building a loader also replaces the outer callbackHandler, so the last request's
            // handler becomes the one getCallbackHandler returns.
            AdCache2.this.callbackHandler = handler;
            this.handler = handler;
            this.tag = tag;
        }

        @Override
        public void run() {
            Log.d(logTag, "LoadAds background thread start");
            String feed = null;
            JSONArray response = null;
            try {

                // The database cleanup runs before any cached rows are read, so the first
                // buildLoadResult pass sees its result.
                AdDatabase.getInstance(context).cleanUp();
                // This first pass hands already cached ads to the handler and returns only the
                // keys that are still short, with the larger counts to request from the server.
                Map<String, Integer> toLoad = buildLoadResult(counts, adType, handler);
                // A null feed means there is nothing to parse, so the pass ends with only the
                // cached ads delivered.
                feed = EventReporter.getInstance(context).sendEvent(adType, placement, toLoad, tag);
                if (feed != null) {
                    response = new JSONArray(feed);
                    ArrayList<ClientRecord> ads = new ArrayList<ClientRecord>();
                    HashMap<String, List<String>> adsPersistLookup = new HashMap<>();
                    // Fills both the ad list and the lookup from the array; persistAds then uses
                    // the lookup to write placement rows.
                    ResponseParser.parseItems(response, ads, adsPersistLookup);
                    // Indexing before persisting lets fetchAdId and getAdById use the new ads even
                    // if the database insert is slow.
                    indexAds(ads);
                    persistAds(ads, adsPersistLookup);
                    // The second pass re-reads only the keys in toLoad, now including the new
                    // rows, and sends them to the handler. Its returned counts are discarded.
                    buildLoadResult(toLoad, adType, handler);
                }
            } catch (JSONException e) {
                Log.e(logTag, "response is not valid json", e);
            }


        }


    }

    /**
     * A plain load is tagged with a fixed one-character default tag.
     */
    public void loadAds(String adType, String placement, Map<String, Integer> counts, Handler handler) {
        saveLoadRequest(adType, placement, counts, handler, decodeString('\u6332', 1, 156).intern());
    }

    /**
     * Records the request in two forms and then posts the loader. The first is a JSON string set
     * in preferences, which replaces any earlier set, so only the latest request is kept. The
     * second is a ContentValues handed to DeviceInfo2.saveValues, whose fields scheduleLoad reads
     * back.
     */
    public void saveLoadRequest(String adType, String placement, Map<String, Integer> counts, Handler handler, String tag) {
        JSONObject jsonObject = new JSONObject();
        try {

            Set<String> keyList = counts.keySet();
            // The per-key counts are copied into their own JSON object, next to the array of keys.
            JSONObject palcementCount = new JSONObject(counts);
            JSONArray jsonArray = new JSONArray(keyList);
            jsonObject.put(decodeString('\ua4aa', 9, 157).intern(), jsonArray);
            jsonObject.put(decodeString('\u8d0e', 12, 166).intern(), adType);
            jsonObject.put(decodeString('\ue5da', 17, 178).intern(), placement);
            jsonObject.put(decodeString('\0', 6, 195).intern(), palcementCount);
            jsonObject.put(decodeString('\u6d70', 13, 201).intern(), tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Set<String> jsonSet = new HashSet<>();
        String json = jsonObject.toString();
        jsonSet.add(json);
        preferences.edit().putStringSet(decodeString('\u1090', 13, 214).intern(), jsonSet).apply();
        ContentValues request = new ContentValues();
        request.put(decodeString('\u8d0e', 12, 166).intern(), adType);
        request.put(decodeString('\ue5da', 17, 178).intern(), placement);
        // Keys and counts are joined with the same separator, and keySet and values of one
        // unchanged map iterate in matching order. For example, keys a and b with counts 2 and 5
        // give "a", "b" and "2", "5" in the same positions, which scheduleLoad pairs back up by
        // index.
        request.put(decodeString('\0', 6, 195).intern(), TextUtils.join(decodeString('\u1cb8', 1, 227).intern(), counts.values()));
        request.put(decodeString('\ua4aa', 9, 157).intern(), TextUtils.join(decodeString('\u1cb8', 1, 227).intern(), counts.keySet()));
        request.put(decodeString('\u6d70', 13, 201).intern(), tag);
        DeviceInfo2.saveValues(request, preferences);
        // Registered on every request, just before the loader is posted.
        networkReceiver.register(appContext, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        AdLoader2 loader = new AdLoader2(appContext, adType, placement, counts, handler, tag);
        workerHandler.post(loader);
    }

    /**
     * Rebuilds a load from the ContentValues form written by saveLoadRequest, using the same field
     * keys. Any exception is printed and no loader is posted: a missing field, a non-numeric
     * count, or fewer counts than ids.
     */
    public void scheduleLoad(ContentValues jsonData, Handler handler) {

        try {
            String adType = jsonData.getAsString(decodeString('\u8d0e', 12, 166).intern());
            String placement = jsonData.getAsString(decodeString('\ue5da', 17, 178).intern());
            String counts = jsonData.getAsString(decodeString('\0', 6, 195).intern());
            String ids = jsonData.getAsString(decodeString('\ua4aa', 9, 157).intern());
            String tag = jsonData.getAsString(decodeString('\u6d70', 13, 201).intern());

            String[] adIds = ids.split(decodeString('\u1cb8', 1, 227).intern());
            String[] impression = counts.split(decodeString('\u1cb8', 1, 227).intern());
            Map<String, Integer> placementLoadCount = new HashMap<>();
            // Pairs the i-th id with the i-th count, which relies on the matching join order in
            // saveLoadRequest.
            for (int i = 0; i < adIds.length; i++) {
                placementLoadCount.put(adIds[i], Integer.parseInt(impression[i]));
            }
            AdLoader2 loader = new AdLoader2(appContext, adType, placement, placementLoadCount, handler, tag);
            workerHandler.post(loader);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Turns each ad into one row of column values and each ad-id and placement pair from the
     * lookup into a placement row, then inserts both batches. The column keys here are the ones
     * buildLoadResult reads back by name, so renaming one requires changing both methods.
     */
    private void persistAds(List<ClientRecord> ads, Map<String, List<String>> adsPlacementsList) {
        Log.d(logTag, decodeString('\ua51d', 16, 228).intern() + ads.size());
        List<ContentValues> adValuesList = new ArrayList<ContentValues>();
        for (ClientRecord ad : ads) {
            ContentValues adValues = new ContentValues();
            adValues.put(decodeString('\0', 5, 244).intern(), ad.getCode());
            adValues.put(decodeString('\u120b', 6, 249).intern(), ad.getName());
            adValues.put(decodeString('\uacca', 12, 255).intern(), ad.getAuthor());
            adValues.put(decodeString('\0', 11, 267).intern(), ad.getExpiry());
            adValues.put(decodeString('\0', 9, 278).intern(), ad.getTimeout());
            // With no URL the column is left out of the row instead of being written as null.
            if (ad.getUrl() != null) {
                adValues.put(decodeString('\u1e03', 12, 287).intern(), ad.getUrl());
            }
            adValues.put(decodeString('\0', 13, 299).intern(), ad.getBody());
            adValues.put(decodeString('\u3d32', 9, 312).intern(), ad.getLevel());
            adValues.put(decodeString('\uc3a5', 11, 321).intern(), ad.getRatio());
            // The description goes under the same key that holds the ad type in saved requests. On
            // reading back, buildLoadResult overwrites it with the current request's ad type.
            adValues.put(decodeString('\u8d0e', 12, 166).intern(), ad.getDescription());
            adValues.put(decodeString('\u86c9', 6, 332).intern(), ad.getTitle());
            adValues.put(decodeString('\u5b9e', 16, 338).intern(), ad.getCategory());
            // These two columns always start at 0; buildLoadResult reads them back into mode and
            // index.
            adValues.put(decodeString('\ucf7d', 11, 354).intern(), 0);
            adValues.put(decodeString('\0', 16, 365).intern(), 0);
            adValues.put(decodeString('\0', 8, 381).intern(), ad.getRegion());
            adValues.put(decodeString('\0', 7, 389).intern(), ad.getPlacement());
            adValues.put(decodeString('\u3cb1', 4, 396).intern(), ad.getCount());
            adValues.put(decodeString('\0', 5, 400).intern(), ad.getRetryCount());
            adValues.put(decodeString('\u07fc', 5, 405).intern(), ad.getFlags());
            adValues.put(decodeString('\0', 9, 410).intern(), ad.getSizeBytes());
            adValues.put(decodeString('\0', 9, 419).intern(), ad.getOffset());
            adValues.put(decodeString('\u1e0e', 8, 428).intern(), ad.getSource());
            adValues.put(decodeString('\u769b', 11, 436).intern(), ad.getAlias());
            adValues.put(decodeString('\u50f8', 13, 447).intern(), ad.isEnabled());
            adValues.put(decodeString('\0', 11, 460).intern(), ad.getWeight());
            adValues.put(decodeString('\ue1e7', 25, 471).intern(), ad.isVisible());
            adValuesList.add(adValues);
        }
        List<ContentValues> adsPlacementValuesList = new ArrayList<ContentValues>();
        int count = 0;
        // count sums the list sizes, so the array given to toArray below has exactly the right
        // length. For example, two ads with 1 and 3 placements give count 4.
        for (String adId : adsPlacementsList.keySet()) {
            List<String> plcements = adsPlacementsList.get(adId);
            count = count + plcements.size();
            for (String placement : plcements) {
                ContentValues adsPlacements = new ContentValues();
                adsPlacements.put(decodeString('\0', 5, 244).intern(), adId);
                adsPlacements.put(decodeString('\0', 7, 496).intern(), placement);
                adsPlacementValuesList.add(adsPlacements);
            }
        }
        // Both arrays are sized to their lists, so toArray fills them in place.
        AdDatabase.getInstance(appContext).insertAds(adValuesList.toArray(new ContentValues[ads.size()]));
        AdDatabase.getInstance(appContext).insertPlacements(adsPlacementValuesList.toArray(new ContentValues[count]));
    }


    public void removeAdRecord(final String adId) {
        Runnable removeAdRecordRunnable = new Runnable() {
            @Override
            public void run() {
                AdDatabase.getInstance(appContext).deleteAd(adId);
            }
        };
        workerHandler.post(removeAdRecordRunnable);
    }

    public long getLastSync() {
        return lastSync;
    }

    // Loads cached ads for each requested key and returns the per-key counts to request from the server.
    private Map<String, Integer> buildLoadResult(Map<String, Integer> counts, String adType, Handler handler) {
        // Fills the token lazily when no id was given to getInstance.
        if (deviceToken == null) {
            deviceToken = DeviceInfo2.getAdvertisingId(appContext);
        }
        // lastSync is refreshed on every pass, including the second pass of each load.
        lastSync = AdDatabase.getInstance(appContext).getLastSyncTime();
        Set<String> keys = counts.keySet();
        Map<String, Integer> result = new HashMap<String, Integer>();
        Map<String, List<String>> adsPersistLookup = new HashMap<>();
        List<ClientRecord> filledAds = new ArrayList<ClientRecord>();
        List<ClientRecord> indexedAds = new ArrayList<ClientRecord>();

        for (String key : keys) {
            // The two special keys, the path constants from indexAds, lose a one-character
            // substring to become their table name. Every other key is used as the table name
            // unchanged.
            String table = (key.equals(decodeString('\u02cc', 22, 115).intern())
                    || key.equals(decodeString('\uecf2', 21, 59).intern()))
                    ? key.replace(decodeString('\ueb81', 1, 503).intern(), "") : key;
            Cursor cursor = AdDatabase.getInstance(appContext).queryAds(table);
            if (cursor != null) {
                Log.d(logTag, decodeString('\ud770', 13, 504).intern() + cursor.getCount());
                try {
                    // Too few cached rows: ask for more, but still use the cached ones
                    if (!key.equals(decodeString('\u02cc', 22, 115).intern()) &&
                            !key.equals(decodeString('\uecf2', 21, 59).intern()) &&
                            cursor.getCount() < counts.get(key)) {
                        Log.d(logTag, decodeString('\ueaf4', 20, 517).intern());
                        // Request sizing: a wanted count up to 3 asks the server for 15, and a
                        // larger count asks for five times as many. For example, 2 gives 15 and 4
                        // gives 20. The special keys skip this early check.
                        if (counts.get(key) <= 3) {
                            result.put(key, 15);
                        } else {
                            result.put(key, 5 * counts.get(key));
                        }
                    }
                    // loadCount counts only rows that become records, not rows that are skipped.
                    int loadCount = 0;
                    // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                    // missing. That is not caught here, but finally still closes the cursor.
                    int columnIndexAdId = cursor.getColumnIndexOrThrow(decodeString('\u1e03', 12, 287).intern());
                    int columnIndexBody = cursor.getColumnIndexOrThrow(decodeString('\0', 13, 299).intern());
                    int columnIndexLevel = cursor.getColumnIndexOrThrow(decodeString('\u3d32', 9, 312).intern());
                    int columnIndexRatio = cursor.getColumnIndexOrThrow(decodeString('\uc3a5', 11, 321).intern());
                    int columnIndexPlacement = cursor.getColumnIndexOrThrow(decodeString('\0', 5, 244).intern());
                    int columnIndexPath = cursor.getColumnIndexOrThrow(decodeString('\u120b', 6, 249).intern());
                    int columnIndexAuthor = cursor.getColumnIndexOrThrow(decodeString('\uacca', 12, 255).intern());
                    int columnIndexMode = cursor.getColumnIndexOrThrow(decodeString('\ucf7d', 11, 354).intern());
                    int columnIndexIndex = cursor.getColumnIndexOrThrow(decodeString('\0', 16, 365).intern());
                    int columnIndexTimeOut = cursor.getColumnIndexOrThrow(decodeString('\0', 9, 278).intern());
                    int columnIndexExpiry = cursor.getColumnIndexOrThrow(decodeString('\0', 11, 267).intern());
                    int columnIndexTitle = cursor.getColumnIndexOrThrow(decodeString('\u86c9', 6, 332).intern());
                    int columnIndexCategory = cursor.getColumnIndexOrThrow(decodeString('\u5b9e', 16, 338).intern());
                    int columnIndexFlag = cursor.getColumnIndexOrThrow(decodeString('\0', 8, 381).intern());
                    int columnIndexCount = cursor.getColumnIndexOrThrow(decodeString('\u3cb1', 4, 396).intern());
                    int columnIndexPlacementStr = cursor.getColumnIndexOrThrow(decodeString('\0', 7, 389).intern());
                    int columnIndexRetry = cursor.getColumnIndexOrThrow(decodeString('\0', 5, 400).intern());
                    int columnIndexTier = cursor.getColumnIndexOrThrow(decodeString('\u07fc', 5, 405).intern());
                    int columnIndexFileSize = cursor.getColumnIndexOrThrow(decodeString('\0', 9, 410).intern());
                    int columnIndexOffset = cursor.getColumnIndexOrThrow(decodeString('\0', 9, 419).intern());
                    int columnIndexSource = cursor.getColumnIndexOrThrow(decodeString('\u1e0e', 8, 428).intern());
                    int columnIndexRegion = cursor.getColumnIndexOrThrow(decodeString('\u769b', 11, 436).intern());
                    int columnIndexEnabled = cursor.getColumnIndexOrThrow(decodeString('\u50f8', 13, 447).intern());
                    int columnIndexWeight = cursor.getColumnIndexOrThrow(decodeString('\0', 11, 460).intern());
                    int columnHasMedia = cursor.getColumnIndexOrThrow(decodeString('\ue1e7', 25, 471).intern());


                    while (cursor.moveToNext()) {
                        // Stops once the wanted number of records has been built for this key.
                        if (loadCount >= counts.get(key)) {
                            break;
                        }
                        // For ordinary keys, a row whose host column names an installed package is
                        // skipped. If the key is already being requested, its request grows by 2:
                        // two such rows raise 15 to 19.
                        if (!key.equals(decodeString('\u02cc', 22, 115).intern())
                                && !key.equals(decodeString('\uecf2', 21, 59).intern())
                                && DeviceInfo2.isPackageInstalled(appContext, cursor.getString(columnIndexAdId))) {
                            if (result.containsKey(key)) {
                                result.put(key, result.get(key) + 2);
                            }
                            continue;
                        }
                        // Expired rows are skipped without counting toward loadCount.
                        if (cursor.getLong(columnIndexExpiry) <= System.currentTimeMillis()) {
                            continue;
                        }
                        loadCount++;
                        ClientRecord record = new ClientRecord();
                        record.setCode(cursor.getString(columnIndexPlacement));
                        record.setPath(key);
                        record.setName(cursor.getString(columnIndexPath));
                        record.setExpiry(cursor.getLong(columnIndexExpiry));
                        record.setTimeout(cursor.getLong(columnIndexTimeOut));
                        record.setAuthor(cursor.getString(columnIndexAuthor));
                        record.setTitle(cursor.getString(columnIndexTitle));
                        record.setHost(cursor.getString(columnIndexAdId));
                        record.setBody(cursor.getString(columnIndexBody));
                        record.setLevel(cursor.getInt(columnIndexLevel));
                        record.setRatio(cursor.getDouble(columnIndexRatio));
                        // Description is taken from the current request's ad type, not from the
                        // stored column.
                        record.setDescription(adType);
                        record.setMode(cursor.getInt(columnIndexMode));
                        record.setIndex(cursor.getInt(columnIndexIndex));
                        // The stored timeout is divided by the key's total row count, not by
                        // loadCount. For example, a timeout of 9000 with 4 rows gives 2250, using
                        // integer division.
                        record.setTimeoutShare(record.getTimeout() / cursor.getCount());
                        record.setRegion(cursor.getString(columnIndexFlag));
                        record.setPlacement(cursor.getString(columnIndexPlacementStr));
                        record.setCount(cursor.getInt(columnIndexCount));
                        record.setRetryCount(cursor.getInt(columnIndexRetry));
                        record.setFlags(cursor.getInt(columnIndexTier));
                        record.setSizeBytes(cursor.getLong(columnIndexFileSize));
                        record.setOffset(cursor.getLong(columnIndexOffset));
                        record.setSource(cursor.getString(columnIndexSource));
                        record.setAlias(cursor.getString(columnIndexRegion));
                        record.setEnabled(cursor.getInt(columnIndexEnabled) != 0);
                        record.setWeight(cursor.getInt(columnIndexWeight));
                        record.setVisible(cursor.getInt(columnHasMedia) > 0);
                        // The category column holds a JSON array as text. A malformed value throws
                        // JSONException, which ends this key's loop and clears the lookup
                        // collected for all keys so far.
                        String itemsStr = cursor.getString(columnIndexCategory);
                        if (itemsStr != null) {
                            JSONArray itemsJson = new JSONArray(itemsStr);
                            ArrayList<Record> items = new ArrayList<Record>();
                            ResponseParser.parseList(itemsJson, items);
                            record.setItems(items);
                        }
                        // Special-key records go only to the in-memory index. Ordinary ones go to
                        // the handler list and to the placement lookup.
                        if (key.equals(decodeString('\u02cc', 22, 115).intern())
                                || key.equals(decodeString('\uecf2', 21, 59).intern())) {
                            indexedAds.add(record);
                        } else {
                            filledAds.add(record);
                            // The lookup maps each ad code to every ordinary key it was loaded
                            // for, so an ad served under two keys gets both.
                            List<String> placementList = adsPersistLookup.get(record.getCode());
                            if (placementList == null) {
                                placementList = new ArrayList<String>();
                            }
                            placementList.add(key);
                            adsPersistLookup.put(record.getCode(), placementList);
                            Log.d(logTag, decodeString('\0', 11, 537).intern() + loadCount + decodeString('\0', 1, 548).intern() +
                                    key + decodeString('\0', 10, 549).intern() + record.getCode());
                        }
                    }
                    // A key still short after the loop gets the same sizing, and this put replaces
                    // any value set above, including the +2 additions. This check applies to the
                    // special keys as well.
                    if (loadCount < counts.get(key)) {
                        if (counts.get(key) <= 3) {
                            result.put(key, 15);
                        } else {
                            result.put(key, 5 * counts.get(key));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Clearing stops updatePlacements from writing a partial lookup after a parse
                    // failure.
                    adsPersistLookup.clear();
                } finally {
                    cursor.close();
                }
            } else {
                Log.d(logTag, decodeString('\0', 14, 559).intern());
                if (counts.get(key) <= 3) {
                    result.put(key, 15);
                } else {
                    result.put(key, 5 * counts.get(key));
                }
            }
        }

        // Records built for the special keys are re-routed into the two in-memory maps by their
        // names.
        indexAds(indexedAds);

        // The handler receives a single Message whose obj is the whole record list, and only when
        // at least one record was built.
        if (handler != null) {
            if (filledAds.size() > 0) {
                Message message = Message.obtain();
                message.obj = filledAds;
                handler.sendMessage(message);
            }
        }
        if (adsPersistLookup.size() > 0) {
            AdDatabase.getInstance(appContext).updatePlacements(adsPersistLookup);
        }
        // Holds only the short keys, so an empty map means every key was served from the cache.
        return result;
    }

    public Handler getCallbackHandler() {
        return callbackHandler;
    }

    /**
     * Builds one event row from the device fields, the token and a fresh random UUID per call. A
     * null page, link, channel or slot is replaced by one fixed default string. The row is then
     * posted to the worker thread as an EventLogger.
     */
    public void logEvent(String ad, String placement, int event, long impressionStart, long actionTime, String page, String link, String channel, String slot, long fileSize) {
        ContentValues jsonObj = new ContentValues();
        jsonObj.put(decodeString('\uad98', 4, 573).intern(), DeviceInfo2.getDeviceId(appContext));
        jsonObj.put(decodeString('\u1c6b', 3, 577).intern(), DeviceInfo2.getBuildTag(appContext));
        jsonObj.put(decodeString('\0', 4, 580).intern(), deviceToken);
        jsonObj.put(decodeString('\0', 5, 244).intern(), ad);
        jsonObj.put(decodeString('\udd8e', 5, 584).intern(), event);
        String uuid = UUID.randomUUID().toString();
        jsonObj.put(decodeString('\0', 13, 589).intern(), uuid);
        jsonObj.put(decodeString('\ubd55', 20, 602).intern(), impressionStart);
        jsonObj.put(decodeString('\0', 15, 622).intern(), actionTime);
        jsonObj.put(decodeString('\u92c1', 12, 637).intern(), DeviceInfo2.isNetworkConnected(appContext));
        jsonObj.put(decodeString('\0', 7, 649).intern(), page != null ? page : decodeString('\ude81', 7, 656).intern());
        jsonObj.put(decodeString('\u120b', 6, 249).intern(), link != null ? link : decodeString('\ude81', 7, 656).intern());
        jsonObj.put(decodeString('\0', 4, 663).intern(), channel != null ? channel : decodeString('\ude81', 7, 656).intern());
        jsonObj.put(decodeString('\0', 6, 667).intern(), slot != null ? slot : decodeString('\ude81', 7, 656).intern());
        jsonObj.put(decodeString('\0', 7, 496).intern(), placement);
        jsonObj.put(decodeString('\0', 11, 267).intern(), fileSize);

        EventLogger logger = new EventLogger(jsonObj);
        workerHandler.post(logger);
    }

    /**
     * The same as logEvent with a file size of 0.
     */
    public void logEventDefault(String ad, String placement, int event, long impressionStart, long actionTime, String page, String link, String channel, String slot) {
        logEvent(ad, placement, event, impressionStart, actionTime, page, link, channel, slot, 0);
    }

    /**
     * Builds the same fields as logEvent, plus an offset, a download time and a response size.
     */
    public void logEventFull(String ad, String placement, int event, long impressionStart, long actionTime, String page, String link, String channel, String slot, long offset, long timeToDownload, long responseSize) {
        ContentValues jsonObj = new ContentValues();
        jsonObj.put(decodeString('\uad98', 4, 573).intern(), DeviceInfo2.getDeviceId(appContext));
        jsonObj.put(decodeString('\u1c6b', 3, 577).intern(), DeviceInfo2.getBuildTag(appContext));
        jsonObj.put(decodeString('\0', 4, 580).intern(), deviceToken);
        jsonObj.put(decodeString('\0', 5, 244).intern(), ad);
        jsonObj.put(decodeString('\udd8e', 5, 584).intern(), event);
        String uuid = UUID.randomUUID().toString();
        jsonObj.put(decodeString('\0', 13, 589).intern(), uuid);
        jsonObj.put(decodeString('\ubd55', 20, 602).intern(), impressionStart);
        jsonObj.put(decodeString('\0', 15, 622).intern(), actionTime);
        jsonObj.put(decodeString('\u92c1', 12, 637).intern(), DeviceInfo2.isNetworkConnected(appContext));
        jsonObj.put(decodeString('\0', 7, 649).intern(), page != null ? page : decodeString('\ude81', 7, 656).intern());
        jsonObj.put(decodeString('\u120b', 6, 249).intern(), link != null ? link : decodeString('\ude81', 7, 656).intern());
        jsonObj.put(decodeString('\0', 4, 663).intern(), channel != null ? channel : decodeString('\ude81', 7, 656).intern());
        jsonObj.put(decodeString('\0', 6, 667).intern(), slot != null ? slot : decodeString('\ude81', 7, 656).intern());
        jsonObj.put(decodeString('\0', 7, 496).intern(), placement);
        jsonObj.put(decodeString('\ubfec', 10, 673).intern(), offset);
        jsonObj.put(decodeString('\0', 11, 683).intern(), timeToDownload);
        jsonObj.put(decodeString('\0', 11, 267).intern(), responseSize);
        EventLogger logger = new EventLogger(jsonObj);
        workerHandler.post(logger);
    }

    /**
     * offsetDelta fills the download-time field, and the response size is 0.
     */
    public void logEventSimple(String ad, String placement, int event, long impressionStart, long actionTime, String page, String link, String channel, String slot, long offset, long offsetDelta) {
        logEventFull(ad, placement, event, impressionStart, actionTime, page, link, channel, slot, offset, offsetDelta, 0);
    }

    /**
     * Sends with a time of 0.
     */
    public void logAdImpression(StringHolder found, int eventType, long offset, String from) {
        sendAdEvent(found, eventType, offset, from, 0L);
    }

    /**
     * Does nothing for a null or uncached key. Otherwise offset fills both timestamps, the ad's
     * code, path, author and name fill the ad, placement, page and link fields, source becomes the
     * channel, and the slot takes the default.
     */
    public void sendAdEvent(StringHolder found, int type, long offset, String source, long time) {
        if (found == null) {
            return;
        }
        ClientRecord ad = adsByKey.get(found);
        if (ad != null) {
            logEvent(ad.getCode(), ad.getPath(), type, offset, offset, ad.getAuthor(), ad.getName(), source, null, time);
        }
    }


    /**
     * Returns an empty string unless domainName, broadCastMix and clickUrl are all non-null. Only
     * clickUrl serves as the template. Each placeholder is replaced in turn by the device id, the
     * token, the build tag, a fresh UUID, the Android id, a fixed value, the manufacturer and the
     * model.
     */
    public String buildTrackingUrl(String domainName, String broadCastMix, long resultTique, String clickUrl) {
        if (domainName != null && broadCastMix != null && clickUrl != null) {
            StringBuilder masterBroadcastUrl = new StringBuilder(clickUrl);
            masterBroadcastUrl = DeviceInfo2.replaceAll(masterBroadcastUrl, decodeString('\u5b9e', 6, 694).intern(), DeviceInfo2.getDeviceId(appContext));
            masterBroadcastUrl = DeviceInfo2.replaceAll(masterBroadcastUrl, decodeString('\0', 6, 700).intern(), deviceToken);
            masterBroadcastUrl = DeviceInfo2.replaceAll(masterBroadcastUrl, decodeString('\uc6b0', 5, 706).intern(), DeviceInfo2.getBuildTag(appContext));
            masterBroadcastUrl = DeviceInfo2.replaceAll(masterBroadcastUrl, decodeString('\0', 14, 711).intern(), UUID.randomUUID().toString());
            masterBroadcastUrl = DeviceInfo2.replaceAll(masterBroadcastUrl, decodeString('\0', 11, 725).intern(), DeviceInfo2.getAndroidId(appContext));
            masterBroadcastUrl = DeviceInfo2.replaceAll(masterBroadcastUrl, decodeString('\ub409', 20, 736).intern(), decodeString('\ue3e5', 11, 756).intern());
            masterBroadcastUrl = DeviceInfo2.replaceAll(masterBroadcastUrl, decodeString('\0', 21, 767).intern(), Build.MANUFACTURER);
            masterBroadcastUrl = DeviceInfo2.replaceAll(masterBroadcastUrl, decodeString('\u821c', 14, 788).intern(), Build.MODEL);
            return masterBroadcastUrl.toString();
        }
        return "";
    }

    /**
     * Returns null for a null key, a null eventUrl or an uncached key. Otherwise it fills eventUrl
     * from the cached ad's code and path.
     */
    public String getTrackingUrl(StringHolder found, long offset, String eventUrl) {
        String trackingUrl = null;

        if (found == null) {
            return null;
        }
        if (eventUrl != null) {
            ClientRecord ad = adsByKey.get(found);
            if (ad != null) {
                trackingUrl = buildTrackingUrl(ad.getCode(), ad.getPath(), offset, eventUrl);
            }
        }


        return trackingUrl;
    }

    /**
     * Only posts the work; the result shows up later in isReportPending.
     */
    public void submitReports() {
        ReportSubmitter submitter = new ReportSubmitter();
        Log.d(logTag, decodeString('\ud546', 23, 802).intern());
        workerHandler.post(submitter);
    }

    /**
     * Submits the stored reports, then tells the handler, on the worker thread's turn after them.
     */
    public void submitEvent(final Handler replyHandler) {
        submitReports();
        // The worker thread runs posts in order, so this reply, with what 0 and no payload, comes
        // after ReportSubmitter has set reportPending.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                replyHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Reads every stored report row into a DeviceInfo, converts each to JSON, and posts them all
     * in one request under "reports".
     */
    class ReportSubmitter implements Runnable {
        private ReportSubmitter() {
        }

        @Override
        public void run() {
            final Cursor cursor = AdDatabase.getInstance(appContext).queryReports();
            JSONObject jsonObject = new JSONObject();
            final JSONArray jsonArray = new JSONArray();
            String reportJson = null;
            JSONObject jsonObj = null;
            Gson gson = new Gson();
            if (cursor != null) {
                Log.d(logTag, "cursor is not null and cursor count is " + cursor.getCount());
                try {
                    while (cursor.moveToNext()) {
                        DeviceInfo deviceInfo = new DeviceInfo(appContext);
                        deviceInfo.setLabel(cursor.getString(cursor.getColumnIndexOrThrow("ad_id")));
                        deviceInfo.setMode(cursor.getInt(cursor.getColumnIndexOrThrow("click")));
                        deviceInfo.setSummary(cursor.getString(cursor.getColumnIndexOrThrow("impression_id")));
                        deviceInfo.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow("impression_timestamp")));
                        deviceInfo.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("click_timestamp")));
                        deviceInfo.setEnabled((cursor.getInt(cursor.getColumnIndexOrThrow("network_flag"))) > 0 ? true : false);
                        deviceInfo.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("ad_type")));
                        deviceInfo.setIcon(cursor.getString(cursor.getColumnIndexOrThrow("source")));
                        deviceInfo.setTag(cursor.getString(cursor.getColumnIndexOrThrow("link")));
                        deviceInfo.setHint(cursor.getString(cursor.getColumnIndexOrThrow("tag_id")));
                        deviceInfo.setCaption(cursor.getString(cursor.getColumnIndexOrThrow("slot_id")));
                        deviceInfo.setFooter(cursor.getString(cursor.getColumnIndexOrThrow("total_time")));
                        deviceInfo.setPath(cursor.getString(cursor.getColumnIndexOrThrow("cutoff_time")));
                        deviceInfo.setExpiryTime(cursor.getString(cursor.getColumnIndexOrThrow("expiry_time")));
                        // Gson yields text, which is parsed into a JSONObject so that it can go
                        // into the JSONArray.
                        reportJson = gson.toJson(deviceInfo);
                        jsonObj = new JSONObject(reportJson);
                        jsonArray.put(jsonObj);
                    }
                    // With no rows the array is empty; sendReports then throws, and the exception
                    // is logged below, so nothing is posted.
                    jsonObject.put("reports", jsonArray);
                    sendReports(jsonObject);
                } catch (JSONException | IllegalArgumentException e) {
                    Log.e(logTag, "Unable to submit event due to " + e);
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }

        /**
         * Rejects null or empty input with JSONException. getJSONArray also throws when "reports"
         * is absent.
         */
        private void sendReports(JSONObject jsonObject) throws JSONException {

            if (jsonObject == null) {
                throw new JSONException("JSON is null");
            }

            JSONArray keys = jsonObject.getJSONArray("reports");
            if (keys == null || keys.length() == 0) {
                throw new JSONException("Event json array is empty");
            }
            int status = EventReporter.getInstance(appContext).postJson(jsonObject);
            // Only 200 counts as success. Any other status leaves the rows in place so that a
            // later submission sends them again.
            if (status == 200) {
                AdDatabase.getInstance(appContext).clearReports();
                setReportPending(true);
            } else {
                setReportPending(false);
            }
        }


    }

    /**
     * The database flush runs on the worker thread after any earlier posted work.
     */
    public void flushEvents() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                AdDatabase.getInstance(appContext).flushEvents();
            }
        });
    }

    /**
     * Stores one event row through the content provider, then copies each value as text into a
     * "launcher_ad_event" Event for the service client.
     */
    class EventLogger implements Runnable {
        private ContentValues jsonObject;

        public EventLogger(ContentValues jsonObject) {
            this.jsonObject = jsonObject;
        }


        @Override
        public void run() {
            // The row is inserted before the Event goes out, so the local copy exists even if
            // handing the Event off fails.
            appContext.getContentResolver().insert(UriConstants.UriHolder.CONTENT_URI, jsonObject);
            Event event = ServiceFactory.createEvent(appContext, "launcher_ad_event");
            // getAsString turns numbers and booleans into text, so the Event receives every field
            // as a string.
            String[] key = jsonObject.keySet().toArray(new String[0]);
            for (String aKey : key) {
                event.put(aKey, jsonObject.getAsString(aKey));
            }
            ServiceFactory.getServiceClient(appContext).handle(event);
        }
    }

    // Decodes an obfuscated string constant from the decode table.
    private static String decodeString(char init, int size, int start) {
        // Each output character is init XOR (decodeKey times i) XOR the table entry at start plus
        // i, and the char cast keeps the low 16 bits. start plus size must stay within the table.
        char[] c = new char[size];
        for (int i = 0; i < size; i++) {
            c[i] = (char) (init ^ decodeKey * i ^ decodeTable[start + i]);
        }
        return new String(c);
    }


    /**
     * Must run before any decodeString call; the static block calls it before decoding the thread
     * name.
     */
    static void initDecodeTables() {
        decodeTable = new char[]{};
        decodeKey = 3852165011573603960L;
    }

}
