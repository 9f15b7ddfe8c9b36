/*
 * Hosts a vertical list of card views inside a custom scroll view, building the cards by
 * reflection from a remote "cards" config and saving their order in preferences under
 * "_CARD_ITEMS". Construction first runs preInflateLayout (device ids, an optional silent activity
 * start, service binding, image loaders), then inflates the layout and calls showAllViews, whose
 * config callback builds the cards and only then calls initialize to attach the scroll listeners.
 * The host's lifecycle calls (onCreate, onResume, onPause, onSelected, onDestroy) drive a
 * once-a-minute refresh loop, the cricket cards' refresh intervals, exposure tracking and event
 * logging through a bound service held in youJuService. The intentAction overloads store a pending
 * action that showVisible acts on and scrollToView clears.
 */
package com.selberio.minusone.partner.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.gionee.amisystem.yourpage.ui.YouJuService;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.material.R;
import com.google.gson.reflect.TypeToken;
import com.selberio.minusone.model.CardItem;
import com.selberio.minusone.network.ConfigService;
import com.selberio.minusone.network.Network;
import com.selberio.minusone.ui.CustomScrollView;
import com.selberio.minusone.ui.cards.AudioStoriesCard;
import com.selberio.minusone.ui.cards.BaseGioneeCardView;
import com.selberio.minusone.ui.cards.ContentCard;
import com.selberio.minusone.ui.cards.CricketCard;
import com.selberio.minusone.ui.cards.CricketScoreCard;
import com.selberio.minusone.ui.cards.HoroscopeCard;
import com.selberio.minusone.ui.cards.NewsCard;
import com.selberio.minusone.ui.cards.SearchCard;
import com.selberio.minusone.ui.cards.WeatherCard;
import com.selberio.plusi.content_provider.network.REST;
import com.selberio.plusi.utils.Constants;
import com.selberio.plusi.utils.Utility;
import com.selberio.riba.ui.client.exception.ConnectionFailure;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.search.MinusOneWidget;
import app.search.ServiceBridge;
import app.search.PreferenceStore;
import app.search.AppConstants;
import app.search.SlotDbHelper;
import app.search.PermissionCheckActivity;
import app.search.ImageLoaderHelper;
import app.search.Analytics;
import app.search.RibaManager;
import app.search.IYouJuService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ViewConstructor")
public class MinusOneView extends LinearLayout implements IMinusOneViewInterface {

