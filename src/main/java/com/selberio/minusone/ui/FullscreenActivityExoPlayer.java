/*
 * Plays an HLS stream full screen in landscape, with IMA ads inserted through an ExoPlayer
 * AdsMediaSource, and reports the playback position back when the screen closes. onCreate reads
 * the start position, mute state and stream URI from the launching intent. It then builds the ads
 * loader with setupAdsLoader before initPlayer wraps the stream with that loader. Ad events update
 * shared fields (pod type, progress percent, duration lists), which buildAdInfo folds into a JSON
 * object saved in preferences. Some ad events tear down and rebuild both the player and the
 * loader, resuming from the position releasePlayer saved, and every pause or exit broadcasts the
 * content position and mute state.
 */
package com.selberio.minusone.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.selberio.minusone.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.search.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one SimpleExoPlayer and one ImaAdsLoader at a time; a rebuild replaces both together. It
 * also serves as the click listener for its own back button.
 */
public class FullscreenActivityExoPlayer extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to true by the LOADED and RESUMED ad events just before they rebuild the pipeline, so
     * setupAdsLoader takes its rebuild branch when clearing the ad overlay; setupAdsLoader then
     * sets it back to false on every call.
     */
    boolean adsActive = false;
    /** The player view to hold the video and ads UI. */
    SimpleExoPlayerView playerView;
    /** The ImaAdsLoader instance to load and play ads. */
    ImaAdsLoader adsLoader;
    /** The content Url. */
    String videoUri;
    /** The ad Url. */
    String adUrl = "";
    /** The logo Url. */
    String logoUrl;
    /** The logo image */
    ImageView logoImage;
    /** The back button */
    ImageButton backButton;
    /** The loading circle */
    ProgressBar loadingProgress;
    /** The relative layout containing the player controls */
    private RelativeLayout controlLayout;
    /** The mute toggle button */
    private ImageView volumeButton;
    /** Flag if the video volume is muted */
    private boolean muted = true;
    /**
     * Sample HLS streams.
     */
    private Uri defaultStreamUri = Uri.parse("https://content.jwplatform.com/manifests/kNDCWLwi.m3u8");
    private Uri sampleStreamUri1 = Uri.parse("https://content.jwplatform.com/manifests/2Z3ug3yS.m3u8");
    private Uri sampleStreamUri2 = Uri.parse("https://content.jwplatform.com/manifests/vtqaAL3e.m3u8");
    private Uri sampleStreamUri3 = Uri.parse("https://content.jwplatform.com/manifests/MTofrYYV.m3u8");
    /** The VAST ad Url. */
    private final String adTagUrl = "https://pubads.g.doubleclick.net/gampad/live/ads?iu=/YOUR_NETWORK_CODE/YOUR_AD_UNIT&description_url=http%3A%2F%2Fwww.videopartner.example&env=vp&impl=s&correlator=&tfcd=0&npa=0&gdfp_req=1&output=vast&sz=640x480&unviewed_position_start=1";
    /** VMAP ad tag reported in the ad info JSON */
    private String vmapUrl = "https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/ad_rule_samples&ciu_szs=300x250&ad_rule=1&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ar%3Dpremidpostpod&cmsid=496&vid=short_onecue&correlator=";
    /** ExoPlayer instance */
    private SimpleExoPlayer player;
    /** Information State */
    private String totalTime;
    /**
     * Content duration in whole seconds, taken by integer division when an ad completes, so a
     * reported 30500 ms becomes 30.
     */
    private long totalSeconds;
    private String additionalInfo;
    private String  pendingValue = "";
    /**
     * Pod the current ad belongs to. AD_PROGRESS sets it to preRoll or midRoll from the pod index,
     * ALL_ADS_COMPLETED sets postRoll when nothing was skipped, and a finished pre- or mid-roll
     * clears it. buildAdInfo branches on it.
     */
    String adPodType = "";
    /**
     * Last quartile the current ad reached, as a percentage: 25, 50, 75 or 100, set by the
     * quartile events and COMPLETED.
     */
    private double adProgressPercent;
    /**
     * Kind of skip recorded by the SKIPPED event (preSkip, midSkip or postSkip), chosen from
     * adPodType at that moment.
     */
    private String skipType = "";
    /**
     * False until the player first reports STATE_READY. ALL_ADS_COMPLETED sets it back to false,
     * so the next ready state reads the total duration again.
     */
    private boolean durationKnown;
    private long discontinuityPosition;
    /**
     * True after ALL_ADS_COMPLETED; any position discontinuity, such as a switch between ad and
     * content, sets it back to false.
     */
    boolean allAdsCompleted;
    /**
     * Shared object that buildAdInfo updates in place and returns, so entries written by earlier
     * calls stay in it.
     */
    JSONObject adInfoJson = new JSONObject();
    private JSONArray preRollArray;
    private JSONObject midRollObject;
    /**
     * Mid-roll entries pile up here across buildAdInfo calls, one entry per call while
     * midRollDurations is non-empty.
     */
    private JSONArray midRollArray = new JSONArray();
    private double preRollPosition;
    private double preRollPercent;
    private double midRollPosition;
    private double midRollPercent;
    private double skipPosition;
    private double skipPercent;
    /**
     * Counted up by CONTENT_PAUSE_REQUESTED and CONTENT_RESUME_REQUESTED while the adsType
     * preference reads empty. It is reset to 0 when setupAdsLoader clears the overlay after two or
     * more ad clicks.
     */
    int adBreakCount;
    private boolean adClicked;
    /**
     * Ad clicks since the last rebuild. Once it reaches 2, the next LOADED event rebuilds the
     * player and sets it back to 0.
     */
    private int clickCount;
    private String logTag;
    //Current Position & Duration
    long startTime;
    /**
     * Wall-clock time in milliseconds at which the latest ad started.
     */
    long adStartTime;
    /**
     * Position in milliseconds that the first player seeks to, read from the intent extra named
     * duration.
     */
    private long startPosition;
    //Extras
    boolean showingAds;
    /**
     * Only the SKIPPED event assigns this. After the first skip it stays true for the life of the
     * activity, and from then on ALL_ADS_COMPLETED records nothing.
     */
    private boolean adSkipped;
    private boolean adInProgress;
    private boolean playbackEnded;
    /**
     * Each AD_PROGRESS event appends the player's duration as a string, so these lists grow by one
     * entry per progress tick, not per ad. A non-empty midRollDurations is what allows mid-roll
     * completions and skips to be recorded.
     */
    private List<String> preRollDurations;
    private List<String> midRollDurations;
    private List<String> postRollDurations;
    //Progress
    public int initialStep = 1;
    String apiKey = "YOUR_API_KEY";
    /** Preferences */
    PreferenceStore prefs;

    /**
     * Position in milliseconds captured by releasePlayer from the player it releases; every later
     * initPlayer call resumes from it.
     */
    private long savedPosition;
    private boolean playWhenReady;
    private int windowIndex;
    //Setup Layout
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_exoplayer);
        //Orientation
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        //StrictMode Exception
        if (Build.VERSION.SDK_INT > 9) {
            // Replaces the main thread's StrictMode policy with one that permits all operations,
            // so disk or network calls on this thread are not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        //Bundles
        Bundle extras = new Bundle();
        // extras is a freshly created Bundle, so this block always runs. The defaults are:
        // showingAds false, start position 0 ms, muted true.
        if(extras != null){
            showingAds = getIntent().getBooleanExtra("showingAds", false);
            startPosition = getIntent().getLongExtra("duration", 0);
            muted = getIntent().getBooleanExtra("volume", true);
            videoUri = getIntent().getStringExtra("uri");
        }
        this.logTag = "FullScreen";
        Log.i(logTag, "CURENT+POS: "+startPosition);
        //Ads
        this.logoUrl = "https://www.videopartner.example/uploads/logo.png";
        this.logoImage = findViewById(R.id.logoImage);
        // Picasso loads the logo image asynchronously into logoImage.
        Picasso.with(this).load(logoUrl).into(logoImage);
        this.backButton = (ImageButton) findViewById(R.id.back_btn);
        this.loadingProgress = (ProgressBar) findViewById(R.id.spinner);
        this.controlLayout = (RelativeLayout) findViewById(R.id.control_layout);
        this.volumeButton = (ImageView) findViewById(R.id.volume_btn);
        // Switches the volume between 0 and 1 and swaps the icon. initPlayer applies the same
        // pairing of volume and icon, so the icon matches the muted flag after every rebuild.
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(muted)
                {
                    player.setVolume(1);
                    muted = false;
                    volumeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_indus_volume_off_2));
                }
                else {
                    player.setVolume(0);
                    muted = true;
                    volumeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_indus_volume_up_2));
                }
            }
        });
        backButton.setOnClickListener(this);
        //Exo Player View
        this.playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        //Hide Artwork
        playerView.setUseArtwork(false);
        // Tapping the video shows the control layout; the calls shown here only ever pass true.
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setControlsVisible(true);
            }
        });
        prefs = PreferenceStore.getInstance(this);
        Log.i(logTag,"URI: "+ defaultStreamUri);
        //Init Player
        playerView.requestFocus();
        // Wall-clock time at which the screen was created.
        startTime = System.currentTimeMillis();
        // The lists must exist before any ad event arrives, because AD_PROGRESS appends to them.
        this.preRollDurations = new ArrayList<String>();
        this.midRollDurations = new ArrayList<String>();
        this.postRollDurations = new ArrayList<String>();
        // setupAdsLoader has to run first: initPlayer builds the AdsMediaSource around whatever
        // adsLoader currently holds.
        setupAdsLoader();
        initPlayer(Uri.parse(videoUri), startPosition, false);
    }

    /**
     * GONE removes the controls from the layout entirely, not just from view.
     */
    public void setControlsVisible(boolean visible) {
        if(visible) controlLayout.setVisibility(View.VISIBLE);
        else controlLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Sends the content position rather than the ad position, so the receiver resumes the
        // video itself.
        if(view.getId() == R.id.back_btn) {
            sendPositionBroadcast(String.valueOf(player.getContentPosition()), muted);
            finish();
        }
    }

    /**
     * Creates a fresh ImaAdsLoader after clearing leftover ad views from the player's overlay,
     * then attaches an ad event listener. That listener tracks ad progress into the shared fields
     * and can trigger a full rebuild.
     */
    public void setupAdsLoader() {

        setControlsVisible(true);
        Log.i(logTag, "IMA_ADS: "+adsActive+" : "+(playerView.getOverlayFrameLayout() != null));
        // During a rebuild, the overlay and adBreakCount are cleared only after two or more
        // clicks. Otherwise the overlay is cleared unless an ad was clicked fewer than two times.
        // With adClicked true and clickCount 2, it is cleared and adClicked is reset.
        if(adsActive || playerView.getOverlayFrameLayout() == null) {
            if(clickCount >= 2 && playerView != null) {
                playerView.getOverlayFrameLayout().removeAllViews();
                adBreakCount = 0;
            }
        } else {
            if(adClicked && clickCount >= 2) {
                playerView.getOverlayFrameLayout().removeAllViews();
                adBreakCount = 0;
                adClicked = false;
            }
            if(!adClicked) playerView.getOverlayFrameLayout().removeAllViews();
        }
        adsActive = false;
        // Stores adUrl under the AdUrl key and reads it straight back, only for logging; CLICKED
        // reads the same key.
        prefs.storeString("AdUrl",adUrl);
        String imaAds = prefs.loadString("AdUrl", "");
        Log.i(logTag, "imaAds: "+imaAds);
        // With showingAds, the loader's tag URI is adTagUrl.
        // Otherwise the loader gets an empty tag.
        if (adsLoader != null) adsLoader.release();
        if((showingAds)) {
            adsLoader = new ImaAdsLoader(this, Uri.parse(adTagUrl));
        } else {
            adsLoader = new ImaAdsLoader(this, Uri.parse(""));
        }

        // The event listener hangs off the ads manager that IMA delivers once the tag has loaded,
        // so no ad events arrive before that point.
        adsLoader.getAdsLoader().addAdsLoadedListener(
                new AdsLoader.AdsLoadedListener() {
                    @Override
                    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                        adsManagerLoadedEvent.getAdsManager().addAdEventListener(
                                new AdEvent.AdEventListener() {
                                    @Override
                                    public void onAdEvent(AdEvent adEvent) {
                                        Log.e(logTag, adEvent.getType().toString()+" : "+adEvent.getAd()+" : "+prefs.readString("adsType","").isEmpty());
                                        switch (adEvent.getType()) {
                                            case LOADED:
                                                // After two or more ad clicks, a loaded ad rebuilds
                                                // everything. clickCount is reset only after
                                                // setupAdsLoader runs, so that call still sees at
                                                // least 2 and clears the overlay and adBreakCount.
                                                if(clickCount >= 2) {
                                                    adsActive = true;
                                                    releasePlayer();
                                                    setupAdsLoader();
                                                    // releasePlayer saves the old instance's position
                                                    // in savedPosition, so the rebuilt player resumes
                                                    // where this one was.
                                                    // setupAdsLoader must run first because initPlayer
                                                    // wraps the source with the new adsLoader.
                                                    initPlayer(Uri.parse(videoUri), savedPosition, false);
                                                    clickCount = 0;
                                                }
                                                // The spinner is hidden whether or not a rebuild
                                                // took place.
                                                loadingProgress.setVisibility(View.GONE);
                                                break;
                                            // CONTENT_RESUME_REQUESTED and CONTENT_PAUSE_REQUESTED
                                            // are handled the same way. The count goes up only
                                            // while readString for adsType returns empty, and each
                                            // time the value midStart is written through setText.
                                            case CONTENT_RESUME_REQUESTED:
                                                if (prefs.readString("adsType","").isEmpty()) {
                                                    prefs.setText("adsType", "midStart");
                                                    adBreakCount++;
                                                }
                                                break;
                                            case CONTENT_PAUSE_REQUESTED:
                                                if (prefs.readString("adsType","").isEmpty()) {
                                                    prefs.setText("adsType", "midStart");
                                                    adBreakCount++;
                                                }
                                                break;
                                            case STARTED:
                                                loadingProgress.setVisibility(View.GONE);
                                                // Wall-clock start of the ad, kept in adStartTime.
                                                adStartTime = System.currentTimeMillis();
                                                break;
                                            case FIRST_QUARTILE:
                                                // Integer arithmetic: 100/4 gives 25, and the third
                                                // quartile gives 25*3 = 75, stored as 25.0 and 75.0.
                                                adProgressPercent = 100/4;
                                                break;
                                            case MIDPOINT:
                                                adProgressPercent = 100/2;
                                                break;
                                            case THIRD_QUARTILE:
                                                adProgressPercent = 100 / 4 * 3;
                                                break;
                                            case COMPLETED:
                                                adProgressPercent = 100;
                                                // The duration is read from the player while the ad
                                                // completes, then truncated to seconds.
                                                totalSeconds = player.getDuration() / 1000;
                                                Log.i(logTag, "totalTimes: " + totalSeconds);
                                                Log.i("AdRoll", ""+adPodType);
                                                // A finished pre-roll is written into the ad info
                                                // immediately, and adPodType is cleared so the next
                                                // pod starts untagged.
                                                if (adPodType.equalsIgnoreCase("preRoll")) {
                                                    preRollPercent = adProgressPercent;
                                                    additionalInfo = String.valueOf(buildAdInfo(apiKey));
                                                    prefs.setString("additional_info", additionalInfo);
                                                    adPodType = "";
                                                    adInProgress = false;
                                                } else if (adPodType.equalsIgnoreCase("midRoll")) {
                                                    // A finished mid-roll is recorded only after at
                                                    // least one pod-1 progress event has filled
                                                    // midRollDurations; adInProgress is cleared either
                                                    // way.
                                                    if(midRollDurations.size() > 0) {
                                                        Log.i(logTag, "midAdsDuration: " + midRollDurations.size());
                                                        midRollPercent = adProgressPercent;
                                                        additionalInfo = String.valueOf(buildAdInfo(apiKey));
                                                        prefs.setString("additional_info", additionalInfo);
                                                        adPodType = "";
                                                    }
                                                    adInProgress = false;
                                                } else if (adPodType.equalsIgnoreCase("postRoll")) {
                                                    // A finished post-roll only sets adInProgress. The
                                                    // post-roll record itself is written by
                                                    // ALL_ADS_COMPLETED.
                                                    adInProgress = true;
                                                }
                                                break;
                                            case AD_PROGRESS:
                                                Log.i(logTag, "PostAds: " + adEvent.getAd());
                                                if(player != null) {
                                                    Log.i(logTag, "CLICKED: " + player.getContentPosition());
                                                    // Pod index 0 is tagged preRoll and index 1 midRoll;
                                                    // any other index leaves adPodType as it was. Every
                                                    // tick for those pods appends the current duration.
                                                    if(adEvent.getAd().getAdPodInfo().getPodIndex() == 0) {
                                                        long durations = Math.round(player.getDuration());
                                                        Log.i(logTag, "POS: "+adEvent.getAd().getAdPodInfo().getAdPosition());
                                                        preRollDurations.add(String.valueOf(durations));
                                                        adPodType = "preRoll";
                                                    } else if(adEvent.getAd().getAdPodInfo().getPodIndex() == 1) {
                                                        long durations = Math.round(player.getDuration());
                                                        midRollDurations.add(String.valueOf(durations));
                                                        adPodType = "midRoll";
                                                    } else if(adEvent.getAd().getAdPodInfo().getPodIndex() == 2) {
                                                    }
                                                    // Records the current position and last quartile
                                                    // percent for the pod just identified. For index 1,
                                                    // the block above has just appended to
                                                    // midRollDurations, so the size check always passes
                                                    // here.
                                                    if(adEvent.getAd().getAdPodInfo().getPodIndex() == 0) {
                                                        preRollPosition = player.getCurrentPosition();
                                                        preRollPercent = adProgressPercent;
                                                        adPodType = "preRoll";
                                                    } else if (adEvent.getAd().getAdPodInfo().getPodIndex() == 1 && midRollDurations.size() > 0) {
                                                        Log.i(logTag, "midAdsDuration: " + midRollDurations.size());
                                                        for (int i = 0; i < midRollDurations.size(); i++) {
                                                            midRollPosition = player.getCurrentPosition();
                                                            midRollPercent = adProgressPercent;
                                                            adPodType = "midRoll";
                                                        }
                                                    }
                                                }
                                                break;
                                            case ALL_ADS_COMPLETED:
                                                if(player != null) {
                                                    // After any skip, this branch leaves every field
                                                    // untouched.
                                                    if (adSkipped) {
                                                        // Skipped ads were already recorded when they were skipped.
                                                        if(skipType.equalsIgnoreCase("preSkip")) {
                                                        } else if(skipType.equalsIgnoreCase("midSkip")) {
                                                        } else if(skipType.equalsIgnoreCase("postSkip")) {
                                                        }
                                                    } else {
                                                        // With no skip, the end of all ads is treated as a
                                                        // post-roll. buildAdInfo with postRoll only
                                                        // refreshes api-key and adds no pod entry.
                                                        adPodType = "postRoll";
                                                        long durations = Math.round(player.getDuration());
                                                        // Milliseconds are truncated to seconds, e.g. 61900
                                                        // ms gives 61; the value is only logged.
                                                        long totalPos = TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPosition());
                                                        Log.i(logTag, "DURATION: " + durations + " : " + totalPos);
                                                        postRollDurations.add(String.valueOf(durations));
                                                        skipPosition = player.getCurrentPosition();
                                                        skipPercent = adProgressPercent;
                                                        additionalInfo = String.valueOf(buildAdInfo(apiKey));
                                                        prefs.setString("additional_info",additionalInfo);
                                                    }
                                                }
                                                // durationKnown is reset so the next STATE_READY
                                                // records the total duration again.
                                                allAdsCompleted = true;
                                                durationKnown = false;
                                                break;
                                            case SKIPPED:
                                                // Records the skip against the current pod. Any pod
                                                // type other than preRoll or midRoll, including a
                                                // cleared one, counts as postSkip and is recorded
                                                // the way an unskipped post-roll is.
                                                adSkipped = true;
                                                if (adPodType.equalsIgnoreCase("preRoll")) {
                                                    preRollPercent = adProgressPercent;
                                                    additionalInfo = String.valueOf(buildAdInfo(apiKey));
                                                    prefs.setString("additional_info", additionalInfo);
                                                    skipType = "preSkip";
                                                } else if(adPodType.equalsIgnoreCase("midRoll")) {
                                                    if(midRollDurations.size() > 0) {
                                                        Log.i(logTag, "midAdsDuration: " + midRollDurations.size());
                                                        midRollPercent = adProgressPercent;
                                                        additionalInfo = String.valueOf(buildAdInfo(apiKey));
                                                        prefs.setString("additional_info", additionalInfo);
                                                        skipType = "midSkip";
                                                    }
                                                } else {
                                                    skipType = "postSkip";
                                                    long durations = Math.round(player.getDuration());
                                                    long totalPos = TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPosition());
                                                    Log.i(logTag, "DURATION: " + durations + " : " + totalPos);
                                                    postRollDurations.add(String.valueOf(durations));
                                                    skipPosition = player.getCurrentPosition();
                                                    skipPercent = adProgressPercent;
                                                    additionalInfo = String.valueOf(buildAdInfo(apiKey));
                                                    prefs.setString("additional_info", additionalInfo);
                                                }
                                                adInProgress = false;
                                                break;
                                            case CLICKED:
                                                // Feeds the rebuild check in LOADED and the overlay
                                                // rule in setupAdsLoader.
                                                adClicked = true;
                                                clickCount += 1;
                                                // The ad duration comes in seconds as a double and
                                                // is truncated to an int, e.g. 15.7 is stored as 15.
                                                prefs.setInt("getPos", (int) adEvent.getAd().getDuration());
                                                int getPos = prefs.readInt("getPos", 0);
                                                String imaAds = prefs.loadString("AdUrl", "");
                                                String adId = adEvent.getAd().getUniversalAdIdValue();
                                                Log.i(logTag, "CLICKED: " + imaAds + " : "+adEvent.getAd().getSkipTimeOffset());
                                                break;
                                            case RESUMED:
                                                // Rebuilds the player and loader just as LOADED
                                                // does, but unconditionally, and without resetting
                                                // clickCount.
                                                adsActive = true;
                                                releasePlayer();
                                                setupAdsLoader();
                                                initPlayer(Uri.parse(videoUri), savedPosition, false);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Builds a new player, wraps the HLS source for uri in an AdsMediaSource fed by the current
     * adsLoader, seeks to pos in milliseconds and starts playing. Every caller either runs it
     * first or releases the old player beforehand.
     */
    private void initPlayer(Uri uri, long pos, boolean fromOnResume){

        Log.d(logTag,"Player Is Null Setting Up Player");
        player = ExoPlayerFactory.newSimpleInstance
                (new DefaultRenderersFactory(getApplicationContext()), new DefaultTrackSelector(), new DefaultLoadControl());
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
        loadingProgress.setVisibility(View.VISIBLE);
        // The handler is bound to the main thread's looper and receives the HLS source's events;
        // no event listener is passed.
        Handler mainHandler = new Handler();
        // Measures bandwidth during playback.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Exo2"), bandwidthMeter);
        // This is the MediaSource representing the media to be played.
        MediaSource videoSource = new HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, null);

        // Ads from adsLoader are spliced into the content stream, and their UI is drawn into the
        // player view's overlay frame.
        MediaSource mediaSource = new AdsMediaSource(videoSource, mediaDataSourceFactory, adsLoader, playerView.getOverlayFrameLayout());
        //Start Player
        Log.i(logTag, "POSS: "+pos+" : "+fromOnResume);
        // The seek happens before prepare, and every caller passes false for fromOnResume, so
        // prepare keeps that position; a savedPosition of 42000 resumes at 42 s.
        player.seekTo(pos);
        player.prepare(mediaSource, fromOnResume, false);
        // Reapplies the stored mute state to the new player, because a fresh player starts at full
        // volume.
        if(muted) {
            player.setVolume(0);
            muted = true;
            volumeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_indus_volume_up_2));
        } else{
            player.setVolume(1);
            muted = false;
            volumeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_indus_volume_off_2));
        }
        // The listener reads the player field, so it always queries whichever player is current.
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline,
                                          @Nullable Object manifest, int i) {
                Log.i(logTag, "AD_TAG: "+player.isPlayingAd());
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                // Do nothing.
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady,
                                             int playbackState) {
                switch (playbackState) {
                    case Player.STATE_IDLE: {
                        Log.e(logTag, "onPlayerStateChanged: Player.STATE_IDLE");
                        break;
                    }
                    case Player.STATE_BUFFERING: {
                        Log.e(logTag, "onPlayerStateChanged: Player.STATE_BUFFERING");
                        loadingProgress.setVisibility(View.VISIBLE);
                        break;
                    }
                    case Player.STATE_READY: {
                        Log.e(logTag, "onPlayerStateChanged: Player.STATE_READY");
                        loadingProgress.setVisibility(View.GONE);
                        break;
                    }
                    case Player.STATE_ENDED: {
                        Log.e(logTag, "onPlayerStateChanged: Player.STATE_ENDED");
                        break;
                    }
                    default: {
                        Log.e(logTag, "onPlayerStateChanged: default");
                        break;
                    }
                }
                // Marks the end only when playback was meant to continue, not when the player was
                // paused at the end.
                if (playWhenReady && playbackState == Player.STATE_ENDED) {
                    playbackEnded = true;
                }
                // Records the total duration once per durationKnown cycle, e.g. totalTime "600000"
                // for a ten-minute stream.
                if ((playbackState == Player.STATE_READY) && !durationKnown) {
                    long duration = player.getDuration();
                    totalTime = String.valueOf(duration);
                    durationKnown = true;
                    Log.i(logTag, "Total_Time: " + totalTime);
                }
                // Every ready state marks the duration known and shows the controls again.
                if (playbackState == Player.STATE_READY) {
                    String currentDuration = String.valueOf(player.getDuration());
                    durationKnown = true;
                    Log.i(logTag, "Playing: " + currentDuration);
                    setControlsVisible(true);
                }
            }



            @Override
            public void onRepeatModeChanged(int i) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean b) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {


            }

            @Override
            public void onPositionDiscontinuity(int reason) {

                // Remembers where playback jumped to, for example after an ad ends or a seek.
                discontinuityPosition = player.getCurrentPosition();
                allAdsCompleted = false;
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                // Do nothing.

            }

            @Override
            public void onSeekProcessed() {
                // Do nothing.
            }
        });
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        // Hide the system bars in sticky immersive mode, keeping the layout stable.
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop released the player: a new one resumes where that one stopped.
        if (player == null) initPlayer(Uri.parse(videoUri), savedPosition, false);
        // Immersive mode is applied on every resume, after the player is guaranteed to exist.
        hideSystemUi();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is broadcast on every pause, so the receiver stays current even if the
        // activity is never finished.
        sendPositionBroadcast(String.valueOf(player.getContentPosition()), muted);
        // Up to API 23 the player is released on pause. From API 24 on, a paused activity can stay
        // visible in multi-window mode, so release waits for onStop.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    /**
     * Sends an implicit broadcast carrying the position as a string of milliseconds (setPos) and
     * the mute flag (isMute).
     */
    private void sendPositionBroadcast(String currentPos, boolean muted) {
        Intent intent = new Intent("com.selberio.minusone.VIDEO_POSITION");
        intent.putExtra("setPos", currentPos);
        intent.putExtra("isMute", muted);
        sendBroadcast(intent);
        Log.i("VIDEO_POS", "sendVideoPositionBroadcast: "+"-----"+currentPos);
    }

    /**
     * Saves position, window and play state before releasing. Nulling the field lets onResume
     * detect that a rebuild is needed and makes repeat calls do nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            savedPosition = player.getCurrentPosition();
            windowIndex = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the ads loader and clears the adsType preference, so mid-roll counting starts
        // over on the next launch.
        adsLoader.release();
        super.onDestroy();
        prefs.setText("adsType", "");
    }

    private JSONObject buildAdInfo(String offlineAuthKey) {
        try {
            adInfoJson.put("api-key", offlineAuthKey);
            // The pre-roll array is rebuilt on every call, so only the latest pre-roll entry
            // remains.
            if(adPodType.equalsIgnoreCase("preRoll")) {
                preRollArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pre-roll", vmapUrl+"@"+preRollPercent+"%");
                preRollArray.put(jsonObject);
                adInfoJson.put("pre-roll", preRollArray);
            } else if(adPodType.equalsIgnoreCase("midRoll")) {
                // The loop keeps only the object built in its last pass. That object is appended
                // to the shared midRollArray, so each call adds one mid-roll entry.
                if(midRollDurations.size() > 0) {
                    for (int i = 0; i < midRollDurations.size(); i++) {
                        midRollObject = new JSONObject();
                        midRollObject.put("mid-roll", vmapUrl+"@"+midRollPercent+"%");
                    }
                    midRollArray.put(midRollObject);
                    adInfoJson.put("mid-roll", midRollArray);
                } else {
                    // With no mid-roll durations, the array is rebuilt but not put into
                    // adInfoJson.
                    midRollArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mid-roll", vmapUrl+"@"+midRollPercent+"%");
                    midRollArray.put(jsonObject);
                }

            }

            // Log a copy without the API key.
            JSONObject loggedInfo = new JSONObject(adInfoJson.toString());
            // The key is removed only from the copy; adInfoJson itself keeps it.
            loggedInfo.remove("api-key");
            Log.i("JsonArray:- ", "" + loggedInfo.toString());
        } catch (JSONException e) {
            // On failure, the object is returned with whatever entries were written before the
            // exception.
            Log.i(logTag, "DefaultListItem.toString JSONException: " + e.getMessage());

        }
        return adInfoJson;
    }

    @Override
    public void onBackPressed() {
        // Reports the content position and closes without calling super, the same path the back
        // button takes.
        sendPositionBroadcast(String.valueOf(player.getContentPosition()), muted);
        finish();
    }
}
