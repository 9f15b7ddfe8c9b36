/*
 * Shows a card with a featured podcast at list index 0, whose episodes it plays, and four tiles
 * for indices 1 to 4. onFirstShow loads the podcast list over the network or, when offline, from
 * JSON cached in the "AudioStoriesCard" preferences. showPodcast and fetchEpisodes then load one
 * page of up to 10 episodes, and startPlayback drives a single static SimpleExoPlayer together
 * with a media notification and audio focus. The episode, page, podcast index and position are
 * saved to those preferences and used to resume later. init, called from the constructor, binds
 * the views every other method uses, and preparePlayer must run before the seek bar or progress
 * code, which dereference player.
 */
package com.selberio.minusone.ui.cards;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selberio.minusone.R;
import com.selberio.minusone.model.response.podcast.Episode;
import com.selberio.minusone.network.Network;
import com.selberio.plusi.content_provider.network.REST;
import com.selberio.plusi.utils.Utility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.search.AudioAnalyticsDbHelper;
import app.search.Analytics;
import app.search.Channels2;
import app.search.Podcast;
import app.search.PlayerNotification;
import app.search.PreferenceStore;
import app.search.ResourceContextWrapper;
import app.search.SlotDbHelper;
import app.search.PodcastWebViewActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A card that lists podcasts and plays their episodes. The list order is the display order: index
 * 0 is the featured podcast and indices 1 to 4 fill the tiles, so the card is shown only when at
 * least 5 podcasts are present.
 */
public class AudioStoriesCard extends ContentCard {

    /**
     * Static, so shared by every card instance. When a notification exists, a new instance's
     * constructor pauses this player and detaches that notification. preparePlayer creates the
     * player only while it is null, so later instances reuse the same object instead of building a
     * second one.
     */
    public static SimpleExoPlayer player;
    public static PlayerNotification notificationManager;
    public static AudioManager audioManager;

    /**
     * Page size passed to Network.loadPodcasts for the podcast list. Episode requests and the
     * absolute episode arithmetic use their own literal 10 instead, so changing this value does
     * not change episode paging.
     */
    int pageSize = 10;

    /**
     * Guards parentView.showVisible, so populateUIFromSavedState reports the card as visible at
     * most once per instance, however often the list is redrawn.
     */
    boolean visibilityShown = false;
    /**
     * Order is meaningful: tile taps rotate the front of this list so that the tapped podcast
     * moves to index 0. populateUI and populateUIFromSavedState replace the reference outright, so
     * any code that holds the old list keeps a stale copy.
     */
    List<Podcast> podcasts = new ArrayList<>();
    /**
     * Static and replaced by every constructor call. abandonAudioFocus and requestAudioFocus
     * always pass whichever listener was stored last, so a focus request from an older instance is
     * later abandoned using the newer instance's listener.
     */
    private static AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Holds the resume keys EpisodeNumber, Lastpage, PodcastNumber, lastPlayedTime and
     * PlayedPodcast. Other methods open preferences of the same name through the secondary or host
     * context, and they also read and write CurrentPodcast and the cached list under the key
     * "AudioStoriesCard".
     */
    private final SharedPreferences cardPrefs;
    private Podcast currentPodcast = null;
    private String audioLang = "";
    /**
     * The play state the card wants. startPlayback sets it; savePlaybackState, stopPlayer, the
     * idle state and the progress loop clear it. On regaining audio focus,
     * player.setPlayWhenReady(playing) restores it.
     */
    private boolean playing = false;
    /**
     * Set by a language change or a refresh tap. On the next successful load, the database rows
     * are refreshed from the fresh list and that list is used as returned, instead of the rows
     * merged by updateRows.
     */
    private boolean localOnly = false;
    private boolean loading = true;
    /**
     * When true, the next startPlayback builds a new media source through preparePlayer. It is set
     * whenever the episode changes or the player goes idle, because player.stop() discards the
     * prepared source.
     */
    private boolean sourceChanged = true;
    /**
     * The current page of episodes for currentPodcast, at most 10 entries. fetchEpisodes replaces
     * it on every successful response, and showPodcast clears it first, so the play button does
     * nothing until a page has arrived.
     */
    private List<Episode> episodeList = new ArrayList<>();

    /**
     * A 1-based index into episodeList. The absolute episode shown to the user is (currentPage -
     * 1) * 10 + episodeNumber; for example, page 3 and episodeNumber 4 give Episode 24.
     */
    private int episodeNumber = 1;
    /**
     * A 1-based page of the episodes API for currentPodcast. It is reset to 1 when a tile is
     * tapped or the list is repopulated, and advanced by playNextEpisode.
     */
    private int currentPage = 1;
    /**
     * The podcast's position in podcasts. It is saved as PodcastNumber and restored by
     * populateUIFromSavedState, and playNextEpisode wraps it back to 0 after the last podcast.
     */
    private int podcastIndex = 0;
    private Context context;
    private boolean channelCreated = false;
    private LinearLayout container;
    private TextView languageText;
    private ImageView languageIcon;
    private ImageView playButton;
    private SeekBar progressBar;
    /**
     * Created lazily by startProgressUpdates and reused for every progress runnable posted
     * afterwards.
     */
    private Handler handler;
    /**
     * The "total" count from the last episodes response. playNextEpisode compares it with the
     * absolute episode number to decide whether another page exists.
     */
    private int totalEpisodes;
    private PreferenceStore preferences;
    LayoutInflater inflater;
    View popupView;
    PopupWindow popupWindow;

    /**
     * Reacts to player state. Most callbacks only log; onPlayerStateChanged and onPlayerError
     * change card state.
     */
    private Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

            Log.i("AudioCard", "onTimelineChanged");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            int currentWindowIndex = AudioStoriesCard.player.getCurrentWindowIndex();

            Log.i("AudioCard", "OnChangeTrack" + trackSelections);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.i("AudioCard", "OnChangeLoad");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.e("AudioCard", "onPlayerStateChanged: playWhenReady = " + String.valueOf(playWhenReady + " PlayStateChange " + playbackState) + " playbackState = " + playbackState);
            switch (playbackState) {
                // The player reaches idle after stop(), from stopPlayer or onPlayerError, which
                // discards the media source. Setting sourceChanged forces the next startPlayback
                // to prepare the source again, and startProgressUpdates then shows the play icon
                // because playWhenReady is now false.
                case Player.STATE_IDLE:
                    Log.i("AudioCard", "ExoPlayer idle!");
                    sourceChanged = true;
                    playing = false;
                    AudioStoriesCard.player.setPlayWhenReady(false);
                    startProgressUpdates();
                    break;
                case Player.STATE_BUFFERING:
                    Log.e("AudioCard", "ExoPlayer Bufeerening! pos: " + AudioStoriesCard.player.getCurrentPosition());

                    break;
                // Once ready, the duration is known, so startProgressUpdates can set the seek bar
                // maximum and start the one-second refresh loop.
                case Player.STATE_READY:
                    Log.d("AudioCard", "SetProgress");
                    startProgressUpdates();
                    break;
                // Rewinds, then advances with isClicked false. The next episode, or the first
                // episode of the next page or podcast, is therefore loaded and shown but not
                // started automatically.
                case Player.STATE_ENDED:
                    Log.i("AudioCard", "Playback ended!");
                    player.seekTo(0);
                    playNextEpisode(false);
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(@Player.RepeatMode int repeatMode) {
            Log.i("AudioCard", "OnChangeRepeatemode: " + repeatMode);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Log.i("AudioCard", "OnChangeSuffleMode: " + shuffleModeEnabled);
        }

        // stop() moves the player to idle, where onPlayerStateChanged marks the source as changed,
        // so the next play attempt prepares the URL again.
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.i("AudioCard", "OnChangebackError: " + error.getMessage());
            player.stop();

        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Log.i("AudioCard", "OnChangeDisconnectivity: " + reason);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Log.i("AudioCard", "OnChangeParameters: " + playbackParameters.speed);
        }