    private static final String TAG = "MinusOneView";
    /**
     * Set in showAllViews when a card with the matching class name is inflated; null until the
     * cards config has been handled.
     */
    public CricketCard criczoneCard;
    public CricketScoreCard cricketScoreCard;
    public AudioStoriesCard audioStoriesCard;
    public NewsCard newsCard;
    /**
     * Written only by the status callback in getstatus: true when the response's "status" is
     * "yes", ignoring case.
     */
    public boolean isCricketCard = false;
    /**
     * Holds the primary and secondary contexts; the constructor passes the secondary context for
     * both of its last two arguments.
     */
    protected ServiceBridge contextProvider;
    /**
     * Each base card view inflated by showAllViews is appended here; onPause searches it by card
     * name when no audio card reference is held.
     */
    List<BaseGioneeCardView> cardsAdded = new ArrayList<>();
    /**
     * Pending deep-link action set by intentAction and compared in showVisible; scrollToView
     * resets it to empty.
     */
    public String intentAction = "";
    public String intentCardName = "";
    public Integer intentSlot = 0;
    public String intentSlotDetails = "";
    private LinearLayout container;
    private CustomScrollView scrollContainer;
    /**
     * Maps a card's simple class name to its view, so the reset path of showAllViews can reuse an
     * already built view. Two config entries with the same simple name share one entry.
     */
    private Map<String, View> containerList;
    /**
     * Ensures resetTimer starts the minute loop once; later calls only refresh the cards.
     */
    private boolean isHandlerInitialized;
    /**
     * Last value given to onSelected; passed to every updateContent and getRefreshInterval call.
     */
    private boolean isSelected;
    /**
     * Set by onDestroy; updateCardsPeriodically checks it before posting its next tick.
     */
    private boolean stopLooper;
    private String advertId;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view, so the
     * minute loop runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set to false when this device's brand plus model appears in the config's "devices" list.
     */
    private boolean showAutoPlayVideo = true;
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected; binding is asynchronous, so
     * it stays null for a while after bindServices returns.
     */
    IYouJuService youJuService;
    /**
     * Registered in onCreate for connectivity changes. On a connected network it starts an
     * activity for a fixed view URI and then refreshes all cards; any exception, including no
     * activity for that URI, is swallowed and skips the refresh.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                assert cm != null;
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                if (activeNetwork != null && activeNetwork.isConnected()) {
                    Intent silentStartIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("indus://daily/silent_start"));
                    silentStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    contextProvider.getSecondaryContext().startActivity(silentStartIntent);
                    refreshCards();
                }
            } catch (Exception e) {
                //Ignore
            }
        }
    };
    /**
     * Time of the last selection; onSelected uses it to compute engagement time when the page is
     * deselected.
     */
    private long startTime;
    /**
     * True only after registerReceiver succeeded, so onDestroy unregisters only a receiver that
     * was registered.
     */
    private boolean isRegistered = false;
    /**
     * 6 dp in pixels, set in preInflateLayout and added to each card's top in computeExposeEvents.
     */
    int marginTop;
    public HoroscopeCard horoscopeCard;
    /**
     * Turns the binder into the service interface on connect and drops it on disconnect; callers
     * test youJuService for null and call bindServices again.
     */
    private ServiceConnection youJuServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            youJuService = IYouJuService.Stub.asInterface(service);
            Log.e(TAG, "YouJuService connected successfully");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "YouJuService has unexpectedly disconnected");
            youJuService = null;
        }
    };
    private long timeSpent = 0;

    public MinusOneView(Context context, Context secondaryContext) {
        this(context, secondaryContext, R.layout.minus_one_view_layout);
    }

    /**
     * The order matters: contextProvider must exist before preInflateLayout uses it, the layout
     * must be inflated before findViewById, and containerList must exist before showAllViews,
     * whose callback reads it. The task field is initialized before this body runs, so it is ready
     * to execute here.
     */
    public MinusOneView(Context context, Context secondaryContext, int layoutSource) {
        super(context);

        contextProvider = new ServiceBridge(context, secondaryContext, secondaryContext);

        Network.init(context);
        preInflateLayout();
        inflate(context, layoutSource, this);
        container = findViewById(R.id.container);
        scrollContainer = findViewById(R.id.scroll_container);
        containerList = new HashMap<>();
        showAllViews(context, false);

        // Fetches the advertising id only when neither a stored user id nor a stored advertising
        // id has been saved; an AsyncTask executes at most once, so this runs once per view.
        if (PreferenceStore.getInstance(contextProvider.getPrimaryContext()).readStringValue("UserId", "").equals("") && PreferenceStore.getInstance(contextProvider.getPrimaryContext()).getUserAdvertId().equals("")) {
            task.execute();
        }
    }

    /**
     * Returns the installed package's enabled flag, so a package that is installed but disabled
     * counts as absent; a missing package returns false.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            return packageManager.getPackageInfo(packagename, 0).applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Registers a callback for the "cards" config that rebuilds the card list; the loop and scroll
     * after the registration run right away, on whatever children the container holds at that
     * moment.
     */
    public void showAllViews(final Context context, boolean scrollToZeroIndex) {
        contextProvider.registerConfig("cards", new ConfigService.ConfigResultCallback() {
            @Override
            public void onResult(JSONObject cardsConfig) {
                // All cards are detached first; views kept in containerList are added back below
                // in the new order.
                container.removeAllViews();
                scrollContainer.invalidate();
                final PreferenceStore prefs = PreferenceStore.getInstance(contextProvider.getPrimaryContext());

                try {
                    // Each entry is compared with the exact concatenation of brand and model, for
                    // example brand "acme" and model "X1" match only "acmeX1". A missing "devices"
                    // key throws and is logged, leaving the flag unchanged.
                    JSONArray jsonArrayDeviceBrands = cardsConfig.getJSONArray("devices");
                    for (int i = 0; i < jsonArrayDeviceBrands.length(); i++) {
                        String deviceBrandModel = jsonArrayDeviceBrands.getString(i);
                        if ((Build.BRAND + Build.MODEL).equals(deviceBrandModel)) {
                            showAutoPlayVideo = false;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "list of devices in config is null :" + e.getMessage());
                }

                try {
                    // The config's "order" array holds fully qualified card class names in display
                    // order.
                    JSONArray jsonArray = cardsConfig.getJSONArray("order");
                    Log.d(TAG, "Error Inflating" + prefs.readText("_CARD_ITEMS", null));
                    // Reads the card list saved by an earlier run; with no saved text Gson returns
                    // null, so cardsInfoList is null on a first run.
                    List<CardItem> cardsInfoList = REST.getGson().fromJson(prefs.readText("_CARD_ITEMS", null), new TypeToken<List<CardItem>>() {
                    }.getType());

                    boolean isChangedCards = false;

                    // Compares the sets of simple class names, after sorting, from config and from
                    // preferences. Config [A, B, C] against saved [C, A, B] sorts both to [A, B,
                    // C], so a pure reordering does not count as changed and the saved sequence is
                    // kept.
                    if (jsonArray != null && cardsInfoList != null) {
                        List<String> installedPackageList = new ArrayList<>();
                        List<String> readFromPref = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            // An unknown class name makes Class.forName throw; the outer catch
                            // then aborts the whole rebuild. The analytics card is counted only
                            // when its package is installed and enabled.
                            if (Class.forName(jsonArray.getString(i)).getSimpleName().equals("BalanceAnalyticsCard")) {
                                boolean isInsta = isPackageInstalled("com.selberio.riba.ui", context.getPackageManager());
                                if (isInsta)
                                    installedPackageList.add(Class.forName(jsonArray.getString(i)).getSimpleName());
                            } else
                                installedPackageList.add(Class.forName(jsonArray.getString(i)).getSimpleName());
                        }

                        for (int i = 0; i < cardsInfoList.size(); i++) {
                            readFromPref.add(cardsInfoList.get(i).getName());
                        }

                        Collections.sort(installedPackageList);
                        Collections.sort(readFromPref);

                        isChangedCards = !installedPackageList.equals(readFromPref);
                    }

                    // Because && binds tighter than ||, this rebuilds from config when RESET is
                    // true, when the saved list is null or empty and no views exist yet, or when
                    // the card set changed.
                    if ((cardsConfig.has("RESET") && cardsConfig.getBoolean("RESET")) || (cardsInfoList == null || cardsInfoList.size() == 0) && containerList.size() == 0 || isChangedCards) {
                        // Each new CardItem takes its config index as its sequence, so a skipped
                        // card leaves a gap: if index 2 is skipped, the saved sequences are 0, 1,
                        // 3.
                        cardsInfoList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String packageName = jsonArray.getString(i);
                            Class cls = Class.forName(packageName);
                            Log.d(TAG, packageName);
                            if (cls.getSimpleName().equals("BalanceAnalyticsCard") && !isPackageInstalled("com.selberio.riba.ui", context.getPackageManager()))
                                continue;

                            // A card not seen before is constructed; a known one is only re-added
                            // at its new position, without another updateContent call.
                            if (!containerList.containsKey(cls.getSimpleName())) {
                                cardsInfoList.add(new CardItem(packageName, i, cls.getSimpleName()));
                                // Every card class must have a public constructor taking a single
                                // Context, or newInstance fails and the rebuild stops in the outer
                                // catch.
                                View view = (View) cls.getConstructor(Context.class).newInstance(context);
                                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                                // Parent and context provider are set before the first
                                // updateContent call below.
                                if (view instanceof MinusOneWidget) {
                                    ((MinusOneWidget) view).setParent(MinusOneView.this);
                                    ((MinusOneWidget) view).setContextProvider(contextProvider);
                                }

                                container.addView(view);
                                containerList.put(cls.getSimpleName(), view);
                                if (view instanceof BaseGioneeCardView) {
                                    cardsAdded.add((BaseGioneeCardView) view);
                                }
                                // When the slot database already holds audio card data, the audio
                                // card is filled from it instead of being asked to update. The
                                // cast to MinusOneWidget in both branches means every configured
                                // card must implement that interface.
                                if (packageName.equals("com.selberio.minusone.ui.cards.AudioStoriesCard")) {
                                    Log.d("AudioCardObj", " disabling AudioCard refresh ");
                                    audioStoriesCard = (AudioStoriesCard) view;
                                    SlotDbHelper slotDBHelper = SlotDbHelper.getInstance(contextProvider.getSecondaryContext());
                                    if (!slotDBHelper.isAudioCardPresent()) {
                                        ((MinusOneWidget) view).updateContent(isSelected, false);
                                    } else {
                                        ((AudioStoriesCard) audioStoriesCard).populateUI(slotDBHelper.getFromDB());
                                    }
                                } else {
                                    ((MinusOneWidget) view).updateContent(isSelected, false);
                                }
                                if (packageName.equals("com.selberio.minusone.ui.cards.CricketScoreCard")) {
                                    cricketScoreCard = (CricketScoreCard) view;
                                }
                                if (packageName.equals("com.selberio.minusone.ui.cards.CricketCard")) {
                                    criczoneCard = (CricketCard) view;
                                }

                                if (packageName.equals("com.selberio.minusone.ui.cards.NewsCard")) {
                                    newsCard = (NewsCard) view;
                                }


                                if (packageName.equals("com.selberio.minusone.ui.cards.HoroscopeCard")) {
                                    horoscopeCard = (HoroscopeCard) view;
                                }
                            } else {
                                cardsInfoList.add(new CardItem(packageName, i, cls.getSimpleName()));
                                container.addView(containerList.get(cls.getSimpleName()));
                            }
                        }
                    } else {
                        // The saved list is put back into sequence order, and fresh views are
                        // built for every entry, overwriting any entries of the same name in
                        // containerList.
                        Collections.sort(cardsInfoList, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareSequence((CardItem) o1, (CardItem) o2);
                            }

                            public int compareSequence(CardItem lhs, CardItem rhs) {
                                return lhs.getSequence().compareTo(rhs.getSequence());
                            }
                        });

                        Log.d(TAG, "Error Inflating" + cardsInfoList.toString());

                        for (int i = 0; i < cardsInfoList.size(); i++) {
                            String packageName = cardsInfoList.get(i).getPackageName();

                            Class cls = Class.forName(packageName);
                            View view = (View) cls.getConstructor(Context.class).newInstance(context);
                            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                            if (view instanceof MinusOneWidget) {
                                ((MinusOneWidget) view).setContextProvider(contextProvider);
                                ((MinusOneWidget) view).setParent(MinusOneView.this);
                            }
                            audioStoriesCard = null;
                            // The container was emptied above and views are added in order, so
                            // index i equals the current child count.
                            container.addView(view, i);
                            containerList.put(cls.getSimpleName(), view);

                            if (view instanceof BaseGioneeCardView) {
                                cardsAdded.add((BaseGioneeCardView) view);
                            }
                            if (packageName.equals("com.selberio.minusone.ui.cards.AudioStoriesCard")) {
                                Log.d("AudioCardObj", " disabling AudioCard refresh ");
                                audioStoriesCard = (AudioStoriesCard) containerList.get(cls.getSimpleName());
                                SlotDbHelper slotDBHelper = SlotDbHelper.getInstance(contextProvider.getSecondaryContext());
                                if (!slotDBHelper.isAudioCardPresent()) {
                                    ((MinusOneWidget) containerList.get(cls.getSimpleName())).updateContent(isSelected, false);
                                } else {
                                    ((AudioStoriesCard) audioStoriesCard).populateUI(slotDBHelper.getFromDB());
                                }
                            } else {
                                ((MinusOneWidget) containerList.get(cls.getSimpleName())).updateContent(isSelected, false);
                            }

                            if (packageName.equals("com.selberio.minusone.ui.cards.CricketScoreCard")) {
                                cricketScoreCard = (CricketScoreCard) view;
                            }
                            if (packageName.equals("com.selberio.minusone.ui.cards.CricketCard")) {
                                criczoneCard = (CricketCard) view;
                            }
                            if (packageName.equals("com.selberio.minusone.ui.cards.NewsCard")) {
                                newsCard = (NewsCard) view;
                            }
                            if (packageName.equals("com.selberio.minusone.ui.cards.HoroscopeCard")) {
                                horoscopeCard = (HoroscopeCard) view;
                                Log.e(TAG, "onSuccess: horoscope card assigned");
                            }
                        }
                    }
                    // Saves the list used for this build, either the new config order or the
                    // sorted saved order, for the next call to compare against. If anything above
                    // threw, this line is skipped and the earlier saved list stays.
                    prefs.saveString("_CARD_ITEMS", REST.getGson().toJson(cardsInfoList));

                } catch (Exception e) {
                    Log.e(TAG, "Error Inflating", e);
                }

                // Stores the search endpoint only when it is non-empty; a missing key throws and
                // is printed. This registration repeats each time the cards config is delivered.
                contextProvider.registerConfig("search", new ConfigService.ConfigResultCallback() {
                    @Override
                    public void onResult(JSONObject result) {
                        try {
                            String endpoint = result.getString("endpoint");
                            if (endpoint != null && !endpoint.equals(""))
                                PreferenceStore.getInstance(getContext()).storeString(AppConstants.endpointKey, endpoint);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // A second config section is handled the same way as the search endpoint, stored
                // under AppConstants.gamezopKey.
                contextProvider.registerConfig("gamezop", new ConfigService.ConfigResultCallback() {
                    @Override
                    public void onResult(JSONObject result) {
                        try {
                            String endpoint = result.getString("endpoint");
                            if (endpoint != null && !endpoint.equals(""))
                                PreferenceStore.getInstance(getContext()).storeString(AppConstants.gamezopKey, endpoint);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Copies each of the two boolean flags into preferences only when the config
                // contains it, so an absent key leaves the stored value as it was.
                contextProvider.registerConfig("mobitech", new ConfigService.ConfigResultCallback() {
                    @Override
                    public void onResult(JSONObject newCardConfig) {
                        try {
                            Log.e(TAG, "onSuccess: mobitech " + newCardConfig);

                            if (newCardConfig.has("show_new_card"))
                                prefs.setBoolean("show_new_card", newCardConfig.getBoolean("show_new_card"));

                            if (newCardConfig.has("show_within_new"))
                                prefs.setBoolean("show_within_new", newCardConfig.getBoolean("show_within_new"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Runs after the cards exist so the listeners see a filled container;
                // setOnTouchListener and setOnScrollChangeListener replace any earlier listener,
                // so repeated deliveries do not stack them.
                initialize();
                Log.d(TAG, "MinusOneView onSuccess: ");
                // Right after a build the cricket cards get their short refresh intervals (10 s
                // and 20 s).
                updateCricketScoreCard(true, false);
                Log.e(TAG, String.valueOf(cardsConfig));
            }
        });

        // Hands the context provider to widgets already in the container, such as views kept from
        // an earlier build.
        for (int i = 0; i < container.getChildCount(); ++i) {
            View view = container.getChildAt(i);
            if (view instanceof MinusOneWidget) {
                ((MinusOneWidget) view).setContextProvider(contextProvider);
            }
        }

        if (scrollToZeroIndex) {
            scrollContainer.fullScroll(FOCUS_UP);
        }
    }

    @SuppressLint("HardwareIds")
    private void preInflateLayout() {
        // Converted once here for the exposure checks.
        marginTop = Utility.convertDpToPixel(6, contextProvider.getPrimaryContext());

        // Stays empty without the READ_PHONE_STATE permission or when reading throws
        // SecurityException, which leads to the ANDROID_ID fallback below.
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager) contextProvider.getPrimaryContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (ActivityCompat.checkSelfPermission(contextProvider.getPrimaryContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The IMEI is read only with READ_PHONE_STATE granted, from slot 0 on Android O
                    // and later. Without it, if it is empty, or where the platform refuses it to
                    // apps (Android 10 on), ANDROID_ID is used instead.
                    imei = telephonyManager.getImei(0);
                } else {
                    imei = telephonyManager.getDeviceId();
                }
            }
        } catch (SecurityException e) {
            Log.d(TAG, "preInflateLayout: no IMEI", e);
        }

        if (imei == null || imei.isEmpty()) {
            imei = Settings.Secure.getString(contextProvider.getPrimaryContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        Log.d(TAG, "preInflateLayout: setting IMEI: " + imei);

        // The identifier chosen above is stored globally; the MD5 below is always taken from
        // ANDROID_ID, whichever identifier was chosen.
        Constants.fallbackId = imei;
        try {
            Constants.generateMd5(Settings.Secure.getString(contextProvider.getPrimaryContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            Log.d(TAG, "UniqueID :" + Constants.getMd5Hash());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The activity is started only when no running process has exactly the primary package's
        // name. NEW_TASK is needed because startActivity is called from a non-activity context.
        if (!isAppRunning(contextProvider.getSecondaryContext(), contextProvider.getPrimaryContext().getPackageName())) {
            Intent silentStartIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("indus://daily/silent_start"));
            silentStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                contextProvider.getSecondaryContext().startActivity(silentStartIntent);
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "preInflateLayout: nothing handles the silent start", e);
            }
        }
        // Started before the image loaders so the service connection is already in progress when
        // the cards first update.
        bindServices();

        ImageLoaderHelper.init(contextProvider.getSecondaryContext());


        try {
            // Picasso allows its singleton to be set only once per process and throws otherwise; a
            // second view built in the same process ends up in this catch and keeps the first
            // instance.
            Picasso.setSingletonInstance(new Picasso.Builder(contextProvider.getSecondaryContext()).downloader(new OkHttpDownloader(PicassoUtils.getClient(contextProvider.getPrimaryContext()))).build());
        } catch (Exception e) {
            Log.d(TAG, "Picasso instantiation failed", e);
        }
    }

    private void initialize() {
        // Returning false leaves the touch to the scroll view; on finger lift it starts the check
        // that later calls onScrollStopped.
        scrollContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    scrollContainer.startScrollCheck();
                return false;
            }
        });

        // When scrolling settles, visibility events are sent and the cricket intervals are
        // recomputed from the final position.
        scrollContainer.setOnScrollStoppedListener(new CustomScrollView.OnScrollStoppedListener() {

            @Override
            public void onScrollStopped() {
                Log.d(TAG, "onScrollStopped: ");
                updateCards();
                updateCricketScoreCard(false, false);
            }
        });

        // setOnScrollChangeListener exists on View only from API 23, so older devices get only the
        // stop-based updates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollContainer.setOnScrollChangeListener(new OnScrollChangeListener() {
                // direction holds the last logged scroll direction (0 before any); skipCounter
                // throttles work while scrolling in the same direction.
                int direction = 0;
                int skipCounter = 5;

                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The product is non-positive on the first event, when the direction reverses,
                    // or when there was no movement. Moving down by 8 px with direction 1 gives 8,
                    // so the else branch runs: the counter goes 5 to 0 over five skipped events
                    // and the sixth falls through, so updates run on every sixth event in one
                    // direction.
                    if ((scrollY - oldScrollY) * direction <= 0) {// scroll changed
                        int tempDirection = scrollY > oldScrollY ? 1 : -1;
                        if (direction != tempDirection) {
                            try {
                                if (youJuService == null) bindServices();
                                if (tempDirection == 1) youJuService.logScrollDown();
                                else youJuService.logScrollUp();
                                // direction changes only after the log call returns, so if logging
                                // throws, the next event tries to log the same change again.
                                direction = tempDirection;
                            } catch (Exception e) {
                                Log.e(TAG, "Logging Exception", e);
                            }
                        }
                    } else {
                        if (skipCounter-- > 0) return;
                    }
                    skipCounter = 5;

                    updateCards();
                    // The visible window is the scroll offset plus the scroll view's height.
                    computeExposeEvents(scrollY, scrollY + scrollContainer.getHeight());
                }
            });
        }
    }

    /**
     * A bound pair (x > top) ^ (x > bottom) is true exactly when top < x <= bottom. With top 0 and
     * bottom 1000, a card whose top is 906 and height is 100 gives a bottom of 1006 and a middle
     * of 956: the top and middle checks pass, so it counts as exposed; with height 400 the middle
     * is 1106 and it does not.
     */
    private void computeExposeEvents(int top, int bottom) {
        try {
            for (int i = 0; i < container.getChildCount(); ++i) {
                View childItem = container.getChildAt(i);
                if (!(childItem instanceof MinusOneWidget)) continue;
                if (childItem.getVisibility() != VISIBLE) continue;

                int cardTop = childItem.getTop() + marginTop;
                int cardBottom = cardTop + childItem.getHeight();
                int cardMiddle = (cardBottom + cardTop) / 2;

                boolean topBoundaryCheck = (cardTop > top) ^ (cardTop > bottom);
                boolean bottomBoundaryCheck = (cardBottom > top) ^ (cardBottom > bottom);
                boolean middleCheck = (cardMiddle > top) ^ (cardMiddle > bottom);

                // card is exposed when its middle and its top or bottom edge lie within the visible range
                if ((topBoundaryCheck && middleCheck) || (bottomBoundaryCheck && middleCheck)) {

                    boolean isFirstTimeExpose;
                    // The value returned by setExposed(true) decides whether to log, so only the
                    // calls where it returns true reach the service.
                    if ((isFirstTimeExpose = ((MinusOneWidget) childItem).setExposed(true))) {
                        if (isFirstTimeExpose) { // is card expose is first time
                            try {
                                // Binding completes later, so on this pass the service can still
                                // be null and the log is skipped.
                                if (youJuService == null) bindServices();
                                if (youJuService != null)
                                    youJuService.logCardExpose(((MinusOneWidget) childItem).getSimpleName());
                            } catch (Exception e) {
                                Log.e(TAG, "Logging Exception", e);
                            }
                        }
                    }
                    // Exposed cards skip the setExposed(false) call that follows for every other
                    // visible widget.
                    continue;
                }
                ((MinusOneWidget) childItem).setExposed(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Binds only while the service reference is null; onServiceConnected fills it later.
     * contextProvider.bind() runs on every call, whether or not a bind was started here.
     */
    void bindServices() {
        try {
            if (youJuService == null) {
                Intent youJuIntent = new Intent(contextProvider.getPrimaryContext(), YouJuService.class);
                youJuIntent.setAction(IYouJuService.class.getName());
                contextProvider.getPrimaryContext().bindService(youJuIntent, youJuServiceConnection, Context.BIND_AUTO_CREATE);

                Log.e(TAG, "Binding YouJuService");
            }
        } catch (Exception e) {
            Log.e(TAG, "YouJuBind Failed", e);
        }
        contextProvider.bind();
    }

    /**
     * Passes false as the second argument to every widget, the same value the minute loop passes
     * only on a card's refresh minute.
     */
    public void refreshCards() {
        for (int position = 0; position < container.getChildCount(); ++position) {
            View view = container.getChildAt(position);
            if (view instanceof MinusOneWidget) {
                ((MinusOneWidget) view).updateContent(isSelected, false);
            }
        }
    }

    /**
     * The receiver is registered on the secondary context, and isRegistered is set only when that
     * succeeds. resetTimer either starts the minute loop or, once it is running, refreshes all
     * cards.
     */
    @Override
    public void onCreate() {
        try {
            contextProvider.getSecondaryContext().registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            isRegistered = true;
        } catch (Exception e) {
            //Ignore
        }
        resetTimer();
        if (!Constants.isTestMode()) {
            try {
                RibaManager.initialize(contextProvider.getPrimaryContext(), "");
            } catch (ConnectionFailure connectionFailure) {
                Log.d("IndusRIBA", "Connection Failed");
                connectionFailure.printStackTrace();
            }
        }
    }

    /**
     * Recomputes the cricket intervals from the current visibility; the resume is logged only if
     * the service is already bound.
     */
    @Override
    public void onResume() {
        Log.i(TAG, "onResume: ");
        updateCricketScoreCard(false, false);
        try {
            if (youJuService == null) bindServices();
            if (youJuService != null) youJuService.logResume();
        } catch (Exception e) {
            Log.e(TAG, "Logging Exception", e);
        }
    }

    /**
     * Passing true as the second argument gives both cricket cards the 30-minute interval. When
     * the service is null this call only starts binding, so the pause is not logged.
     */
    @Override
    public void onPause() {
        Log.i(TAG, "onPause: ");
        updateCricketScoreCard(false, true);

        try {
            if (youJuService == null) bindServices();
            else youJuService.logPause();

            // Without a stored audio card reference, any card in cardsAdded named "AUDIO_STORIES",
            // ignoring case, has its popup dismissed instead.
            if (audioStoriesCard != null) {
                if (((AudioStoriesCard) audioStoriesCard).getPopup() != null) {
                    ((AudioStoriesCard) audioStoriesCard).getPopup().dismiss();
                }
            } else {
                for (int i = 0; i < cardsAdded.size(); i++) {
                    if (cardsAdded.get(i).getSimpleName().equalsIgnoreCase("AUDIO_STORIES")) {
                        AudioStoriesCard audioStoriesCard = (AudioStoriesCard) cardsAdded.get(i);
                        if (audioStoriesCard.getPopup() != null) audioStoriesCard.getPopup().dismiss();
                    }
                }
            }
            if (horoscopeCard != null) horoscopeCard.dismissLanguagePopup();
        } catch (Exception e) {
            Log.e(TAG, "Logging Exception", e);
        }
    }

    /**
     * Setting stopLooper does not cancel the tick already posted; it runs once more, increments
     * the counter, and returns without posting another.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "minusone view destroyed");
        stopLooper = true;
        try {
            // The audio player is a static field of the card class, so it is stopped whichever
            // card instance started it.
            if (AudioStoriesCard.player != null) {
                AudioStoriesCard.player.stop();
            }
            try {
                if (networkChangeReceiver != null) {
                    if (isRegistered)
                        contextProvider.getSecondaryContext().unregisterReceiver(networkChangeReceiver);
                }
            } catch (Exception e) {
                Log.e(TAG, "Unregistering Failed", e);
            }

            // Any exception from here on, for example from unbindService, jumps to the outer catch
            // and skips the steps after it.
            contextProvider.getPrimaryContext().unbindService(youJuServiceConnection);
            contextProvider.unbind();
        } catch (Exception e) {
            Log.e(TAG, "Unregister Failed", e);
        }
        // Cleared even if unregistering failed, so a later onDestroy does not try again.
        isRegistered = false;
        if (!Constants.isTestMode())
            RibaManager.unbind(contextProvider.getSecondaryContext());
    }

    /**
     * Called from onCreate; resets the minute count that the cards' refresh intervals are measured
     * against.
     */
    private void resetTimer() {
        minuteCounter = 0;
        if (!isHandlerInitialized) {
            isHandlerInitialized = true;
            updateCardsPeriodically();
        } else
            refreshCards();
    }

    long minuteCounter = 0;

    /**
     * Each tick posts the next one first, with a delay that lands on the next whole wall-clock
     * minute: at a remainder of 45000 ms the delay is 15000 ms. Then every widget is updated.
     */
    private void updateCardsPeriodically() {
        if (stopLooper) return;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ++minuteCounter;
                updateCardsPeriodically();
            }
        }, 60000 - (System.currentTimeMillis() % 60000));
        Log.e(TAG, "updateCardsPeriodically: delay time in milli" + String.valueOf(60000 - (System.currentTimeMillis() % 60000)));
        for (int position = 0; position < container.getChildCount(); ++position) {
            View view = container.getChildAt(position);
            if (view instanceof MinusOneWidget) {
                Log.d(TAG, "updateCardsPeriodically: " + view.getClass().getName());
                ((MinusOneWidget) view).updateContent(isSelected, minuteCounter % ((MinusOneWidget) view).getRefreshInterval(isSelected) != 0);
            }
        }

        // From minute 1441 on, a daily-active event is logged; the counter resets only if logging
        // succeeds, so a failure retries on each later tick.
        if (minuteCounter > 24 * 60) {
            try {
                if (youJuService == null) bindServices();
                youJuService.logDailyActive();
                minuteCounter = 0;
            } catch (Exception e) {
                Log.e(TAG, "Logging Exception", e);
            }
        }
    }

    /**
     * The selection flag is stored first because the cricket and exposure logic below read
     * visibility state tied to it.
     */
    @Override
    public void onSelected(boolean isSelected) {
        this.isSelected = isSelected;
        Log.i(TAG, "changedScreen");
        Log.d(TAG, "onSelected: ");
        updateCricketScoreCard(false, false);
        updateHoroscopeData();

        // Engagement time is the span since the last selection: selected at 1000 ms and deselected
        // at 61000 ms logs "60000". A deselection before any selection logs nothing, since
        // startTime is still 0.
        if (isSelected) {
            startTime = System.currentTimeMillis();
        } else if (startTime > 0) {
            timeSpent = System.currentTimeMillis() - startTime;
            Analytics.logEngageTime(contextProvider.getSecondaryContext(), String.valueOf(timeSpent));
        }

        // On leaving the page every visible widget is marked not exposed; on entering, exposure is
        // recomputed for the current scroll window.
        if (!isSelected) {
            for (int i = 0; i < container.getChildCount(); ++i) {
                View childItem = container.getChildAt(i);
                if (!(childItem instanceof MinusOneWidget)) continue;
                if (childItem.getVisibility() != VISIBLE) continue;
                ((MinusOneWidget) childItem).setExposed(false);
            }
        } else {
            computeExposeEvents(scrollContainer.getScrollY(), scrollContainer.getScrollY() + scrollContainer.getHeight());
        }

        // In test mode each selection opens the permission check activity in a cleared new task
        // without animation.
        if (Constants.isTestMode()) {
            if (isSelected) {
                Intent PermissionIntent = new Intent(contextProvider.getPrimaryContext(), PermissionCheckActivity.class);
                PermissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PermissionIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                contextProvider.getPrimaryContext().startActivity(PermissionIntent);
            }
        }
    }

    private void updateHoroscopeData() {
        if (horoscopeCard != null) {
            horoscopeCard.refresh();
        }
    }

    /**
     * Reads the platform's internal navigation bar height by reflection only when the bar is
     * visible. Any failure leaves the height 0, which removes the bottom margin. The cast requires
     * the scroll container to sit in a FrameLayout.
     */
    @Override
    @SuppressLint("PrivateApi")
    public void onNavigationStateChange(boolean isVisible) {
        int height = 0;
        if (isVisible) {
            try {
                int resourceId = Integer.parseInt(Class.forName("com.android.internal.R$dimen").newInstance().getClass().getField("navigation_bar_height").get(null).toString());
                height = contextProvider.getSecondaryContext().getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                Log.d("YourPageUtils", e.toString());
            }
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollContainer.getLayoutParams();
        layoutParams.bottomMargin = height;
        scrollContainer.setLayoutParams(layoutParams);
        scrollContainer.invalidate();
    }

    @Override
    public void setSearchListener(Object searchListener) {
        contextProvider.setTarget(searchListener);
    }

    /**
     * Needs an exact process-name match, so a process named "pkg:remote" does not count as "pkg"
     * running; a null ActivityManager or process list returns false.
     */
    public static boolean isAppRunning(final Context context, final String packageName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            if (procInfos != null) {
                for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                    if (processInfo.processName.equals(packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // setPackage limits the activation broadcast to receivers in the primary context's own
        // package; onDetachedFromWindow sends the matching deactivation.
        contextProvider.getPrimaryContext().sendBroadcast(new Intent("com.selberio.minusone.ACTIVATED").setPackage(contextProvider.getPrimaryContext().getPackageName()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        contextProvider.getPrimaryContext().sendBroadcast(new Intent("com.selberio.minusone.DEACTIVATED").setPackage(contextProvider.getPrimaryContext().getPackageName()));
    }

    // Fetches whether the cricket card is enabled
    private void getstatus() {
        // Calls the status endpoint only when a network is available; a failed call or an
        // unsuccessful response leaves isCricketCard unchanged.
        if (Utility.isNetworkAvailable(contextProvider.getPrimaryContext())) {
            Network.flickstreeApi.getStatus().enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {

                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            Log.d("CardStatus", jsonObject.toString());
                            if (jsonObject.has("status") && jsonObject.get("status").toString().equalsIgnoreCase("yes")) {
                                isCricketCard = true;
                            } else {
                                isCricketCard = false;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        }

    }

    /**
     * The first flag wins over the second. Quick refresh gives the score card 10 s and the other
     * cricket card 20 s; otherwise the second flag gives both 30 minutes; with neither, each card
     * gets its short interval only while isMostlyVisible is true.
     */
    private void updateCricketScoreCard(boolean isQuickRefresh, boolean isForeground) {
        if (cricketScoreCard != null) {
            if (isQuickRefresh) {
                Log.d(TAG, "MinusOneView quickrefresh ");
                cricketScoreCard.setRefreshInterval(1000L * 10);
            } else if (isForeground) {
                Log.d(TAG, "MinusOneView laterrefresh ");
                cricketScoreCard.setRefreshInterval(1000L * 60 * 30);
                Log.d(TAG, "MinusOneView laterrefresh 1 ");
            } else if (cricketScoreCard.isMostlyVisible()) {
                Log.d(TAG, "MinusOneView  visible: ");
                cricketScoreCard.setRefreshInterval(1000L * 10);
            } else {
                Log.d(TAG, "MinusOneView  notvisible : ");
                cricketScoreCard.setRefreshInterval(1000L * 60 * 30);
            }
        }

        if (criczoneCard != null) {
            if (isQuickRefresh) {
                Log.d(TAG, "MinusOneView quickrefresh ");
                criczoneCard.setRefreshInterval(1000L * 20);
            } else if (isForeground) {
                Log.d(TAG, "MinusOneView laterrefresh ");
                criczoneCard.setRefreshInterval(1000L * 60 * 30);
                Log.d(TAG, "MinusOneView laterrefresh 1 ");
            } else if (criczoneCard.isMostlyVisible()) {
                Log.d(TAG, "MinusOneView  visible: ");
                Log.d("CricketCard", "MinusOneView  visible: ");
                // The second cricket card also needs to be VISIBLE to get the 20 s interval; a
                // hidden card stays at 30 minutes.
                if (criczoneCard.getVisibility() == VISIBLE) {
                    criczoneCard.setRefreshInterval(1000L * 20);
                } else {
                    criczoneCard.setRefreshInterval(1000L * 60 * 30);
                }

            } else {
                Log.d(TAG, "MinusOneView  notvisible : ");
                criczoneCard.setRefreshInterval(1000L * 60 * 30);
            }
        }
    }

    /**
     * A null or non-positive slot is stored as 0, so a slot of -3 becomes 0.
     */
    public void intentAction(String action, String cardName, Integer slot) {
        intentAction = action;
        intentCardName = cardName;
        intentSlot = (slot != null && slot > 0) ? slot : 0;
    }

    /**
     * The card name is later compared with each card's name ignoring case in showVisible.
     */
    public void intentAction(String action, String cardName, String slotDetails) {
        intentAction = action;
        intentCardName = cardName;
        // This overload leaves intentSlot as it was.
        intentSlotDetails = slotDetails;
    }

    /**
     * getLocalVisibleRect overwrites the hit rect and returns false when the view is entirely
     * off-screen, so the scroll happens only then. A view at relative top 2000 under a scroll view
     * at 100 scrolls to 1780, leaving 120 px above it.
     */
    public void scrollToView(final CustomScrollView scrollViewParent, final View view) {

        // Get deepChild Offset
        Rect childOffset = new Rect();
        scrollViewParent.getHitRect(childOffset);

        // Get offset within device window
        if (!view.getLocalVisibleRect(childOffset)) {

            int relativeScrollTop = getRelativeTop(view) - getRelativeTop(scrollViewParent);

            // Finally scroll to that item
            scrollViewParent.smoothScrollTo(0, relativeScrollTop - 120);
        }

        view.requestFocus();
        // Clears the pending action so later calls to showVisible do nothing. intentSlotDetails is
        // not cleared.
        intentAction = "";
        intentCardName = "";
        intentSlot = 0;
    }

    /**
     * Sums getTop values up to the root: a view at top 50 in a container at top 300 directly under
     * the root gives 350. A view with no parent returns its id.
     */
    public static int getRelativeTop(View myView) {
        if (myView.getParent() == null)
            return myView.getId();
        else if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    /**
     * Each matched action posts its scroll with a new Handler on the calling thread. The pending
     * action is cleared only when scrollToView runs, so calls within those 2 s still see it.
     */
    public void showVisible(final BaseGioneeCardView baseGioneeCardView) {

        // The card name is matched to intentCardName ignoring case. The scroll runs 2 s later, but
        // the card's own callback runs at once.
        if (baseGioneeCardView.getName().equalsIgnoreCase(intentCardName)) {
            if (intentAction.equals("com.selberio.minusone.SCROLL_TO_CARD")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToView(scrollContainer, baseGioneeCardView);
                    }
                }, 2000);
            } else if (intentAction.equals("com.selberio.minusone.VIEW_MORE")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToView(scrollContainer, baseGioneeCardView);
                    }
                }, 2000);
                baseGioneeCardView.onHidden();
            } else if (intentAction.equalsIgnoreCase("com.selberio.minusone.DETAILS")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToView(scrollContainer, baseGioneeCardView);
                    }
                }, 2000);
                baseGioneeCardView.onItemTap();
            } else if (intentAction.equalsIgnoreCase("com.selberio.minusone.OPEN_CARD_SLOT")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToView(scrollContainer, baseGioneeCardView);
                    }
                }, 2000);
                baseGioneeCardView.onVisibleCountChanged(intentSlot);
            } else if (intentAction.equalsIgnoreCase("com.selberio.minusone.OPEN_CARD_SLOT_DETAILS")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToView(scrollContainer, baseGioneeCardView);
                    }
                }, 2000);
                baseGioneeCardView.onTitleChanged(intentSlotDetails);
            }
        } else if (baseGioneeCardView.getName().equalsIgnoreCase("NewsCard") && intentAction.equalsIgnoreCase("com.selberio.minusone.NEWS_ARTICLE")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToView(scrollContainer, baseGioneeCardView);
                }
            }, 2000);
            newsCard.onVisibleCountChanged(intentSlot);
        }
    }

    /**
     * Called after scrolling stops and on throttled scroll events; each widget reports visibility
     * with a 90 threshold, and cards that are not content cards fail that cast silently.
     */
    private void updateCards() {
        for (int position = 0; position < container.getChildCount(); ++position) {
            View view = container.getChildAt(position);
            if (view instanceof MinusOneWidget) {
                try {
                    ((ContentCard) view).checkVisibility(view, 90);
                } catch (Exception e) {
                }
                try {
                    // Search and weather cards use their own visibility methods; every other
                    // widget is treated as a base card view.
                    if (view instanceof SearchCard)
                        ((SearchCard) view).sendVisibilityEvents(view);
                    else if (view instanceof WeatherCard)
                        ((WeatherCard) view).trackVisibility(view);
                    else
                        ((BaseGioneeCardView) view).trackVisibility(view);
                } catch (Exception e) {
                    Log.d(TAG, "updateCards: error : " + e.getMessage());
                }
            }
        }
    }

    /**
     * Fetches the advertising id off the main thread, as the Play services client requires. If the
     * lookup fails, idInfo stays null, the save below throws and is printed, and advertId keeps
     * its earlier value.
     */
    AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
        @Override
        protected String doInBackground(Void... params) {
            AdvertisingIdClient.Info idInfo = null;
            Log.i("AdvertIDInfo", "Started");
            try {
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(contextProvider.getPrimaryContext());
                Log.i("AdvertIDInfo", "" + idInfo);

            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                advertId = idInfo.getId();
                // The same id is saved both as "UserId" and as the advertising id, which keeps the
                // constructor from starting this fetch again.
                PreferenceStore.getInstance(contextProvider.getPrimaryContext()).setStringValue("UserId", advertId);
                PreferenceStore.getInstance(contextProvider.getPrimaryContext()).setUserAdvertId(advertId);
                Log.i("AdvertIDTry", "" + advertId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return advertId;
        }

        @Override
        protected void onPostExecute(String advertId) {
            onAdvertIdFetched(advertId);
        }

        protected void onAdvertIdFetched(String advertId) {

        }
    };

}
