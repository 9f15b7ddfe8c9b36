/*
 * Shows at most one ad at a time in the last row of an app grid, using a single container view
 * that each load clears and refills. insertAd accepts a record only while the slot is empty and
 * the last row's holder is an ad holder. It tears down the previous ad, builds content with
 * loadBanner and hands it to that holder. loadBanner branches on the record's author string:
 * network banner views, native ads shared across every slot's container through the static
 * AdViewStore and AppnextAdStore maps, or a house layout whose tagged views open tracking links.
 * Load failures and clicks lead to removeAd plus logSlotView, which asks AdCache2 to load a
 * replacement.
 */
package app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.aerserv.sdk.AerServBanner;
import com.aerserv.sdk.AerServEvent;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.appnext.nativeads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenreren.launcher.AllAppsPagedView;
import com.zenreren.launcher.Launcher;
import com.zenreren.launcher.Workspace;
import com.zenreren.launcher.allapps.AllAppsRecyclerView;
import com.zalteza.zapr.bannersdk.ZaprBannerAd;
import com.zalteza.zapr.bannersdk.ZaprBannerAdEventListener;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * One-capacity ad slot; its container's tag points back to the instance, so code that holds only a
 * container in the shared maps can reach the owning slot's adapter and removeAd.
 */
public class BannerAdSlot extends AppSlotManager{