        @Override
        public void onSeekProcessed() {

        }
    };

    public AudioStoriesCard(Context context) {
        this(context, null);
    }

    public AudioStoriesCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here. Before building a new focus listener and calling
     * init, this one releases the notification, focus and play state left in the static fields by
     * an earlier instance.
     */
    public AudioStoriesCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        preferences = PreferenceStore.getInstance(context);
        // The "AudioStoriesCard" preferences opened through the constructor's context; these store
        // the resume keys that savePlaybackState writes and startPlayback compares.
        cardPrefs = context.getSharedPreferences("AudioStoriesCard", Context.MODE_PRIVATE);
        this.context = context;
        // release what a previous card instance left behind
        if (notificationManager != null) {
            notificationManager.setOngoing(false);
            notificationManager.setPlayer(null);
            notificationManager = null;
            // The shared player is only paused here, not released, so preparePlayer can keep
            // reusing it through the static field.
            if (player != null) {

                player.setPlayWhenReady(false);

            }
            if (audioManager != null) {
                audioManager.abandonAudioFocus(focusListener);
            }
            focusListener = null;
            if (handler != null) {
                handler.removeCallbacks(null);
            }
        }

        // On focus gain, the notification is reattached and the wanted play state restored. Every
        // kind of loss except the duckable one goes through savePlaybackState, which pauses and
        // stores the position. A duckable loss changes nothing, so playback continues.
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                Log.d("AudioStoriesCard focus ", focusChange + "");
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        if (player != null) {
                            if (notificationManager != null) {
                                notificationManager.setPlayer(player);
                            }
                            player.setPlayWhenReady(playing);
                        }
                        startProgressUpdates();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        savePlaybackState();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        savePlaybackState();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;
                    case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                        savePlaybackState();
                        break;
                    default:
                        savePlaybackState();
                        break;
                }
            }
        };
        // Reassigns the static audio manager. The focus, music-active and notification-cancel
        // checks all read this field.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Builds the card views. It must run before onFirstShow, setLanguageText or any click
        // handler, because those methods use the views that init finds. The placeholder drawable
        // is passed as the last argument.
        init(getResources().getString(R.string.title_audios),
                R.drawable.ic_editors_pick,
                R.layout.card_audio_stories,
                R.drawable.item_placeholder);
    }

    /**
     * A count of 0 shows the featured podcast with isClicked true, so its first episode starts
     * once the page arrives. A count of 1 to 4 simulates a tap on that tile, which rotates the
     * list as a real tap would. Any other count is ignored.
     */
    @Override
    public void onVisibleCountChanged(Integer count) {

        if (count == 0) {
            if (!podcasts.isEmpty()) {
                showPodcast(podcasts.get(0), true);
            }
        } else if (count == 1) {

            findViewById(R.id.podcast_tile1).performClick();

        } else if (count == 2) {

            findViewById(R.id.podcast_tile2).performClick();

        } else if (count == 3) {

            findViewById(R.id.podcast_tile3).performClick();

        } else if (count == 4) {

            findViewById(R.id.podcast_tile4).performClick();

        }
    }

    /**
     * Loads the podcast list for audioLang. The language popup and the refresh icon also call this
     * method, so it must tolerate repeated calls. The online path is asynchronous; the label and
     * the analytics check below run before the callback does.
     */
    @Override
    void onFirstShow() {
        if (Utility.isNetworkAvailable(contextProvider.getPrimaryContext())) {
            Log.d("GetFromLocal", "Internet Check");
            Network.loadPodcasts(contextProvider.getSecondaryContext(), Channels2.ChannelIds.audioStories, pageSize, audioLang, new Network.StoriesCallback() {
                @Override
                public void onStoriesLoaded(List<Podcast> list) {

                    // Fewer than 5 podcasts, or a null list, counts as a failed load. In that case
                    // the cached list replaces the current one only when no podcasts are already
                    // shown.
                    if (list != null && list.size() >= 5) {
                        // A new list is about to replace the current one, so playback is paused
                        // and rewound, and the seek bar is cleared before the views change.
                        if ((AudioStoriesCard.player) != null && (progressBar) != null) {
                            playing = false;
                            AudioStoriesCard.player.setPlayWhenReady(false);
                            progressBar.setProgress(0);
                            AudioStoriesCard.player.seekTo(0);
                        }

                        if (notificationManager != null) {

                            notificationManager.setOngoing(false);
                            notificationManager.setPlayer(player);

                        }
                        loading = true;
                        SlotDbHelper slotDbHelper = SlotDbHelper.getInstance(contextProvider.getSecondaryContext());
                        podcasts.clear();
                        // After a language change or refresh, the database is refreshed from the
                        // fresh list and that list is used directly. Otherwise updateRows merges
                        // the fresh list into stored rows and returns one JSON string per podcast,
                        // which is parsed back into the list shown.
                        if (localOnly) {
                            localOnly = false;
                            slotDbHelper.refresh(list);
                            podcasts = list;
                        } else {
                            List<String > responses = slotDbHelper.updateRows(list);
                            Gson gson = new Gson();
                            for (String podcastResponse : responses
                                    ) {
                                podcasts.add(gson.fromJson(podcastResponse, Podcast.class));
                            }
                        }
                        Log.d("AudioStoriesCard", "" + podcasts.size());
                        // Caches the list as JSON so loadCachedPodcasts can show it offline.
                        populateFromResponse(podcasts);
                        Log.d("GetFromLocal", "list not null");
                    } else {
                        loading = false;
                        if (podcasts == null || podcasts.isEmpty()) {
                            Log.d("GetFromLocal", "NoInternet check");
                            podcasts = loadCachedPodcasts();
                        }
                    }
                    // Runs for both outcomes. populateUI stops playback, hides the card when fewer
                    // than 5 podcasts are present, and resets the indices to show podcasts[0]
                    // without autoplay.
                    populateUI(podcasts);
                    sourceChanged = true;
                }
            });
        } else {
            Log.d("GetFromLocal", "NoInternet");
            // The offline path goes through populateUIFromSavedState instead, which restores the
            // saved episode, page and podcast index rather than resetting them.
            podcasts = loadCachedPodcasts();
            populateUIFromSavedState(podcasts);
        }
        setLanguageText(audioLang);
        // Compares the stored timestamp with now against 86,400,000 ms, which is one day. A
        // missing value reads as 0, so the elapsed time then always exceeds a day and logShared
        // runs.
        long lRead = PreferenceStore.getInstance(contextProvider.getPrimaryContext()).readLong("last_shared_ts", 0);
        if (System.currentTimeMillis() - lRead > 1000 * 60 * 60 * 24) {
            Analytics.logShared(contextProvider.getSecondaryContext());
        }
    }

    @Override
    public String getName() {
        // Returns the text after the last dot of the class name; for example,
        // "a.b.AudioStoriesCard" gives "AudioStoriesCard".
        return getClass().getName().substring(getClass().getName().lastIndexOf(".") + 1);
    }


    /**
     * Uses the string-switch pattern: hashCode picks a candidate case, equals confirms it, and the
     * resulting index selects the label. Any language that matches no case gets index -1, the
     * default label. Each branch also writes a value under "audio_lang", so the preference is
     * rewritten on every call, including the call made from init.
     */
    private void setLanguageText(String language) {
        int index = -1;
        switch (language.hashCode()) {
            case 3241:
                if (language.equals("")) {
                    index = 0;
                }
                break;
            case 3329:
                if (language.equals("")) {
                    index = 1;
                }
                break;
            case 3427:
                if (language.equals("")) {
                    index = 4;
                }
                break;
            case 3493:
                if (language.equals("")) {
                    index = 3;
                }
                break;
            case 3693:
                if (language.equals("")) {
                    index = 2;
                }
                break;
            case 3697:
                if (language.equals("")) {
                    index = 5;
                }
                break;
        }

        switch (index) {

            case 0: {
                languageText.setText(getResources().getString(R.string.audio_lang_english));
                preferences.putText("audio_lang", "");
                break;
            }
            case 1: {
                languageText.setText(getResources().getString(R.string.audio_lang_hindi));
                preferences.putText("audio_lang", "");
                break;
            }
            case 2: {
                languageText.setText(getResources().getString(R.string.audio_lang_tamil));
                preferences.putText("audio_lang", "");
                break;
            }
            case 3: {
                languageText.setText(getResources().getString(R.string.audio_lang_marathi));
                preferences.putText("audio_lang", "");
                break;
            }
            case 4: {
                languageText.setText(getResources().getString(R.string.audio_lang_kannada));
                preferences.putText("audio_lang", "");
                break;
            }
            case 5: {
                languageText.setText(getResources().getString(R.string.audio_lang_telugu));
                preferences.putText("audio_lang", "");
                break;
            }
            default: {
                languageText.setText(getResources().getString(R.string.audio_lang_english));
                preferences.putText("audio_lang", "");
                break;
            }
        }
    }

    /**
     * Hiding the card opens the same activity as the view-more button.
     */
    @Override
    public void onHidden() {
        onViewMore();
    }

    @Override
    public void onItemTap() {

    }

    @Override
    public int getPreferredHeight(boolean collapsed) {
        // The height is fixed and ignores collapsed.
        return 180;
    }

    @Override
    public void onTitleChanged(String title) {
    }

    /**
     * The card starts as GONE and is shown only by the populate methods once at least 5 podcasts
     * exist. The seek bar stays disabled until setupSeekBar enables it, which happens only after a
     * player has been prepared.
     */
    @Override
    public void init(String title,
                     int icon,
                     int contentLayoutId,
                     int contentFrameId) {
        setupCard(title, icon, contentLayoutId);
        setVisibility(View.GONE);

        container = findViewById(R.id.language_container);
        languageText = container.findViewById(R.id.filter_label);
        languageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        languageIcon = container.findViewById(R.id.filter_icon);
        container.setVisibility(View.VISIBLE);
        languageIcon.setImageResource(R.drawable.ic_filter);
        progressBar = findViewById(R.id.seek_bar);
        progressBar.requestFocus();

        progressBar.setEnabled(false);

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showLanguagePopup();
            }
        });
        bindClickListeners();

        // Restores the saved language, so the first onFirstShow requests podcasts for it.
        audioLang =preferences.loadText("audio_lang", "");
        setLanguageText(audioLang);
    }

    /**
     * Returns the most recent popup, or null until showLanguagePopup has run once.
     */
    public PopupWindow getPopup() {
        return popupWindow;
    }

    /**
     * Builds a new 280-pixel-wide popup on every call, bolds and checks the stored language, and
     * attaches one listener per row. A tap on an unchecked row moves the check mark, stores and
     * logs the new language, sets localOnly and reloads through onFirstShow. A tap on the
     * already-checked row only dismisses the popup.
     */
    private void showLanguagePopup() {


        inflater = (LayoutInflater) contextProvider.getPrimaryContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popup_audio_language, null, false);
        popupWindow = new PopupWindow(
                popupView,
                280,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        popupWindow.setContentView(popupView);
        popupView.setBackground(contextProvider.getPrimaryContext().getDrawable(R.drawable.popup_background));
        String selectedLanguageText = preferences.loadText("audio_lang", "");
        // mark the currently selected language in the popup
        if (selectedLanguageText.equals("")) {
            popupView.findViewById(R.id.audio_lang_check_english).setVisibility(View.VISIBLE);
            TextView txt = popupView.findViewById(R.id.audio_lang_text_english);
            txt.setTypeface(null, Typeface.BOLD);
        } else if (selectedLanguageText.equals("")) {
            popupView.findViewById(R.id.audio_lang_check_hindi).setVisibility(View.VISIBLE);
            TextView txt = popupView.findViewById(R.id.audio_lang_text_hindi);
            txt.setTypeface(null, Typeface.BOLD);
        } else if (selectedLanguageText.equals("")) {
            popupView.findViewById(R.id.audio_lang_check_tamil).setVisibility(View.VISIBLE);
            TextView txt = popupView.findViewById(R.id.audio_lang_text_tamil);
            txt.setTypeface(null, Typeface.BOLD);
        } else if (selectedLanguageText.equals("")) {
            popupView.findViewById(R.id.audio_lang_check_marathi).setVisibility(View.VISIBLE);
            TextView txt = popupView.findViewById(R.id.audio_lang_text_marathi);
            txt.setTypeface(null, Typeface.BOLD);
        } else if (selectedLanguageText.equals("")) {
            popupView.findViewById(R.id.audio_lang_check_kannada).setVisibility(View.VISIBLE);
            TextView txt = popupView.findViewById(R.id.audio_lang_text_kannada);
            txt.setTypeface(null, Typeface.BOLD);
        } else if (selectedLanguageText.equals("")) {
            popupView.findViewById(R.id.audio_lang_check_telugu).setVisibility(View.VISIBLE);
            TextView txt = popupView.findViewById(R.id.audio_lang_text_telugu);
            txt.setTypeface(null, Typeface.BOLD);
        }
        // The transparent background together with outside-touchable and focusable lets a tap
        // outside the popup, or the back key, dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(container, 0, 0, 5);

        popupView.findViewById(R.id.audio_lang_row_english).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupView.findViewById(R.id.audio_lang_check_english).getVisibility() != View.VISIBLE) {
                    popupView.findViewById(R.id.audio_lang_check_telugu).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_english).setVisibility(View.VISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_hindi).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_tamil).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_marathi).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_kannada).setVisibility(View.INVISIBLE);
                    // Each row writes its own value here; that value is then logged, saved under
                    // "audio_lang" and used for the reload.
                    audioLang = "";
                    Analytics.logAudioCardLang(contextProvider.getSecondaryContext(), audioLang);

                    // The reload that follows replaces the database rows with the fresh list
                    // instead of merging into them.
                    localOnly = true;
                    preferences.putText("audio_lang", audioLang);
                    onFirstShow();
                }
                popupWindow.dismiss();
            }
        });

        popupView.findViewById(R.id.audio_lang_row_hindi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupView.findViewById(R.id.audio_lang_check_hindi).getVisibility() != View.VISIBLE) {
                    popupView.findViewById(R.id.audio_lang_check_telugu).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_english).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_hindi).setVisibility(View.VISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_tamil).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_marathi).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_kannada).setVisibility(View.INVISIBLE);
                    audioLang = "";
                    Analytics.logAudioCardLang(contextProvider.getSecondaryContext(), audioLang);

                    localOnly = true;
                    preferences.putText("audio_lang", audioLang);
                    onFirstShow();
                }
                popupWindow.dismiss();
            }
        });

        popupView.findViewById(R.id.audio_lang_row_tamil).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupView.findViewById(R.id.audio_lang_check_tamil).getVisibility() != View.VISIBLE) {
                    popupView.findViewById(R.id.audio_lang_check_telugu).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_english).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_hindi).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_tamil).setVisibility(View.VISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_marathi).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_kannada).setVisibility(View.INVISIBLE);
                    audioLang = "";
                    Analytics.logAudioCardLang(contextProvider.getSecondaryContext(), audioLang);

                    localOnly = true;
                    preferences.putText("audio_lang", audioLang);
                    onFirstShow();
                }
                popupWindow.dismiss();
            }
        });

        popupView.findViewById(R.id.audio_lang_row_marathi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupView.findViewById(R.id.audio_lang_check_marathi).getVisibility() != View.VISIBLE) {
                    popupView.findViewById(R.id.audio_lang_check_telugu).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_english).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_hindi).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_tamil).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_marathi).setVisibility(View.VISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_kannada).setVisibility(View.INVISIBLE);
                    audioLang = "";
                    Analytics.logAudioCardLang(contextProvider.getSecondaryContext(), audioLang);

                    localOnly = true;
                    preferences.putText("audio_lang", audioLang);
                    onFirstShow();
                }
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.audio_lang_row_kannada).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupView.findViewById(R.id.audio_lang_check_kannada).getVisibility() != View.VISIBLE) {
                    popupView.findViewById(R.id.audio_lang_check_telugu).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_english).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_hindi).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_tamil).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_marathi).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_kannada).setVisibility(View.VISIBLE);
                    audioLang = "";
                    Analytics.logAudioCardLang(contextProvider.getSecondaryContext(), audioLang);

                    localOnly = true;
                    preferences.putText("audio_lang", audioLang);
                    onFirstShow();
                }
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.audio_lang_row_telugu).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupView.findViewById(R.id.audio_lang_check_telugu).getVisibility() != View.VISIBLE) {
                    popupView.findViewById(R.id.audio_lang_check_telugu).setVisibility(View.VISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_english).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_hindi).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_tamil).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_marathi).setVisibility(View.INVISIBLE);
                    popupView.findViewById(R.id.audio_lang_check_kannada).setVisibility(View.INVISIBLE);
                    audioLang = "";
                    Analytics.logAudioCardLang(contextProvider.getSecondaryContext(), audioLang);

                    localOnly = true;
                    preferences.putText("audio_lang", audioLang);
                    onFirstShow();
                }
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Never returns null: a missing entry parses to null and becomes an empty list, and malformed
     * JSON is caught and also becomes an empty list. Callers test isEmpty or size rather than
     * null.
     */
    public List<Podcast> loadCachedPodcasts() {

        // A local variable that shadows the cardPrefs field; it opens the same preferences name
        // through the secondary context.
        SharedPreferences cardPrefs = contextProvider.getSecondaryContext().getSharedPreferences("AudioStoriesCard", Context.MODE_PRIVATE);
        String storedJson = cardPrefs.getString("AudioStoriesCard", null);
        List<Podcast> cached;
        try {
            Type listType = new TypeToken<ArrayList<Podcast>>() {
            }.getType();
            cached = REST.getGson().fromJson(storedJson, listType);
            if (cached == null) {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
        return cached;
    }

    /**
     * Serialises the list with the same Gson instance that loadCachedPodcasts parses with, and
     * writes it asynchronously with apply.
     */
    void populateFromResponse(List<Podcast> response) {
        contextProvider.getSecondaryContext().getSharedPreferences("AudioStoriesCard", Context.MODE_PRIVATE).edit()
                .putString("AudioStoriesCard", REST.getGson().toJson(response)).apply();
    }

    void bindClickListeners() {
        // Shared by the four tiles. Tile n stores the featured podcast's position if it is
        // playing, resets to page 1 and episode 1, shows podcasts[n] with autoplay, then rotates
        // the list so that podcast becomes index 0.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.podcast_tile1) {

                    if (AudioStoriesCard.this.playing) {
                        if (player != null) {
                            // Records the position, in whole seconds, of the podcast that is about
                            // to leave the featured slot, before the rotation changes what index 0
                            // refers to.
                            SlotDbHelper.getInstance(contextProvider.getSecondaryContext()).updateEvent(String.valueOf(podcasts.get(0).getPodcastId()), (long) player.getCurrentPosition() / 1000, System.currentTimeMillis());
                            AudioAnalyticsDbHelper.getInstance(contextProvider.getSecondaryContext()).updateEvent(podcasts.get(0), (long) player.getCurrentPosition() / 1000);
                        }
                    }
                    podcastIndex = 1;
                    currentPage = 1;
                    episodeNumber = 1;
                    // showPodcast only starts an asynchronous episode request, so playback begins
                    // later. The populateUIFromSavedState call below pauses the player in the
                    // meantime.
                    showPodcast(podcasts.get(1), true);
                    // Rotates the first n + 1 entries right by one. For tile 2 with [A, B, C, D,
                    // E], this gives [C, A, B, D, E]: C becomes featured and the previous featured
                    // podcast moves to tile 1.
                    Collections.rotate(podcasts.subList(0, podcastIndex + 1), 1);
                    // Saves the indices set above and reads them back. Because a CurrentPodcast
                    // entry exists, the method also calls showPodcast for the new index 0 without
                    // autoplay, so two episode requests are in flight and each response replaces
                    // episodeList.
                    populateUIFromSavedState(podcasts);
                    // Runs after the rotation, so index 0 is the podcast that was just tapped.
                    Analytics.logPodcastTime(contextProvider.getSecondaryContext(), podcasts.get(0).getPodcastId() + "", "GET_PODCASTS", podcasts.get(0).getTitle());

                } else if (v.getId() == R.id.podcast_tile2) {
                    if (AudioStoriesCard.this.playing) {
                        if (player != null) {

                            SlotDbHelper.getInstance(contextProvider.getSecondaryContext()).updateEvent(String.valueOf(podcasts.get(0).getPodcastId()), (long) player.getCurrentPosition() / 1000, System.currentTimeMillis());
                            AudioAnalyticsDbHelper.getInstance(contextProvider.getSecondaryContext()).updateEvent(podcasts.get(0), (long) player.getCurrentPosition() / 1000);
                        }
                    }
                    podcastIndex = 2;
                    currentPage = 1;
                    episodeNumber = 1;
                    showPodcast(podcasts.get(2), true);
                    Collections.rotate(podcasts.subList(0, podcastIndex + 1), 1);
                    populateUIFromSavedState(podcasts);
                    Analytics.logPodcastTime(contextProvider.getSecondaryContext(), podcasts.get(0).getPodcastId() + "", "GET_PODCASTS", podcasts.get(0).getTitle());

                } else if (v.getId() == R.id.podcast_tile3) {
                    if (AudioStoriesCard.this.playing) {
                        if (player != null) {

                            SlotDbHelper.getInstance(contextProvider.getSecondaryContext()).updateEvent(String.valueOf(podcasts.get(0).getPodcastId()), (long) player.getCurrentPosition() / 1000, System.currentTimeMillis());
                            AudioAnalyticsDbHelper.getInstance(contextProvider.getSecondaryContext()).updateEvent(podcasts.get(0), (long) player.getCurrentPosition() / 1000);
                        }
                    }
                    podcastIndex = 3;
                    currentPage = 1;
                    episodeNumber = 1;
                    showPodcast(podcasts.get(3), true);
                    Collections.rotate(podcasts.subList(0, podcastIndex + 1), 1);
                    populateUIFromSavedState(podcasts);
                    Analytics.logPodcastTime(contextProvider.getSecondaryContext(), podcasts.get(0).getPodcastId() + "", "GET_PODCASTS", podcasts.get(0).getTitle());

                } else if (v.getId() == R.id.podcast_tile4) {
                    if (AudioStoriesCard.this.playing) {
                        if (player != null) {

                            SlotDbHelper.getInstance(contextProvider.getSecondaryContext()).updateEvent(String.valueOf(podcasts.get(0).getPodcastId()), (long) player.getCurrentPosition() / 1000, System.currentTimeMillis());
                            AudioAnalyticsDbHelper.getInstance(contextProvider.getSecondaryContext()).updateEvent(podcasts.get(0), (long) player.getCurrentPosition() / 1000);
                        }
                    }
                    podcastIndex = 4;
                    currentPage = 1;
                    episodeNumber = 1;
                    showPodcast(podcasts.get(4), true);
                    Collections.rotate(podcasts.subList(0, podcastIndex + 1), 1);
                    populateUIFromSavedState(podcasts);
                    Analytics.logPodcastTime(contextProvider.getSecondaryContext(), podcasts.get(0).getPodcastId() + "", "GET_PODCASTS", podcasts.get(0).getTitle());

                }
            }
        };
        findViewById(R.id.podcast_tile1).setOnClickListener(listener);
        findViewById(R.id.podcast_tile2).setOnClickListener(listener);
        findViewById(R.id.podcast_tile3).setOnClickListener(listener);
        findViewById(R.id.podcast_tile4).setOnClickListener(listener);
        ((ImageView) findViewById(R.id.previous_episode)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Steps back only within the loaded page. At episode 1 of any page the toast is
                // shown, even when earlier pages exist.
                if (episodeNumber > 1) {
                    episodeNumber = episodeNumber - 1;
                    ((TextView) findViewById(R.id.podcast_title)).setText(episodeList.get(episodeNumber - 1).getTitle());
                    // The absolute episode number; for example, page 2 and episodeNumber 3 give
                    // Episode 13.
                    int episodeNo = (currentPage - 1) * 10 + episodeNumber;
                    ((TextView) findViewById(R.id.episode_info)).setText("Episode " + episodeNo + " : " + episodeList.get(episodeNumber - 1).getPlay().getDuration());
                    sourceChanged = true;
                    startPlayback(true,
                            episodeList.get(episodeNumber - 1).getPlay().getUrl());
                } else {

                    Toast.makeText(contextProvider.getPrimaryContext(), "It's starting episode there is no previous episodes in this podcasts.", Toast.LENGTH_SHORT).show();

                }
            }
        });

        ((ImageView) findViewById(R.id.next_episode)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the position of podcasts[0] before advancing, in the same way as a tile
                // tap does.
                if (player != null) {
                    SlotDbHelper.getInstance(contextProvider.getSecondaryContext()).updateEvent(String.valueOf(podcasts.get(0).getPodcastId()), (long) player.getCurrentPosition() / 1000, System.currentTimeMillis());
                    AudioAnalyticsDbHelper.getInstance(contextProvider.getSecondaryContext()).updateEvent(podcasts.get(0), (long) player.getCurrentPosition() / 1000);
                }
                // Passing true makes the next episode start playing, including when it comes from
                // the next page or the next podcast.
                playNextEpisode(true);
            }
        });

        playButton = findViewById(R.id.play_button);
        playButton.requestFocus();
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the current episode. Once prepared, sourceChanged is false, so the same
                // source resumes instead of restarting. The list check keeps the button inert
                // while an episode page is still loading.
                if (!episodeList.isEmpty()) {
                    startPlayback(!playing, episodeList.get(episodeNumber - 1).getPlay().getUrl());
                }
            }
        });


        findViewById(R.id.view_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logViewMore(contextProvider.getSecondaryContext(), getSimpleName());
                onViewMore();
            }
        });
        ImageView icon = findViewById(R.id.audio_refresh);
        icon.setVisibility(View.VISIBLE);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The reload goes ahead even when offline; onFirstShow then takes its offline path
                // and shows the cached list.
                if (!Utility.isNetworkAvailable(contextProvider.getPrimaryContext())) {
                    Toast.makeText(contextProvider.getPrimaryContext(), "Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
                localOnly = true;
                audioLang = PreferenceStore.getInstance(contextProvider.getPrimaryContext()).loadText("audio_lang", "");
                onFirstShow();
            }
        });
    }

    @Override
    public void onViewMore() {
        // Opens the podcast web view activity in a new task and a new document.
        Intent url = new Intent(contextProvider.getPrimaryContext(), PodcastWebViewActivity.class);
        if (url != null) {
            contextProvider.startIntent(url, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
    }

    /**
     * Replaces the list, then stops the player, which sends it to idle and so forces a fresh
     * prepare. With at least 5 podcasts, it fills the tiles from indices 1 to 4 and shows
     * podcasts[0] on page 1 without autoplay.
     */
    public void populateUI(List<Podcast> podcastList) {
        Log.d("AudioStoriesCard", "populateUIfromResponse");
        podcasts = podcastList;
        stopPlayer();

        setVisibility(podcastList.size() >= 5 ? View.VISIBLE : View.GONE);
        if (podcastList.size() >= 5) {
            ((TextView) findViewById(R.id.podcast_title1)).setText(podcasts.get(1).getTitle());
            ((TextView) findViewById(R.id.podcast_title2)).setText(podcasts.get(2).getTitle());
            ((TextView) findViewById(R.id.podcast_title3)).setText(podcasts.get(3).getTitle());
            ((TextView) findViewById(R.id.podcast_title4)).setText(podcasts.get(4).getTitle());

            ((TextView) findViewById(R.id.podcast_title)).setText(podcasts.get(0).getTitle());
            ((TextView) findViewById(R.id.podcast_description)).setText(podcasts.get(0).getDescription());

            // fit() scales each image to its view's measured size.
            Picasso.with(contextProvider.getSecondaryContext()).load(podcasts.get(1).getImage()).fit().into((ImageView) findViewById(R.id.podcast_image1));
            Picasso.with(contextProvider.getSecondaryContext()).load(podcasts.get(2).getImage()).fit().into((ImageView) findViewById(R.id.podcast_image2));
            Picasso.with(contextProvider.getSecondaryContext()).load(podcasts.get(3).getImage()).fit().into((ImageView) findViewById(R.id.podcast_image3));
            Picasso.with(contextProvider.getSecondaryContext()).load(podcasts.get(4).getImage()).fit().into((ImageView) findViewById(R.id.podcast_image4));
            episodeNumber = 1;
            currentPage = 1;
            podcastIndex = 0;
            currentPodcast = podcasts.get(0);
            if (currentPodcast == null) {
                showPodcast(podcasts.get(podcastIndex), false);
            } else {
                showPodcast(currentPodcast, false);
            }
        }
    }

    /**
     * Detaches the notification, abandons focus and calls savePlaybackState before reading back.
     * The values restored below are therefore the ones just written whenever a player exists;
     * otherwise the values stored earlier or the defaults are used.
     */
    public void populateUIFromSavedState(List<Podcast> podcastList) {
        Log.d("AudioStoriesCard", "populateUI");
        podcasts = podcastList;
        if (notificationManager != null) {
            notificationManager.setOngoing(false);
            notificationManager.setPlayer(null);
            notificationManager = null;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        savePlaybackState();
        setVisibility(podcastList.size() >= 5 ? View.VISIBLE : View.GONE);
        if (podcastList.size() >= 5) {
            ((TextView) findViewById(R.id.podcast_title1)).setText(podcastList.get(1).getTitle());
            ((TextView) findViewById(R.id.podcast_title2)).setText(podcastList.get(2).getTitle());
            ((TextView) findViewById(R.id.podcast_title3)).setText(podcastList.get(3).getTitle());
            ((TextView) findViewById(R.id.podcast_title4)).setText(podcastList.get(4).getTitle());

            ((TextView) findViewById(R.id.podcast_title)).setText(podcastList.get(podcastIndex).getTitle());
            ((TextView) findViewById(R.id.podcast_description)).setText(podcastList.get(podcastIndex).getDescription());

            Picasso.with(contextProvider.getSecondaryContext()).load(podcastList.get(1).getImage()).fit().into((ImageView) findViewById(R.id.podcast_image1));
            Picasso.with(contextProvider.getSecondaryContext()).load(podcastList.get(2).getImage()).fit().into((ImageView) findViewById(R.id.podcast_image2));
            Picasso.with(contextProvider.getSecondaryContext()).load(podcastList.get(3).getImage()).fit().into((ImageView) findViewById(R.id.podcast_image3));
            Picasso.with(contextProvider.getSecondaryContext()).load(podcastList.get(4).getImage()).fit().into((ImageView) findViewById(R.id.podcast_image4));

            Gson gson = new Gson();
            // The saved JSON is only tested for presence; when it exists, the featured podcast
            // becomes podcastList[0], not the stored object.
            String currentPodcastJson = contextProvider.getHostContext().getSharedPreferences("AudioStoriesCard", Context.MODE_PRIVATE).getString("CurrentPodcast", null);
            episodeNumber = contextProvider.getHostContext().getSharedPreferences("AudioStoriesCard", Context.MODE_PRIVATE).getInt("EpisodeNumber", 1);
            currentPage = contextProvider.getHostContext().getSharedPreferences("AudioStoriesCard", Context.MODE_PRIVATE).getInt("Lastpage", 1);
            // The restored page is used by the showPodcast call below. episodeNumber is reset to 1
            // again when that page's response arrives, because showPodcast passes 1 to
            // fetchEpisodes.
            podcastIndex = contextProvider.getHostContext().getSharedPreferences("AudioStoriesCard", Context.MODE_PRIVATE).getInt("PodcastNumber", 0);
            Log.d("populateui", episodeNumber + ":" + currentPage + ":" + podcastIndex);

            if (currentPodcastJson != null) {
                currentPodcast = podcastList.get(0);
            }
            if (currentPodcast != null) {
                showPodcast(currentPodcast, false);
            } else {
                currentPodcast = podcastList.get(0);
                showPodcast(podcastList.get(0), false);
            }
            if (!visibilityShown) {
                visibilityShown = true;
                parentView.showVisible(this);
            }
        }


    }

    /**
     * Advances within the page while possible. Otherwise it loads the next page if the total
     * exceeds the absolute number reached, or else moves to the following podcast, wrapping to
     * index 0. For example, with a total of 25, episode 10 of page 1 (absolute 10) loads page 2,
     * while episode 5 of page 3 (absolute 25) moves on to the next podcast.
     */
    private void playNextEpisode(boolean isClicked) {
        if (episodeNumber < episodeList.size()) {
            episodeNumber++;
            ((TextView) findViewById(R.id.podcast_title)).setText(episodeList.get(episodeNumber - 1).getTitle());
            int episodeNo = (currentPage - 1) * 10 + episodeNumber;
            ((TextView) findViewById(R.id.episode_info)).setText("Episode " + episodeNo + ": " + episodeList.get(episodeNumber - 1).getPlay().getDuration());
            sourceChanged = true;
            startPlayback(isClicked, episodeList.get(episodeNumber - 1).getPlay().getUrl());

        } else if (totalEpisodes > (currentPage - 1) * 10 + episodeNumber) {
            // more episodes of this podcast are on the next page
            currentPage++;
            // A new page always starts at its first episode, and isClicked decides whether that
            // episode plays as soon as it arrives.
            fetchEpisodes(currentPodcast.getPodcastId().intValue(), currentPage, isClicked, 1);
        } else {
            Toast.makeText(contextProvider.getPrimaryContext(), "Episodes completed in this podcast next podcast will come ", Toast.LENGTH_SHORT).show();
            if (podcastIndex < podcasts.size() - 1) {
                podcastIndex++;
                currentPage = 1;
                showPodcast(podcasts.get(podcastIndex), isClicked);
            } else {
                podcastIndex = 0;

                showPodcast(podcasts.get(podcastIndex), isClicked);
            }
        }
    }

    @Override
    public String getSimpleName() {
        return "AUDIO_STORIES";
    }

    /**
     * Called only on API 26 and above. The channel id matches the one given to PlayerNotification.
     * channelCreated is per instance, so a new card creates the channel again, which the platform
     * accepts for an existing id.
     */
    private void createNotificationChannel() {

        CharSequence name = "Podcast audio";
        String description = "Podcast player controls";
        NotificationChannel channel = new NotificationChannel("AUDIO_STORIES", name, NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(description);
        NotificationManager notificationManager = contextProvider.getPrimaryContext().getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
        channelCreated = true;

    }

    /**
     * Creates the shared player only once, then on each call builds a new HTTP media source for
     * the URI, with 8000 ms connect and read timeouts and cross-protocol redirects allowed. It
     * also replaces the static notification with a new one. Any exception from the notification
     * setup is caught, so initPlaybackUi still runs.
     */
    private void preparePlayer(Uri mp3Uri) {

        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        DefaultLoadControl loadControl = new DefaultLoadControl();
        ResourceContextWrapper contextWrapper = new ResourceContextWrapper(contextProvider.getSecondaryContext(), contextProvider.getPrimaryContext(),  contextProvider.getSecondaryContext());

        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(contextWrapper, trackSelector, loadControl);
        }

        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(contextWrapper, "minusOne"),
                null, 8000, 8000, true);
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(contextWrapper,
                null, httpDataSourceFactory);

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        ExtractorMediaSource mediaSource = new ExtractorMediaSource(mp3Uri, mediaDataSourceFactory, extractorsFactory,
                null, null);
        // Adds the listener on every prepare.
        player.addListener(playerListener);
        player.prepare(mediaSource);
        try {
            if(Build.VERSION.SDK_INT >= 26){
                if (!channelCreated) {
                    Log.d("AudioStoriesCard", "loadCard: create notification channel");
                    createNotificationChannel();
                }
            }

            // Uses notification id 101 on the channel created above. The title, text and image are
            // read from currentPodcast each time the notification asks, so they follow podcast
            // changes.
            notificationManager = new PlayerNotification(contextWrapper, "AUDIO_STORIES", 101, new PlayerNotification.DescriptionAdapter() {
                @Override
                public String getTitle(Player player) {
                    return "" + currentPodcast.getTitle();
                }

                @Nullable
                @Override
                public PendingIntent getContentIntent(Player player) {
                    return null;
                }

                @Nullable
                @Override
                public String getText(Player player) {
                    return "" + currentPodcast.getSubtitle();
                }

                @Nullable
                @Override
                public Bitmap getLargeIcon(Player player, PlayerNotification.BitmapCallback callback) {

                    // The icon is delivered later through the callback once the image loads, so
                    // the notification first shows no large icon. If the load fails, no icon is
                    // ever delivered.
                    Picasso.with(contextProvider.getPrimaryContext()).load(currentPodcast.getImage()).into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            callback.onBitmap(bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
                    return null;
                }
            }, new PlayerNotification.CustomActionProvider() {
                @Override
                public Map<String, NotificationCompat.Action> createCustomActions(Context context) {
                    // Both action keys map to the same action object, which has no intent of its
                    // own.
                    NotificationCompat.Action playAction = new NotificationCompat.Action(com.google.android.exoplayer2.ui.R.drawable.exo_icon_play,
                            "", null);
                    HashMap<String, NotificationCompat.Action> actionMap = new HashMap<>();
                    actionMap.put("customnotification.action.play", playAction);
                    actionMap.put("customnotification.action.stop", playAction);
                    return actionMap;
                }

                @Override
                public List<String> getCustomActionNames(Player player) {
                    List<String> actions = new ArrayList<>();
                    String playAction = "";
                    actions.add(playAction);
                    Log.e("getCustomActions", "action: " + player.getCurrentWindowIndex());
                    return actions;
                }

                @Override
                public void onCustomAction(Player player, String action, Intent intent) {
                    // Copies the notification player's play state onto the shared player. Play
                    // then restarts the progress loop, and stop pauses playback.
                    AudioStoriesCard.player.setPlayWhenReady(player.getPlayWhenReady());
                    Log.d("Audiostories  Action: ", action);
                    switch (action) {
                        case "customnotification.action.play":
                            startProgressUpdates();
                            break;
                        case "customnotification.action.stop":
                            AudioStoriesCard.player.setPlayWhenReady(false);
                            break;
                    }
                }
            });

            // Hides the previous and next buttons; fast-forward and rewind are disabled below by
            // setting their increments to zero.
            notificationManager.setUseNavigationActions(false);
            // the small icon is set only for these host packages on API 22 and below
            if ((contextProvider.getSecondaryContext().getPackageName().equals("com.example.partnerhome")
                    || contextProvider.getSecondaryContext().getPackageName().equals(decodeString(new char[]{}).intern())
                    || contextProvider.getSecondaryContext().getPackageName().equals("com.example.homescreen"))
                    && Build.VERSION.SDK_INT <= 22) {
                try {
                    if (contextProvider.getSecondaryContext().getDrawable(2130837879) != null) {
                        Log.d("IconSetup", "package name : " + contextProvider.getSecondaryContext().getPackageName() + " set drawable");
                        notificationManager.setSmallIcon(android.R.drawable.ic_media_play);
                    } else {
                        notificationManager.setSmallIcon(android.R.drawable.ic_media_play);
                    }
                } catch (Exception e) {
                    Log.d("IconSetup", "package name : " + contextProvider.getSecondaryContext().getPackageName() + " Exception in set drawable");
                    notificationManager.setSmallIcon(android.R.drawable.ic_media_play);
                }
            }

            notificationManager.setNotificationListener(new PlayerNotification.NotificationListener() {
                @Override
                public void onNotificationStarted(int notificationId, Notification notification) {
                    // If a notification appears while the card does not want playback, it is made
                    // dismissible and detached from the player.
                    if (!playing && notificationManager != null) {
                        notificationManager.setOngoing(false);
                        notificationManager.setPlayer(null);
                    }
                }

                @Override
                public void onNotificationCancelled(int notificationId) {
                    // When no music is active, cancelling the notification also pauses playback.
                    // The state is saved in either case.
                    if (!audioManager.isMusicActive()) {
                        notificationManager.setOngoing(false);
                        player.setPlayWhenReady(false);
                    }
                    savePlaybackState();
                }
            });
            notificationManager.setFastForwardIncrementMs(0L);
            notificationManager.setRewindIncrementMs(0L);
            // Attached last, after the listener and increments are configured.
            notificationManager.setPlayer(player);
        } catch (Exception e) {

            e.printStackTrace();
        }
        initPlaybackUi();
    }

    private void initPlaybackUi() {
        setupSeekBar();

    }

    /**
     * The seek bar works in whole seconds. The maximum is first reset to 0, then set from the
     * duration, which may not be known yet; startProgressUpdates resets it once playback reports a
     * duration.
     */
    private void setupSeekBar() {

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, so the progress loop's own setProgress calls do not feed
                // back into seeking.
                if (!fromUser) {
                    return;
                }else{
                    // Converts seconds back to milliseconds; for example, progress 75 seeks to
                    // 75000 ms.
                    player.seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        progressBar.setClickable(true);
        progressBar.setEnabled(true);
        progressBar.setMax(0);
        progressBar.setMax((int) player.getDuration()/1000);
    }

    /**
     * Prepares a new source when sourceChanged is set, then plays or pauses. Resume works only for
     * the exact episode last saved: when PlayedPodcast, Lastpage and EpisodeNumber match the
     * current podcast, page and episode and isPlay is true, it seeks to lastPlayedTime. For
     * example, a saved 90000 resumes at 90 s. currentPodcast must be set before this is called.
     */
    private void startPlayback(boolean isPlay, String uri) {
        if (player != null) {
            SimpleExoPlayer simpleExoPlayer = player;
            SimpleExoPlayer simpleExoPlayer1 = player;
            boolean playWhenReady = simpleExoPlayer.getPlayWhenReady();
            Log.d("AudioCard", " ------>payerStatus " + playWhenReady + " hashCode---> " + simpleExoPlayer1.hashCode());
        }
        if (sourceChanged) {
                if(uri != null) {
                    Uri mp3uri = Uri.parse(uri);
                    preparePlayer(mp3uri);
                    sourceChanged = false;
                }
        }
        playing = isPlay;

        // resume the episode that was played last from its saved position
        if (cardPrefs.getInt("PlayedPodcast", -1) == currentPodcast.getPodcastId() && cardPrefs.getInt("Lastpage", 1) == currentPage
                && cardPrefs.getInt("EpisodeNumber", 1) == episodeNumber && isPlay) {
            player.seekTo(cardPrefs.getLong("lastPlayedTime", 0));
        } else {
            // Any other case overwrites lastPlayedTime with the current position, so resuming a
            // different episode later starts from that new value.
            cardPrefs.edit().putLong("lastPlayedTime", player.getCurrentPosition()).apply();
        }
        // Pausing writes the position in seconds to both analytics stores; playing requests focus
        // and starts the progress loop.
        if (player != null && !playing) {
            playButton.setImageResource(R.drawable.ic_play);
            player.setPlayWhenReady(isPlay);
            SlotDbHelper.getInstance(contextProvider.getSecondaryContext()).updateEvent(String.valueOf(currentPodcast.getPodcastId()), (long) player.getCurrentPosition() / 1000, System.currentTimeMillis());
            AudioAnalyticsDbHelper.getInstance(contextProvider.getSecondaryContext()).updateEvent(currentPodcast, (long) player.getCurrentPosition() / 1000);
        } else {
            playButton.setImageResource(R.drawable.ic_pause);
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            player.setPlayWhenReady(isPlay);
            startProgressUpdates();
        }
        Log.d("AudioStories", "" + audioManager.isMusicActive());

    }

    /**
     * Splits milliseconds into hours, minutes and seconds; for example, 3725000 ms gives 3725 s,
     * which is 1 hour, 2 minutes and 5 seconds. The format with hours is used only when hours is
     * above 0.
     */
    private String formatTime(int timeMs) {
        StringBuilder builder = new StringBuilder();
        Formatter sFormatter = new Formatter(builder, Locale.getDefault());
        int totalSeconds =  timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        builder.setLength(0);
        return (hours > 0) ? sFormatter.format("", hours, minutes, seconds).toString() : sFormatter.format("", minutes, seconds).toString();
    }

    /**
     * Updates the label at once, then posts a runnable that repeats every 1000 ms while
     * playWhenReady stays true and stops rescheduling itself once playback halts. Each call posts
     * its own runnable, independent of any already scheduled. player must be non-null when this is
     * called.
     */
    private void startProgressUpdates() {
        Log.d("AudioCard", "SetProgress ");
    
        progressBar.setMax((int) player.getDuration()/1000);
        int episodeNo = (currentPage - 1) * 10 + episodeNumber;
        ((TextView) findViewById(R.id.episode_info)).setText("Episode " + episodeNo + " : " + formatTime((int) player.getCurrentPosition()) + " / " + formatTime((int) player.getDuration()));
        if (handler == null) {
            handler = new Handler();
        }
            // refreshes the progress every second while playing
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The seek bar and time text change only while the AudioManager reports active
                    // music on the device.
                    if (player != null && audioManager.isMusicActive()) {
                        progressBar.setMax((int) player.getDuration()/1000);
                        int progress = (int) player.getCurrentPosition() / 1000;
                        progressBar.setProgress(progress);
                        int episodeNo = (currentPage - 1) * 10 + episodeNumber;
                        ((TextView) findViewById(R.id.episode_info)).setText("Episode " + episodeNo + " : " + formatTime((int) player.getCurrentPosition()) + "/" + formatTime((int) player.getDuration()));
                    }
                    // While playing, each tick keeps the pause icon, keeps the notification
                    // ongoing and attached, and requests focus again, which is why playing is set
                    // true here as well.
                    if (AudioStoriesCard.player != null && AudioStoriesCard.player.getPlayWhenReady()) {
                        Log.d("AudioCard", "playing ");
                        playButton.setImageResource(R.drawable.ic_pause);
                        if (notificationManager != null) {
                            notificationManager.setOngoing(true);
                            notificationManager.setPlayer(player);
                        }
                        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                        playing = true;
                        handler.postDelayed(this, 1000);
                    } else {
                        Log.d("AudioCard", "Not playing ");
                        playing = false;
                        // Once playback halts, the loop ends here; the notification stays attached
                        // but can be dismissed.
                        playButton.setImageResource(R.drawable.ic_play);
                        if (notificationManager != null && AudioStoriesCard.player != null) {
                            notificationManager.setOngoing(false);
                            notificationManager.setPlayer(AudioStoriesCard.player);
                        }

                    }
                }
            });
    }

    /**
     * Makes the podcast current, stores it as JSON under CurrentPodcast and clears the episode
     * list, so the play button does nothing until new episodes arrive. It shows the category
     * description, then requests page currentPage, starting at episode 1. Callers set currentPage
     * beforehand.
     */
    private void showPodcast(Podcast podcast, boolean isClicked) {
        currentPodcast = podcast;
        SharedPreferences cardPrefs = contextProvider.getSecondaryContext().getSharedPreferences("AudioStoriesCard", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String podcastJson = gson.toJson(podcast);
        cardPrefs.edit().putString("CurrentPodcast", podcastJson).apply();
        if (episodeList != null) {
            episodeList.clear();
        }
        Picasso.with(contextProvider.getSecondaryContext()).load(podcast.getImage()).fit().into((ImageView) findViewById(R.id.podcast_image));
        ((TextView) findViewById(R.id.podcast_title)).setText(podcast.getTitle());
        ((TextView) findViewById(R.id.podcast_description)).setText(podcast.getCategory().getDescription());
        fetchEpisodes(podcast.getPodcastId().intValue(), currentPage, isClicked, 1);

    }

    /**
     * Requests one page of 10 episodes, with the current time in seconds as a string. On a
     * successful response with a body, it stores the total, sets episodeNumber to id, replaces
     * episodeList and shows the episode's duration. An HTTP error or network failure is only
     * logged, leaving episodeList as it was.
     */
    public void fetchEpisodes(int podcastId, int pageNum,  boolean isclicked, int id) {

        Log.d("AudioCard", podcastId + ":" + pageNum + ":" + isclicked + ":" + episodeNumber + ":" + episodeList.size());
        Network.flickstreeApi.getEpisodes(podcastId, 10, System.currentTimeMillis() / 1000 + "", pageNum).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d("AudioCard ", "EpisodelistSize--->" + response.raw().toString());
                if (response.isSuccessful()) {

                    Log.d("AudioCard ", "Success--->" + response.body());
                    if (response.body() != null) {
                        JsonArray episodeListJson = response.body().getAsJsonArray("episodes");
                        totalEpisodes = response.body().getAsJsonPrimitive("total").getAsInt();
                        Gson gson = new Gson();
                        TypeToken<List<Episode>> typeToken = new TypeToken<List<Episode>>() {
                        };
                        if (episodeList != null) {
                            // Every caller shown passes 1, so a new page always starts at its
                            // first episode.
                            episodeNumber = id;
                                episodeList = gson.fromJson(episodeListJson, typeToken.getType());
                                Log.d("AudioCard ", "CurrentEpisodeNo : " + episodeNumber + " EpisodelistSize--->" + episodeList.size());
                        }
                        int episodeNo = (currentPage - 1) * 10 + episodeNumber;
                        if (episodeList.size() > 0) {
                            ((TextView) findViewById(R.id.episode_info)).setText("Episode "+ episodeNo + ": " + episodeList.get(episodeNumber - 1).getPlay().getDuration());
                        }
                    }
                    // A fresh source is forced so the new page's episode is prepared before it
                    // plays.
                    if(isclicked && episodeList.size()>0) {
                        sourceChanged = true;
                        startPlayback(isclicked, episodeList.get(episodeNumber - 1).getPlay().getUrl());
                    }

                } else {
                    Log.e("AudioCard ", "Failure--->" + response.body());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("cardStatus", "Failure Episode");
            }
        });
    }

    /**
     * Always clears playing. With a player present, it pauses and writes the episode, page,
     * podcast index, position in milliseconds and podcast id. These are the values startPlayback
     * compares for resume and populateUIFromSavedState restores.
     */
    public void savePlaybackState() {

        playing = false;
        if (player != null) {
            player.setPlayWhenReady(false);
            cardPrefs.edit().putInt("EpisodeNumber", episodeNumber).apply();
            cardPrefs.edit().putInt("Lastpage", currentPage).apply();
            cardPrefs.edit().putInt("PodcastNumber", podcastIndex).apply();
            cardPrefs.edit().putLong("lastPlayedTime", player.getCurrentPosition()).apply();
            if (currentPodcast != null) {
                cardPrefs.edit().putInt("PlayedPodcast", currentPodcast.getPodcastId()).apply();
            }
        }
    }

    /**
     * Detaches the notification and stops the player, which discards the media source and reaches
     * idle, where sourceChanged is set. The player itself is kept for reuse.
     */
    public void stopPlayer() {

        playing = false;
        if (notificationManager != null) {
            notificationManager.setPlayer(null);
        }
        if (player != null) {
            Log.d("cardStatus ", "StopPlayer Executed");
            player.stop();
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Each character after the first is XORed with the key times its position, then with xorKey,
     * and the result is cast to char.
     */
    private static String decodeString(char[] encoded) {
        // the first char is the key
        char key = encoded[0];
        char[] decoded = new char[encoded.length - 1];
        for (int i = 1; i < encoded.length; i++) {
            long transformed = encoded[i] ^ ((key * i));
            decoded[i - 1] = (char) (xorKey ^ transformed);
        }
        return new String(decoded);
    }
    /**
     * Only its low 16 bits reach each decoded character, because the result is cast to char.
     */
    private static long xorKey = -9125023699432360880L;
}