    /**
     * Set to true when an ADMOB_ADVANCE ad is clicked; static, so it is shared by every slot, and
     * nothing in this class resets it.
     */
    public static boolean admobClicked = false;
    private static final String logTag = BannerAdSlot.class.getSimpleName();
    /**
     * True while one shared ADMOB_ADVANCE native request is in flight for all slots. The load and
     * failure callbacks clear it, so a slot that registers during a load waits for that load
     * instead of sending another request.
     */
    private static boolean admobAdvanceLoading = false;
    /**
     * Same role as admobAdvanceLoading, for the single shared APPNEXT_NATIVE request.
     */
    private static boolean appnextLoading = false;
    private static boolean loadFlag = false;
    /**
     * The container uses the application context and full width. Its tag is set to this slot,
     * because the shared-load callbacks cast v.getTag() to BannerAdSlot for each registered
     * container.
     */
    public BannerAdSlot(String groupId, AllAppsRecyclerView recyclerView) {
        super(groupId, recyclerView);
        container = new LinearLayout(this.recyclerView.getContext().getApplicationContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setTag(this);
    }
    /**
     * The one view every ad of this slot is drawn into; loadBanner always returns it, and the
     * static native-ad maps use it as this slot's key.
     */
    private View container = null;
    /**
     * Height used only for ZAPR_BANNER views, converted to pixels with the screen's display
     * metrics.
     */
    private int bannerHeightDp = 250;
    /**
     * Set by the ABM_BANNER load callback and reset in destroyAd; read through getAbmLoaded.
     */
    private boolean abmLoaded = false;
    /**
     * Set by the ZAPR_BANNER load callback and reset in destroyAd; read through getZaprLoaded.
     */
    private boolean zaprLoaded = false;
    private String extraId = "";
    private ZaprBannerAd zaprBannerView;
    private com.google.android.gms.ads.AdView abmBannerView;
    private NativeExpressAdView admobExpressView;
    private com.google.android.gms.ads.AdView admobBannerView;
    /**
     * House-ad text views found by loadBanner, passed to the holder's addLayout and cleared in
     * destroyAd for non-network records.
     */
    public List<TextView> textViews = new ArrayList<>();
    /**
     * House-ad image views, filled and cleared the same way as textViews.
     */
    public List<ImageView> imageViews = new ArrayList<>();
    private final List<NativeAppInstallAdView> installViews = new ArrayList<>();
    private AerServBanner aerServBannerView;
    /**
     * Codes already handled by insertAd. A code is added before the holder check, so it stays
     * blocked even when no ad holder was found. It is cleared only by retryAfterDelay or
     * clearRequestedAds.
     */
    HashSet<String> requestedAdIds = new HashSet<>();

    /**
     * Inserts only when the slot is empty, the code is not already shown or requested, and the
     * last laid-out row is an AdViewHolder. The steps run in a fixed order: tear down the old ad,
     * clear the holder, build the container, attach it, refresh, and record the ad.
     */
    @Override
    public void insertAd(final ClientRecord adRecord) {
        // Capacity is one, matching remainingCapacity.
        if (ads.size() < 1) {
            if (findAd(adRecord.getCode()) == null) {
                if (requestedAdIds.contains(adRecord.getCode())) {
                    return;
                }
                Log.e(logTag, "ADS_TESTING: insertAd called for category:" + recyclerView.getGroupId() + "** adId:" + adRecord.getCode());
                requestedAdIds.add(adRecord.getCode());
                // The ad row is the adapter's last position. If that row is not laid out, the
                // lookup returns null and nothing is inserted, although the code is already marked
                // as requested.
                final AppsGridAdapter.ItemViewHolder holder = (AppsGridAdapter.ItemViewHolder) recyclerView.findViewHolderForLayoutPosition(recyclerView.getAdapter().getItemCount() - 1);

                if (holder != null &&  holder instanceof AppsGridAdapter.AdViewHolder) {
                    if (recyclerView.getAdapter() != null) {
                        Log.d("adtrace", "insertAd: viewholder is not null for " + adRecord.getAuthor() + "and slot id : " + adRecord.getPath());
                        // destroyAd runs before loadBanner so the previous network view and
                        // shared-map entries for this author are released before the fields and
                        // container are reused.
                        super.insertAd(adRecord);
                        destroyAd(adRecord);
                        ((AppsGridAdapter.AdViewHolder) holder).removeLayout();
                        View content = loadBanner(adRecord);
                        ((AppsGridAdapter.AdViewHolder) holder).addLayout(adRecord, content, textViews, imageViews);
                        // A full refresh makes the grid rebind the ad row with the new content.
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // Added last, so ads.size() becomes 1 and remainingCapacity drops to 0
                        // only after the content is attached.
                        ads.add(adRecord);
                    }
                }

            }
        }
    }


    @Override
    public int remainingCapacity() {
        // 1 when the slot is empty, 0 once insertAd has added its record.
        return 1 - ads.size();
    }

    @Override
    public void removeAd(String adRecordId) {
        super.removeAd(adRecordId);
        final ClientRecord adRecord = findAd(adRecordId);
        Log.d("BannerAdSlot", "BannerAdSlot removeLayout removeAD");
        if (adRecord != null) {
            ads.remove(adRecord);
            destroyAd(adRecord);
        }
        // Detaches the container by clearing every child of its current parent, not only the
        // container itself.
        if (container.getParent() != null) {
            ((ViewGroup)container.getParent()).removeAllViews();
        }
        // Checks for a null recycler view or adapter because this also runs from delayed and
        // network callbacks.
        if(recyclerView!=null && recyclerView.getAdapter() != null){
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }


    /**
     * Reads a static int field by name through reflection; for a static field, getInt ignores its
     * object argument. Any exception, such as a missing field, is printed and -1 is returned.
     */
    private int getStaticIntField(String name, Class<?> c) {
        try {
            Field f = c.getDeclaredField(name);
            return f.getInt(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Turns a tracking link into a browsable intent. Component and selector are cleared so the
     * link cannot name a specific component. URI grant flags are masked off so the launched
     * activity receives no URI permissions from the link. Parse errors go to the caller.
     */
    private static Intent parseLinkIntent(String link) throws URISyntaxException {
        Intent intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        return intent;
    }

    /**
     * Clears the container and detaches it from any previous parent, fills it according to the
     * record's author, and always returns it. Network views load asynchronously, and their
     * callbacks later call removeAd or retryAfterDelay.
     */
    private View loadBanner(final ClientRecord adRecord){
        Log.d("adtrace", "loadBanner: " + adRecord.getAuthor() + "and slot id : " + adRecord.getPath());
        ((ViewGroup)container).removeAllViews();
        if (container.getParent() != null) {
            ((ViewGroup)container.getParent()).removeAllViews();
        }
        // These authors get a network view; DH_BANNER_FULL, APPNEXT_NATIVE and every other author,
        // including null, take the branches below.
        if (adRecord.getAuthor() != null && (adRecord.getAuthor().equals("ADMOB_ADVANCE") || adRecord.getAuthor().equals("ADMOB_EXPRESS")
                || adRecord.getAuthor().equals("ZAPR_BANNER") || adRecord.getAuthor().equals("ABM_BANNER") ||
                adRecord.getAuthor().equals("ADMOB_BANNER") || adRecord.getAuthor().equals("VMAX_BANNER")
                || adRecord.getAuthor().equals("AERSERV_BANNER")  || adRecord.getAuthor().equals("OUTBRAIN_BANNER"))) {
            // Falls back to Launcher.defaultAdUnitId when the record carries no source.
            String sourceId = Launcher.defaultAdUnitId;
            if(adRecord.getSource() != null){
                sourceId = adRecord.getSource();
            }
            // The AERSERV_BANNER view is inflated from its own layout and refreshes itself
            // automatically. A failure event removes the ad and reports the slot view if the
            // record is visible.
            if(adRecord.getAuthor().equals("AERSERV_BANNER")){
                AerServLoader aerServLoader = new AerServLoader(Workspace.getLauncher(), sourceId);
                AerServLoader.setDebugMode(false);
                aerServLoader.setAutoRefresh(true);
                aerServBannerView = (AerServBanner) Workspace.getLauncher().getLayoutInflater().inflate(R.layout.aerserv_banner, null);
                aerServLoader.setEventListener(new AerServEventListener() {
                    @Override
                    public void onEvent(AerServEvent aerServEvent, List list) {
                        switch (aerServEvent) {
                            case AD_LOADED:
                                Log.e(logTag, "onAerServEvent: loaded");
                                break;
                            case AD_FAILED:
                                Log.e(logTag, "aerserv ad failed:");
                                removeAd(adRecord.getCode());
                                if(adRecord.isVisible()){
                                    logSlotView(adRecord);
                                }
                                break;
                        }
                    }
                });
                aerServBannerView.ˋ(aerServLoader);
                ((ViewGroup)container).addView(aerServBannerView);
            }else if( adRecord.getAuthor().equals("ZAPR_BANNER")) {
                Log.e(logTag, "ADS_TESTING: zapr view added");
                // The ZAPR_BANNER view is full width and bannerHeightDp tall, with its permission
                // requests and location detection turned off.
                zaprBannerView = new ZaprBannerAd(recyclerView.getContext());
                zaprBannerView.setRequestForPermissionsEnabled(false);
                zaprBannerView.setLocationDetectionEnabled(false);
                DisplayMetrics dm = recyclerView.getContext().getResources().getDisplayMetrics();
                zaprBannerView.setLayoutParams(new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(bannerHeightDp, dm)));
                zaprBannerView.setAdUnitId(sourceId);
                zaprBannerView.setBannerAdEventListener(new ZaprBannerAdEventListener() {
                    @Override
                    public void onBannerAdClicked() {
                        // A click schedules retryAfterDelay, which clears the slot one second
                        // later and asks for a fresh ad.
                        retryAfterDelay(adRecord);
                    }

                    @Override
                    public void onFailedToLoadBannerAd(int error, String message){
                        Log.e(logTag, "ADS_TESTING: zapr onFailedToLoadBannerAd:"+ error + " " + message);
                        // Common failure pattern: drop the ad from this slot and, only for a
                        // visible record, call logSlotView so a replacement is requested.
                        removeAd(adRecord.getCode());
                        if(adRecord.isVisible()){
                            logSlotView(adRecord);
                        }
                    }

                    @Override
                    public void onBannerAdLoaded() {
                        zaprLoaded = true;
                    }

                });
                ((ViewGroup)container).addView(zaprBannerView);
            } else if( adRecord.getAuthor().equals("ABM_BANNER")) {
                abmBannerView = new com.google.android.gms.ads.AdView(recyclerView.getContext());
                Log.e(logTag, "ADS_TESTING: andbeyond view added");
                // DeviceInfo2.shouldSample(0.5) chooses between a fixed 320x100 dp LARGE_BANNER
                // and a full-width, horizontally centred 280x150 custom size.
                boolean sample = DeviceInfo2.shouldSample(0.5);
                if(sample) {
                    DisplayMetrics dm = recyclerView.getContext().getResources().getDisplayMetrics();
                    abmBannerView.setLayoutParams(new GridLayoutManager.LayoutParams(DisplayUtils.dpToPx(320f, dm), DisplayUtils.dpToPx(100f, dm)));
                    abmBannerView.setAdSize(AdSize.LARGE_BANNER);
                }else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    abmBannerView.setLayoutParams(layoutParams);
                    abmBannerView.setAdSize(new AdSize(280, 150));
                }
                abmBannerView.setAdUnitId(sourceId);
                abmBannerView.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded(){
                        super.onAdLoaded();
                        // Exposed through getAbmLoaded and reset by destroyAd.
                        abmLoaded = true;
                    }
                    @Override
                    public void onAdFailedToLoad(int error){
                        super.onAdFailedToLoad(error);
                        Log.e(logTag, "ADS_TESTING: andbeyond onFailedToLoadBannerAd:"+ error);
                        removeAd(adRecord.getCode());
                        if(adRecord.isVisible()){
                            logSlotView(adRecord);
                        }
                    }

                    @Override
                    public void onAdClicked(){
                        super.onAdClicked();
                        retryAfterDelay(adRecord);
                    }
                });
                ((ViewGroup)container).addView(abmBannerView);
            }
            else if(adRecord.getAuthor().equals("ADMOB_EXPRESS")){
                // The express view uses the same custom size as the unsampled ABM_BANNER case, and
                // the same click and failure handling as the other network banners.
                admobExpressView = new NativeExpressAdView(recyclerView.getContext());
                admobExpressView.setAdSize(new AdSize(280, 150));
                admobExpressView.setAdUnitId(sourceId);
                admobExpressView.setAdListener(new AdListener(){
                   @Override
                   public void onAdClicked(){
                       Log.d(logTag, "ADS_TESTING: onAdClicked called for admob express");
                       super.onAdClicked();
                       retryAfterDelay(adRecord);
                   }
                    @Override
                    public void onAdOpened(){
                        super.onAdOpened();
                        Log.d(logTag, "ADS_TESTING: onAdOpened called for admob express");
                    }
                   @Override
                   public void onAdFailedToLoad(int error){
                       super.onAdFailedToLoad(error);
                       Log.e(logTag, "ADS_TESTING: express onFailedToLoadBannerAd:"+ error);
                       removeAd(adRecord.getCode());
                       if(adRecord.isVisible()){
                           logSlotView(adRecord);
                       }
                   }
               });
                ((ViewGroup)container).addView(admobExpressView);
            }
            else if(adRecord.getAuthor().equals("ADMOB_ADVANCE")){
                // ADMOB_ADVANCE uses one native ad for every container registered in
                // AdViewStore.nativeAds. A container is registered with a null value. A request
                // starts only if no container holds an ad and none is in flight; otherwise an
                // already loaded ad is copied in.
                AdLoader.Builder builder = new AdLoader.Builder(recyclerView.getContext(), sourceId);
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        // This slot's container is put first, so the loop also visits it. The loop
                        // then only replaces values of keys already present, giving every
                        // registered container the same install ad.
                        AdViewStore.nativeAds.put(container, nativeAppInstallAd);
                        for (final View v : AdViewStore.nativeAds.keySet()) {
                            // Each container gets a fresh install-ad layout with no data set here.
                            // The owning slot's adapter is notified so its row rebinds.
                            NativeAppInstallAdView adView = (NativeAppInstallAdView) Workspace.getLauncher().getLayoutInflater().inflate(R.layout.ad_app_install, null);
                            AdViewStore.nativeAds.put(v, nativeAppInstallAd);
                            ((ViewGroup)v).removeAllViews();
                            ((ViewGroup)v).addView(adView);
                            if(v.getTag()!=null && ((BannerAdSlot)v.getTag()).recyclerView.getAdapter() != null) {
                                ((BannerAdSlot)v.getTag()).recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                        // Cleared before the refresh so a slot inserted afterwards can reuse the
                        // stored ad or start a new load.
                        admobAdvanceLoading = false;
                        if(recyclerView.getAdapter() != null) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                });
                builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        // Mirrors the install-ad callback, using the content-ad layout.
                        AdViewStore.nativeAds.put(container, nativeContentAd);
                        for (final View v : AdViewStore.nativeAds.keySet()) {
                            AdViewStore.nativeAds.put(v, nativeContentAd);
                            ViewGroup adView = (ViewGroup) Workspace.getLauncher().getLayoutInflater().inflate(R.layout.ad_content, null);
                            ((ViewGroup)v).removeAllViews();
                            ((ViewGroup)v).addView(adView);
                            if(v.getTag()!=null && ((BannerAdSlot)v.getTag()).recyclerView.getAdapter() != null) {
                                ((BannerAdSlot)v.getTag()).recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                        admobAdvanceLoading = false;
                        if(recyclerView.getAdapter() != null) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                });
                // Video starts muted, and the AdChoices marker sits in the top-left corner.
                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();
                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .build();
                builder.withNativeAdOptions(adOptions);
                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d(logTag, "ADS_TESTING: Admob advance banner ad failed");
                        super.onAdFailedToLoad(errorCode);
                        Log.e(logTag, "ADS_TESTING: advanced onAdFailedToLoad:"+ errorCode);
                        admobAdvanceLoading = false;
                        // Iterates over a copy because removeAd calls destroyAd, which removes the
                        // container from AdViewStore during the loop. Each registered slot drops
                        // its own record and reports a visible one.
                        for (View v : new ArrayList<>(AdViewStore.nativeAds.keySet())) {
                            ClientRecord record = AdViewStore.viewHolders.get(v);
                            if(record != null){
                                ((BannerAdSlot)v.getTag()).removeAd(record.getCode());
                                if(record.isVisible()){
                                    ((BannerAdSlot)v.getTag()).logSlotView(record);
                                }
                            }
                        }
                        // Both maps are emptied, so the next ADMOB_ADVANCE insert starts from a
                        // clean state and sends a new request.
                        AdViewStore.nativeAds.clear();
                        AdViewStore.viewHolders.clear();
                    }

                    @Override
                    public void onAdClicked(){
                        Log.d(logTag, "ADS_TESTING: Admob advance banner ad clicked");
                        super.onAdClicked();
                        admobClicked = true;
                        retryAfterDelay(adRecord);
                    }
                    @Override
                    public void onAdOpened(){
                        Log.d(logTag, "ADS_TESTING: Admob advance banner ad opened");
                        super.onAdOpened();
                    }
                }).build();
                // The alias is a JSON string array whose entries become request keywords; for
                // example, ["news","sports"] adds two keywords. With no alias, the list stays
                // empty and no keywords are added.
                ArrayList<String> list = new ArrayList<>();
                if(adRecord.getAlias()!=null){
                    String json = adRecord.getAlias();
                    Type type = new TypeToken<List<String>>(){}.getType();
                    list = new Gson().fromJson(json, type);
                }
                AdRequest.Builder adOptions1 = new AdRequest.Builder();
                for(String str: list){
                    adOptions1.addKeyword(str);
                }
                // Registers this container with a null placeholder so the load callback, which
                // fills every key, includes it.
                AdViewStore.nativeAds.put(container, null);
                AdViewStore.viewHolders.put(container, adRecord);
                // allLoaded means no registered container holds an ad yet. For example, with {c1:
                // ad A, c2: null}, it is false, so c2 reuses A. With {c1: null}, and no request in
                // flight, a load starts.
                boolean allLoaded = true;
                for(View v: AdViewStore.nativeAds.keySet()){
                    if(AdViewStore.nativeAds.get(v)!=null){
                        allLoaded = false;
                    }
                }
                if(allLoaded && !admobAdvanceLoading) {
                    admobAdvanceLoading = true;
                    adLoader.loadAd(adOptions1.build());
                }
                else if(!AdViewStore.nativeAds.isEmpty()){
                    // Takes the first non-null ad found in the map's value iteration. If none
                    // exists because a load is in flight, the container keeps its placeholder and
                    // waits for the callback.
                    NativeAd nativeAppAd = null;
                    for (NativeAd nativeAd : AdViewStore.nativeAds.values()) {
                        if (nativeAd != null) {
                            nativeAppAd = nativeAd;
                            break;
                        }
                    }
                    if (nativeAppAd != null) {
                        AdViewStore.nativeAds.put(container, nativeAppAd);
                        AdViewStore.viewHolders.put(container, adRecord);
                        if (nativeAppAd instanceof NativeAppInstallAd) {
                            ViewGroup installView = (ViewGroup) Workspace.getLauncher().getLayoutInflater().inflate(R.layout.ad_app_install, null);
                            ((ViewGroup)container).removeAllViews();
                            ((ViewGroup)container).addView(installView);
                            if(recyclerView.getAdapter() != null) {
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        } else if (nativeAppAd instanceof NativeContentAd) {
                            ViewGroup installView = (ViewGroup) Workspace.getLauncher().getLayoutInflater().inflate(R.layout.ad_content, null);
                            ((ViewGroup)container).removeAllViews();
                            ((ViewGroup)container).addView(installView);
                            if(recyclerView.getAdapter() != null) {
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                    Log.e(logTag,"ADS_TESTING: admobadvance view added");
                }
            }
            else if(adRecord.getAuthor().equals("ADMOB_BANNER")){
                // Built on the application context with the same fixed 320x100 dp LARGE_BANNER
                // size as the sampled ABM_BANNER case.
                admobBannerView = new com.google.android.gms.ads.AdView(LauncherApp.getAppContext());
                admobBannerView.setAdSize(AdSize.LARGE_BANNER);
                DisplayMetrics dm = recyclerView.getContext().getResources().getDisplayMetrics();
                admobBannerView.setLayoutParams(new GridLayoutManager.LayoutParams(DisplayUtils.dpToPx(320f, dm), DisplayUtils.dpToPx(100f, dm)));
                admobBannerView.setAdUnitId(sourceId);
                ((ViewGroup)container).addView(admobBannerView);
                AdRequest adRequest = new AdRequest.Builder().build();
                admobBannerView.loadAd(adRequest);
                admobBannerView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.e(logTag, "onAdsLoaded for AdMOB Banner");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e(logTag, "onAdsFailedToLoad of AdMob Banner with err code : " + errorCode);
                        // Same failure handling as the other network banners; this banner's click
                        // does not trigger a retry.
                        removeAd(adRecord.getCode());
                        if (adRecord.isVisible()) {
                            logSlotView(adRecord);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        Log.d(logTag, "onAdOpened called");
                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdClosed() {

                    }
                });
                ((ViewGroup) container).removeAllViews();
                ((ViewGroup) container).addView(admobBannerView);
            }
        } else if("DH_BANNER_FULL".equals(adRecord.getAuthor())){
            // Full-width house banner. It is clickable only when the record has a title, which
            // becomes the last part of the tracking link.
            Log.e(logTag, "ADS_TESTING: dhbanner view added");
            View dhBannerView = Workspace.getLauncher().getLayoutInflater().inflate(R.layout.dh_banner_full, null, false);
            ((ViewGroup)container).addView(dhBannerView);
            if(adRecord.getTitle() != null) {
                dhBannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = recyclerView.getContext().getApplicationContext();
                        AdCache2 adCache = AdCache2.getInstance(context);
                        // The tracking link is built from the record code, slot path, current time
                        // and title, then parsed into an intent.
                        String link = adCache.buildTrackingUrl(adRecord.getCode(), adRecord.getPath(), System.currentTimeMillis(), adRecord.getTitle());
                        try {
                            long start = System.currentTimeMillis();
                            Intent intent = parseLinkIntent(link);
                            int statusCode = 200;
                            // Status 200 is logged when some activity can handle the intent.
                            // Otherwise the status is 404 and a toast is shown instead of
                            // launching.
                            if (intent.resolveActivity(recyclerView.getContext().getPackageManager()) != null) {
                                recyclerView.getContext().startActivity(intent);
                            } else {
                                statusCode = 404;
                                Toast.makeText(recyclerView.getContext(), R.string.no_app_found, Toast.LENGTH_SHORT).show();
                            }
                            ((AllAppsPagedView) Workspace.getLauncher().getAllAppsPage().getContentView()).setTimeStamp(0L);
                            // The same start time is passed as both timestamps, and there is no
                            // tag id for a whole-banner click.
                            AdCache2.getInstance(recyclerView.getContext().getApplicationContext()).logEvent(adRecord.getCode(), adRecord.getPath(), statusCode, start, start, adRecord.getAuthor(), adRecord.getName(), link, null, adRecord.getExpiry());
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else if("APPNEXT_NATIVE".equals(adRecord.getAuthor())){
            // APPNEXT_NATIVE follows the same shared-ad scheme as ADMOB_ADVANCE, with
            // AppnextAdStore.adsByView holding the loaded ad per container and slotsByView holding
            // each container's record.
            String sourceId = Launcher.defaultAdUnitId;
            if(adRecord.getSource() != null){
                sourceId = adRecord.getSource();
            }
            com.appnext.nativeads.NativeAd nativeAd = new com.appnext.nativeads.NativeAd(recyclerView.getContext(), sourceId);
            nativeAd.setAdListener(new NativeAdListener(){
                @Override public void onAdLoaded(com.appnext.nativeads.NativeAd nativeAd, AppnextAdCreativeType appnextAdCreativeType) {
                    super.onAdLoaded(nativeAd, appnextAdCreativeType);
                    // As with the other shared load, this container is put first, then every
                    // registered container gets the same ad and a fresh layout.
                    AppnextAdStore.adsByView.put(container, nativeAd);
                    for (final View v : AppnextAdStore.adsByView.keySet()) {
                        NativeAdView adView = (NativeAdView) Workspace.getLauncher().getLayoutInflater().inflate(R.layout.ad_appnext, null);
                        AppnextAdStore.adsByView.put(v, nativeAd);
                        ((ViewGroup)v).removeAllViews();
                        ((ViewGroup)v).addView(adView);
                        if(v.getTag()!=null && ((BannerAdSlot)v.getTag()).recyclerView.getAdapter() != null) {
                            ((BannerAdSlot)v.getTag()).recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                    appnextLoading = false;
                    if(recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(final com.appnext.nativeads.NativeAd nativeAd1, AppnextError appnextError) {
                    super.onError(nativeAd1, appnextError);
                    appnextLoading = false;
                    // A copy is iterated because each slot's removeAd reaches destroyAd, which
                    // removes that container from AppnextAdStore during the loop.
                    for (View v : new ArrayList<>(AppnextAdStore.adsByView.keySet())) {
                        ClientRecord record = AppnextAdStore.slotsByView.get(v);
                        if(record != null){
                                ((BannerAdSlot)v.getTag()).removeAd(record.getCode());
                                if(record.isVisible()){
                                    ((BannerAdSlot)v.getTag()).logSlotView(record);
                                }
                            }
                        }
                        AppnextAdStore.adsByView.clear();
                        AppnextAdStore.slotsByView.clear();
                    }

                    @Override
                    public void adImpression(com.appnext.nativeads.NativeAd nativeAd) {
                        super.adImpression(nativeAd);
                    }

                    @Override
                    public void onAdClicked(com.appnext.nativeads.NativeAd nativeAd1) {
                        super.onAdClicked(nativeAd1);
                        // A click clears the slot one second later and requests a fresh ad.
                        retryAfterDelay(adRecord);
                    }
                });
            // Registers a null placeholder so the shared load callback fills this container too.
            AppnextAdStore.adsByView.put(container, null);
            AppnextAdStore.slotsByView.put(container, adRecord);
            // allLoaded is true only while no container holds an ad; with appnextLoading false,
            // that starts one static-only request.
            boolean allLoaded = true;
            for(View v: AppnextAdStore.adsByView.keySet()){
                if(AppnextAdStore.adsByView.get(v)!=null){
                    allLoaded = false;
                }
            }
            if(allLoaded && !appnextLoading) {
                appnextLoading = true;
                nativeAd.loadAd(new NativeAdRequest().setCreativeType(NativeAdRequest.CreativeType.STATIC_ONLY));
            }
            else if(!AppnextAdStore.adsByView.isEmpty()){
                // Reuses the first loaded ad; if a request is still pending, the container waits
                // for onAdLoaded to fill it.
                com.appnext.nativeads.NativeAd nativeAp = null;
                for (com.appnext.nativeads.NativeAd nativeAd1 : AppnextAdStore.adsByView.values()) {
                    if (nativeAd1 != null) {
                        nativeAp = nativeAd1;
                        break;
                    }
                }
                if (nativeAp != null) {
                    AppnextAdStore.adsByView.put(container, nativeAp);
                    AppnextAdStore.slotsByView.put(container, adRecord);
                    if (nativeAp instanceof com.appnext.nativeads.NativeAd) {
                        ViewGroup appnextView = (ViewGroup) Workspace.getLauncher().getLayoutInflater().inflate(R.layout.ad_appnext, null);
                        ((ViewGroup)container).removeAllViews();
                        ((ViewGroup)container).addView(appnextView);
                        if(recyclerView.getAdapter() != null) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        } else {
            // Any other author gets the house layout. The whole view opens the record's tracking
            // link, and each item of the record can enable one tagged view with its own link.
            View adView;
            adView = Workspace.getLauncher().getLayoutInflater().inflate(R.layout.new_ad_layout, null, false);
            ((ViewGroup)container).addView(adView);
            adView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Context context = recyclerView.getContext().getApplicationContext();
                    AdCache2 adCache = AdCache2.getInstance(context);
                    String link = adCache.buildTrackingUrl(adRecord.getCode(), adRecord.getPath(), System.currentTimeMillis(), adRecord.getTitle());
                    try {
                        long start = System.currentTimeMillis();
                        Intent intent = parseLinkIntent(link);
                        int statusCode = 200;
                        if (intent.resolveActivity(recyclerView.getContext().getPackageManager()) != null) {
                            recyclerView.getContext().startActivity(intent);
                        } else {
                            statusCode = 404;
                            Toast.makeText(recyclerView.getContext(), R.string.no_app_found, Toast.LENGTH_SHORT).show();
                        }
                        ((AllAppsPagedView) Workspace.getLauncher().getAllAppsPage().getContentView()).setTimeStamp(0L);
                        AdCache2.getInstance(recyclerView.getContext().getApplicationContext()).logEvent(adRecord.getCode(), adRecord.getPath(), statusCode, start, start, adRecord.getAuthor(), adRecord.getName(), link, null, adRecord.getExpiry());
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Each item names a tag view. For example, title "3" gives "tag3", whose id is read
            // from AdTagView. An unknown name yields -1, findViewById returns null for that id,
            // and the item is skipped.
            for (final Record r : adRecord.getItems()) {
                final String idStr ="tag"+r.getTitle();
                // Tag views are looked up by their generated id field name
                final View tagView = adView.findViewById(getStaticIntField(idStr, AdTagView.class));
                if (tagView == null) {
                    continue;
                }
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = recyclerView.getContext().getApplicationContext();
                        String title = adRecord.getTitle();
                        // An item author replaces the record title in the tracking link, and the
                        // tag name is logged with the click.
                        if(r.getAuthor() != null) {
                            title = r.getAuthor();
                        }
                        AdCache2 adCache = AdCache2.getInstance(context);
                        String link = adCache.buildTrackingUrl(adRecord.getCode(), adRecord.getPath(), System.currentTimeMillis(), title);
                        try {
                            long start = System.currentTimeMillis();
                            Intent intent = parseLinkIntent(link);
                            int statusCode = 200;
                            if (intent.resolveActivity(recyclerView.getContext().getPackageManager()) != null) {
                                recyclerView.getContext().startActivity(intent);
                            } else {
                                statusCode = 404;
                                Toast.makeText(recyclerView.getContext(), R.string.no_app_found, Toast.LENGTH_SHORT).show();
                            }
                            ((AllAppsPagedView) Workspace.getLauncher().getAllAppsPage().getContentView()).setTimeStamp(0L);
                            AdCache2.getInstance(recyclerView.getContext().getApplicationContext()).logEvent(adRecord.getCode(), adRecord.getPath(), statusCode, start, start, adRecord.getAuthor(), adRecord.getName(), link, idStr, adRecord.getExpiry());
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                });
                // The tag view and its parent start hidden in the layout and are shown only for
                // items present in the record.
                tagView.setVisibility(View.VISIBLE);
                ((ViewGroup)tagView.getParent()).setVisibility(View.VISIBLE);
                // The description decides which list the view joins, so the holder can fill texts
                // and images. Other descriptions only make the view visible.
                if (r.getDescription().equals("text")) {
                    textViews.add((TextView) tagView);
                } else if (r.getDescription().equals("image")) {
                    // For authors containing "VA", an image tag gets padding, and a matching
                    // "video_" view is revealed if one exists; for example, "video_tag3" for
                    // "tag3".
                    if (adRecord.getAuthor() != null && adRecord.getAuthor().contains("VA")) {
                        tagView.setBackgroundResource(R.drawable.tag_padding);
                        int id = recyclerView.getContext().getResources()
                                .getIdentifier("video_"+idStr, "id",
                                        recyclerView.getContext().getPackageName());
                        View videoView = container.findViewById(id);
                        if (videoView != null) {
                            videoView.setVisibility(View.VISIBLE);
                        }
                    }
                    imageViews.add((ImageView) tagView);
                }
            }
        }
        return container;
    }

    /**
     * Registers each asset view with the install-ad view before setting its content, and calls
     * setNativeAd last, after every asset view is registered. A missing star rating hides the bar
     * as INVISIBLE, so it keeps its space.
     */
    public void populateInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();

        // The lifecycle callback only forwards onVideoEnd to the default implementation.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        adView.setMediaView(mediaView);

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Fills the content-ad layout from the ad's assets. Only the first image is shown, and the
     * image is left unset if the list is empty. A null logo hides the logo view but keeps its
     * space.
     */
    public void populateContentAd(NativeContentAd nativeContentAd,
            ViewGroup adView) {
        TextView headlineView = (TextView) adView.findViewById(R.id.contentad_headline);
        ImageView imageView = (ImageView) adView.findViewById(R.id.contentad_image);
        TextView bodyView = (TextView) adView.findViewById(R.id.contentad_body);
        ImageView logoView = (ImageView) adView.findViewById(R.id.contentad_logo);

        headlineView.setText(nativeContentAd.getHeadline());
        bodyView.setText(nativeContentAd.getBody());

        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            imageView.setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            logoView.setVisibility(View.INVISIBLE);
        } else {
            logoView.setImageDrawable(logoImage.getDrawable());
            logoView.setVisibility(View.VISIBLE);
        }

        NativeContentAdView adView1 = (NativeContentAdView) adView.findViewById(R.id.nativecontentview);
        // The whole inflated layout is the call-to-action view, so a tap anywhere on it counts as
        // an ad click.
        adView1.setCallToActionView(adView);
        adView1.setNativeAd(nativeContentAd);
    }

    /**
     * Binds the shared native ad to its layout: icon download, title, rating and description. The
     * media view plays muted on its own, has its own click handling off, and is the one view
     * registered as clickable.
     */
    public void populateAppnextAd(com.appnext.nativeads.NativeAd nativeAd,
            ViewGroup adView){
        NativeAdView appnextAdView = (NativeAdView) adView.findViewById(R.id.appnextAdView);
        ImageView iconImageView = (ImageView) adView.findViewById(R.id.infeed_icon_img);
        TextView adTitleTextView = (TextView) adView.findViewById(R.id.fbheadline);
        com.appnext.nativeads.MediaView mediaView = (com.appnext.nativeads.MediaView) adView.findViewById(R.id.infeed_banner_img);
        TextView rating = (TextView) adView.findViewById(com.appnext.ads.mediation.admob.R.id.rating);
        TextView desc = (TextView) adView.findViewById(com.appnext.ads.mediation.admob.R.id.description);
        mediaView.setVisibility(View.VISIBLE);

        ArrayList<View> list = new ArrayList<View>();
        list.add(mediaView);

        nativeAd.downloadAndDisplayImage(iconImageView, nativeAd.getIconURL());
        adTitleTextView.setText(nativeAd.getAdTitle());
        mediaView.setMute(true);
        mediaView.setAutoPLay(true);
        mediaView.setClickEnabled(false);
        nativeAd.setMediaView(mediaView);
        rating.setText(nativeAd.getStoreRating());
        desc.setText(nativeAd.getAdDescription());
        nativeAd.registerClickableViews(list);
        nativeAd.setNativeAdView(appnextAdView);
    }

    /**
     * Releases what loadBanner set up for the record's author. Network views get their listener
     * removed and are destroyed. Shared-map authors unregister this container. House ads drop
     * their collected views and the container's click listener. Every path ends by emptying the
     * container.
     */
    public void destroyAd(ClientRecord adRecord) {
        if (adRecord.getAuthor() != null && (adRecord.getAuthor().equals("ADMOB_ADVANCE") || adRecord.getAuthor().equals("ADMOB_EXPRESS")
                || adRecord.getAuthor().equals("ZAPR_BANNER") || adRecord.getAuthor().equals("ABM_BANNER") || adRecord.getAuthor().equals("VMAX_BANNER")
                || adRecord.getAuthor().equals("AERSERV_BANNER") || adRecord.getAuthor().equals("ADMOB_BANNER") || adRecord.getAuthor().equals("OUTBRAIN_BANNER"))) {
            // The listener is cleared before destroy, so late callbacks cannot call removeAd on a
            // view that is being destroyed.
            if(adRecord.getAuthor().equals("ADMOB_EXPRESS") && admobExpressView!=null ){
                admobExpressView.setAdListener(null);
                admobExpressView.destroy();
            } else if(adRecord.getAuthor().equals("ZAPR_BANNER") && zaprBannerView!=null){
                // Reset so getZaprLoaded reports false once the view is gone.
                zaprLoaded = false;
                zaprBannerView.destroy();
                zaprBannerView.setBannerAdEventListener(null);
            } else if(adRecord.getAuthor().equals("ABM_BANNER") && abmBannerView!=null){
                // Reset so getAbmLoaded reports false once the view is gone.
                abmLoaded = false;
                abmBannerView.setAdListener(null);
                abmBannerView.destroy();
            } else if(adRecord.getAuthor().equals("ADMOB_ADVANCE")){
                // Unregisters the container from the shared maps, so a later shared load or
                // failure no longer touches it.
                AdViewStore.nativeAds.remove(container);
                AdViewStore.viewHolders.remove(container);
            }else if (adRecord.getAuthor().equals("ADMOB_BANNER") && admobBannerView!=null){
                admobBannerView.setAdListener(null);
                admobBannerView.destroy();
                // Nulled so a later destroyAd does nothing until a new banner is built.
                admobBannerView = null;
            }else if(adRecord.getAuthor().equals("AERSERV_BANNER")){
                if(aerServBannerView != null){
                    aerServBannerView.ˎ();
                }

            } else if(adRecord.getAuthor().equals("OUTBRAIN_BANNER") && outbrainContainer != null){
                outbrainContainer.removeAllViews();
            }
        }else if(adRecord.getAuthor() !=null && adRecord.getAuthor().equals("APPNEXT_NATIVE")){
            // Unregisters this container from both Appnext maps, so a later shared load or failure
            // no longer touches it.
            AppnextAdStore.adsByView.remove(container);
            AppnextAdStore.slotsByView.remove(container);
        }else {
            textViews.clear();
            imageViews.clear();
            container.setOnClickListener(null);
        }
        ((ViewGroup)container).removeAllViews();
    }

    /**
     * Cleared by destroyAd for OUTBRAIN_BANNER records when it is set.
     */
    LinearLayout outbrainContainer;


    /**
     * Asks AdCache2 to load ads for this slot. The request carries a one-entry map from the slot
     * path to count 1, the package name, a key string, a ListUpdateHandler and the configured key.
     * Any throwable is rethrown unchecked.
     */
    private void logSlotView(ClientRecord adRecord) {
        try {
            Map<String, Integer> list = new HashMap<>();
            list.put(adRecord.getPath(), 1);
            // The request key is read reflectively from a decoded class
            AdCache2.getInstance(recyclerView.getContext().getApplicationContext())
                    .saveLoadRequest(recyclerView.getContext()
                                    .getPackageName(),
                            (String) ((Class<?>) ClassResolver.resolve('\0', 12, 4)).getField("\u02ca").get(null),
                            list,
                            new ListUpdateHandler(), ConfigManager.getInstance(recyclerView.getContext().getApplicationContext()).getConfigKey());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Uses a Handler on the calling thread's looper. One second later it clears requestedAdIds so
     * insertAd accepts codes again, then removes this ad and requests a replacement.
     */
    private void retryAfterDelay(final ClientRecord adRecord){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestedAdIds.clear();
                removeAd(adRecord.getCode());
                logSlotView(adRecord);
            }
        }, 1000);

    }

    /**
     * Lets callers unblock codes recorded by insertAd without removing the current ad.
     */
    public void clearRequestedAds(){
        requestedAdIds.clear();
    }

    /**
     * True after a ZAPR_BANNER load, until destroyAd resets it.
     */
    public boolean getZaprLoaded(){
        return zaprLoaded;
    }

    /**
     * True after an ABM_BANNER load, until destroyAd resets it.
     */
    public boolean getAbmLoaded(){
        return abmLoaded;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site, T is inferred as RuntimeException, so a checked throwable passes
        // through without a throws clause. The RuntimeException return type lets callers write
        // throw rethrow(...); the method never returns normally.
        throw (T) thrown;
    }
}
