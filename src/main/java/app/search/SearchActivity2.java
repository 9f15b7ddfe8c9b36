/*
 * Runs one search screen. As the user types, background tasks match installed apps, preloaded
 * contacts and online suggestions; a submitted query starts parallel tasks for server app results,
 * SMS, files, videos, news, games, podcasts and images, each filling a shared list that an adapter
 * shows in its own card. Each task callback refreshes its adapter, hides the progress bar once no
 * task reports running, and calls that card's update method with whether the search box has lost
 * focus. Focusing the box switches to the typing layout and cancels work in flight, while clearing
 * the text empties every list. Long cards collapse to the height of a hidden reference view, a
 * games banner advances on a timer, and a podcast bar plays through ExoPlayer with a seek bar
 * refreshed once a second.
 */
package app.search;

import android.Manifest;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selberio.searchdemo.layout.AppsGridLayoutManager;
import com.selberio.searchdemo.layout.GenericLinearLayoutManager;
import com.selberio.searchdemo.layout.NonSwipeAbleViewPager;
import com.selberio.searchdemo.search.model.ApplicationDetails;
import com.selberio.searchdemo.search.model.AutoSuggestion;
import com.selberio.searchdemo.search.model.ContactItem;
import com.selberio.searchdemo.search.model.ImageItem;
import com.selberio.searchdemo.search.model.SMSItem;
import com.selberio.searchdemo.search.model.VideoItem;
import com.selberio.searchdemo.widget.WidgetPinnedReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/*
    This activity is the main activity of this demo app. From here user can search for anything,
    all data will get fetched from their sources and displayed their respective sections.
    */

public class SearchActivity2 extends AppCompatActivity {
    private static final String TAG = SearchActivity2.class.getSimpleName();
    private static final String[] SCOPES = {"https://www.googleapis.com/auth/youtube.readonly"};
    /**
     * Resolved once when the class loads; used only in the toast shown after a download whose
     * description is "download" completes.
     */
    private static final String PICTURES_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();

    //Tasks (AsyncTask)
    private AppSearchTask2 appSearchTask;
    /**
     * Searches the preloaded contactsMap on each text change; it is started only after
     * contactsLoadTask has finished and the map holds entries.
     */
    private ContactSearchTask contactSearchTask;
    /**
     * Shared by two flows: the server app search started in search() and the popular-apps fetch in
     * loadPopularApps. Whichever started last owns the reference, so isAnyTaskRunning and
     * cancelRunningTasks see only that one.
     */
    private AppSearchTask appsSearchTask;
    /**
     * Fills installedPackagesMap on a pool thread from onCreate, and is also handed to every
     * AppSearchTask2 that afterTextChanged creates.
     */
    private InstalledAppsLoader appsLoadTask;
    /**
     * Its AsyncTask status is checked before each contact search, so a second load is never
     * started while one is unfinished.
     */
    private ContactsLoadTask contactsLoadTask;
    private AutoSuggestionTask autoSuggestionTask;
    private YouTubeSearchTask videoSearchTask;
    private NewsSearchTask newsSearchTask;
    private ImageSearchTask imageSearchTask;
    private ApiFetchTask podcastSearchTask;
    private SmsSearchTask smsSearchTask;
    private FileSearchTask filesSearchTask;
    private GamesSearchTask gamesSearchTask;
    private WidgetPinnedReceiver widgetPinnedReceiver;

    //Top Card Views
    private CardView deviceAppsCard;
    private CardView searchAppsCard;
    private CardView autoSuggestionsCard;
    private CardView contactsCard;
    private CardView videosCard;
    private CardView newsCard;
    private CardView imagesCard;
    private CardView podcastCard;
    private CardView smsCard;
    private CardView filesCard;
    private CardView gamesCard;

    //Text Views
    private TextView deviceAppsTitle;
    private TextView searchAppsTitle;
    private TextView contactsTitle;
    private TextView videosTitle;
    private TextView newsTitle;
    private TextView newsCount;
    private TextView podcastCount;
    private TextView imageTitle;
    private TextView deviceAppsCount;
    private TextView videosCount;
    private TextView searchAppsCount;
    private TextView imagesCount;
    private TextView smsCount;
    private TextView filesCount;
    private TextView viewMoreApps;
    private TextView viewMoreNews;
    private TextView viewMoreContacts;
    private TextView viewMoreSms;
    private TextView viewMoreFiles;
    private TextView gamesCount;

    //Edit Text
    private EditText searchText;

    //Image Views
    private ImageView clearSearchIv;
    private ImageView recentAppsIcon;
    private ImageView deviceAppsIcon;
    private ImageView contactsIcon;

    //other views
    private View referenceViewApps;
    private View referenceViewVideos;
    private View referenceViewNews;
    private View referenceViewContacts;
    private View referenceViewSms;
    private View referenceViewFiles;
    private View recentAppsDivider;
    private View playingPodcastLayout;
    private ScrollView scrollContainer;
    private FloatingActionButton gotoTopButton;

    //Recyclerviews
    private RecyclerView deviceAppsRecyclerView;
    private RecyclerView searchAppsRecyclerView;
    private RecyclerView autoSuggestionsRecyclerView;
    private RecyclerView contactsRecyclerView;
    private RecyclerView videosRecyclerView;
    private RecyclerView newsRecyclerView;
    private RecyclerView imageRecyclerView;
    private RecyclerView podcastRecyclerView;
    private RecyclerView smsRecyclerView;
    private RecyclerView filesRecyclerView;

    /**
     * Holds the games banner; startBannerTimer and bannerButtonListener move it one page at a time
     * with the page animation turned off.
     */
    private NonSwipeAbleViewPager gamesPager;

    //Progress Bar
    private ProgressBar progressBar;

    //Playing Podcast views
    private ImageView playingPodcastImage;
    private TextView playingPodcastTitle;
    private TextView playingPodcastDuration;
    private TextView playingPodcastAuthor;
    private SeekBar playingPodcastSeekbar;
    private ImageView previousAudioBtn;
    private ImageView nextAudioBtn;
    private ImageView playButton;

    //Adapters
    private AppsAdapter appsAdapter;
    private SearchAppsAdapter searchAppsAdapter;
    private ContactsAdapter contactsAdapter;
    private VideoAdapter videosAdapter;
    private SmsAdapter smsAdapter;
    private NewsAdapter newsAdapter;
    private SearchImageAdapter imagesAdapter;
    private PodcastAdapter podcastAdapter;
    private FilesAdapter filesAdapter;
    private AutoSuggestionAdapter autoSuggestionsAdapter;
    private GamesPagerAdapter gamesAdapter;

    //VideoPlayer
    private SimpleExoPlayer exoPlayer;

    //Lists
    private ApplicationDetails topSuggestion = null;
    /**
     * The AppSearchTask2 callback replaces this field with the list it returns, so code must read
     * the field each time rather than hold an earlier reference.
     */
    private List<AppSearchResult> appsList = new ArrayList<>();
    /**
     * Holds server app results after a submitted search and popular apps otherwise. The same list
     * object is given to searchAppsAdapter and autoSuggestionsAdapter, so it is cleared and
     * refilled in place, never reassigned.
     */
    private List<ApplicationDetails> searchAppsList = new ArrayList<>();
    /**
     * Filled once, on the first focus of the search box while it is empty, from the preferences
     * cache or the server. Copied into searchAppsList whenever the search text is cleared.
     */
    private List<ApplicationDetails> popularApps = new ArrayList<>();
    private List<ContactItem> contactsList = new ArrayList<>();
    private List<AutoSuggestion> autoSuggestions = new ArrayList<>();
    private List<VideoItem> videosList = new ArrayList<>();
    private List<NewsArticle> newsList = new ArrayList<>();
    private List<ImageItem> imagesList = new ArrayList<>();
    private List<Podcast2> podcastsList = new ArrayList<>();
    private List<SMSItem> smsList = new ArrayList<>();
    private List<NamedLink> filesList = new ArrayList<>();
    private List<MediaRecord> gamesList = new ArrayList<>();

    //Collections
    private LinkedHashMap<String, ContactItem> contactsMap = new LinkedHashMap<>();
    /**
     * Filled alongside contactsMap by the same load task and passed to SmsSearchTask.
     */
    private Map<String, List<String>> contactNumbers = new HashMap<>();
    /**
     * Written by InstalledAppsLoader on a background thread and read by AppSearchTask2 when
     * matching typed text against installed apps.
     */
    private HashMap<String, ResolveInfo> installedPackagesMap = new HashMap<>();

    //Dialogs
    private SmsDetailFragment smsDialog;
    private ImageDialogFragment imageViewer;

    SharedPreferences preferences;
    Resources resources;
    private Toast toast;

    /**
     * Selector for the player created in initViews; preparePlayer builds its own local selector,
     * which is used only if the player has to be recreated.
     */
    TrackSelector trackSelector = new DefaultTrackSelector();

    /**
     * Created on the main thread the first time progress updates start; onPause and onDestroy
     * clear its queued callbacks so the once-a-second seek bar loop stops.
     */
    private Handler progressHandler;
    private AudioManager audioManager;

    /**
     * True while the podcast should play. It survives onPause, because onPause pauses the player
     * directly, so onResume can restart playback and progress updates.
     */
    private boolean isPlaying = false;
    /**
     * Index of the banner page last set by the timer or the arrow buttons; the arrow listener
     * wraps it at both ends of gamesList.
     */
    private int bannerPosition = 0;
    /**
     * Only one timer lives at a time: startBannerTimer cancels the previous one before scheduling
     * a new one, and onDestroy cancels it.
     */
    private Timer bannerTimer;
    /**
     * Index into podcastsList of the podcast in the player bar, or -1 when none is selected; reset
     * to -1 whenever the podcasts card is hidden.
     */
    private int currentPodcastIndex = -1;
    /**
     * Reset to false whenever a different podcast is chosen, so the next playPodcast call prepares
     * a new media source before playing.
     */
    private boolean playerPrepared = false;

    /**
     * Remembers the card height seen by the first expand call; -1 means no expand has happened
     * yet.
     */
    private double expandedHeight = -1;
    /**
     * Set when addTopSuggestion appends the suggested app to appsList, so the server search
     * callback knows to remove that last entry again.
     */
    private boolean suggestionAdded = false;
    /**
     * Both timestamps come from System.nanoTime, so the logged load time is in nanoseconds; for
     * example start 1000000000 and end 1350000000 log 350000000, about 0.35 s.
     */
    private long searchStartTime = 0;
    private long searchEndTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Prevent changing font size from system wide font size setting
        Configuration configInTest = getResources().getConfiguration();
        // Forcing fontScale to 1 and scaledDensity to density makes sp sizes render like dp, so
        // the system font-size setting cannot enlarge this screen's text.
        configInTest.fontScale = 1f;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configInTest.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configInTest, metrics);

        // The layout must be set before initViews, which looks up every view by id.
        setContentView(R.layout.activity_main);
        new AvailabilityChecker().isAvailable(getApplicationContext());

        //register for download completed broadcast
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        widgetPinnedReceiver = new WidgetPinnedReceiver();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        preferences.getInt("widgetId", -1);

        resources = getResources();
        // Permission requests are answered asynchronously, so the checks below and in initViews
        // see only permissions already granted at this moment.
        PermissionUtils.requestMissingPermissions(this);
        initViews();

        //get installed apps info in background thread as soon as main activity is created
        appsLoadTask = new InstalledAppsLoader(installedPackagesMap);
        // The pool executor runs this load alongside the other tasks instead of queuing it behind
        // them on the serial default executor.
        appsLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);

        //get phone contacts in background thread as soon as main activity is created if permission is granted
        if (PermissionUtils.isPermissionGranted(this, Manifest.permission.READ_CONTACTS)) {
            contactsLoadTask = new ContactsLoadTask(contactsMap, contactNumbers);
            contactsLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }

        // The watcher is attached after initViews so no view setup can trigger a search before
        // everything is wired.
        searchText.addTextChangedListener(textWatcher);

    }

    private void initViews() {
        // One Toast instance is reused; the download receiver only changes its text and shows it
        // again, so repeated messages replace one another.
        toast = Toast.makeText(this, null, Toast.LENGTH_LONG);

        //initialize cards
        deviceAppsCard = findViewById(R.id.deviceAppsView);
        searchAppsCard = findViewById(R.id.searchAppsView);
        contactsCard = findViewById(R.id.contactsView);
        autoSuggestionsCard = findViewById(R.id.autoSuggestionsView);
        videosCard = findViewById(R.id.videosView);
        newsCard = findViewById(R.id.newsView);
        imagesCard = findViewById(R.id.imagesView);
        podcastCard = findViewById(R.id.podcastView);
        smsCard = findViewById(R.id.smsView);
        filesCard = findViewById(R.id.filesView);
        gamesCard = findViewById(R.id.gamesView);

        // These banner arrow views are fields declared further down; both share
        // bannerButtonListener, which tells them apart by view id.
        previousIv = findViewById(R.id.previousIv);
        nextIv = findViewById(R.id.nextIv);
        previousIv.setOnClickListener(bannerButtonListener);
        nextIv.setOnClickListener(bannerButtonListener);

        //Initialise podcast player views
        playingPodcastLayout = findViewById(R.id.playingPodcastLayout);

        playingPodcastImage = findViewById(R.id.playingPodcastIv);
        playingPodcastTitle = findViewById(R.id.playingPodcastTitle);
        playingPodcastAuthor = findViewById(R.id.playingPodcastAuthor);
        playingPodcastDuration = findViewById(R.id.playingPodcastDuration);
        playingPodcastSeekbar = findViewById(R.id.playingPodcastSeekbar);
        previousAudioBtn = findViewById(R.id.previous_audio_btn);
        nextAudioBtn = findViewById(R.id.next_audio_btn);
        playButton = findViewById(R.id.btnPlay);
        playButton.setOnClickListener(playButtonListener);
        // This player is reused for every podcast; preparePlayer creates another only if this
        // field has been set to null, which happens in onDestroy.
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        exoPlayer.addListener(playerEventListener);
        // Progress updates consult isMusicActive on this service before reading the player
        // position.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        //initialise reference views
        referenceViewApps = findViewById(R.id.referenceView);
        referenceViewVideos = findViewById(R.id.referenceViewVideos);
        referenceViewNews = findViewById(R.id.referenceViewNews);
        referenceViewContacts = findViewById(R.id.referenceViewContacts);
        referenceViewSms = findViewById(R.id.referenceViewSMS);
        referenceViewFiles = findViewById(R.id.referenceViewFiles);

        //initialize various text views(titles, counts, buttons)
        deviceAppsTitle = findViewById(R.id.deviceAppsTitle);
        searchAppsTitle = findViewById(R.id.searchAppsTitle);
        contactsTitle = findViewById(R.id.contactsTitle);
        videosTitle = findViewById(R.id.videosTitle);
        newsTitle = findViewById(R.id.newsTitle);
        imageTitle = findViewById(R.id.imageTitle);

        //Initialize various icons
        recentAppsIcon = findViewById(R.id.iv_recapps);
        deviceAppsIcon = findViewById(R.id.iv_deviceapps);
        contactsIcon = findViewById(R.id.iv_contacts);
        recentAppsDivider = findViewById(R.id.divider_ra);

        //initialize sections data count text views
        deviceAppsCount = findViewById(R.id.deviceAppsCount);
        searchAppsCount = findViewById(R.id.searchAppsCount);
        videosCount = findViewById(R.id.videosCount);
        newsCount = findViewById(R.id.newsCount);
        podcastCount = findViewById(R.id.podcastCount);
        imagesCount = findViewById(R.id.imagesCount);
        smsCount = findViewById(R.id.smsCount);
        filesCount = findViewById(R.id.filesCount);
        gamesCount = findViewById(R.id.gamesCount);

        //initialize view more buttons
        viewMoreApps = findViewById(R.id.viewMore);
        viewMoreNews = findViewById(R.id.viewMoreNews);
        viewMoreContacts = findViewById(R.id.viewMoreContacts);
        viewMoreSms = findViewById(R.id.viewMoreSMS);
        viewMoreFiles = findViewById(R.id.viewMoreFiles);

        // Each View more handler decides direction from the label text, so the update methods that
        // reset the label to "View more" also keep the next click expanding.
        viewMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView b = (TextView) view;
                CharSequence buttonText = b.getText();

                if (buttonText.equals("View more")) {
                    expand(searchAppsCard);
                    viewMoreApps.setText("View less");
                } else {
                    collapseView(searchAppsCard, referenceViewApps);
                    viewMoreApps.setText("View more");
                }

            }
        });

        //View more click listener for news card
        viewMoreNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView b = (TextView) view;
                CharSequence buttonText = b.getText();

                if (buttonText.equals("View more")) {
                    expand(newsCard);
                    viewMoreNews.setText("View less");
                } else {
                    collapseView(newsCard, referenceViewNews);
                    viewMoreNews.setText("View more");
                }
            }
        });

        //view more click listener for contact card
        viewMoreContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView b = (TextView) view;
                CharSequence buttonText = b.getText();

                // Unlike the other cards, the contacts link also swaps its left icon between the
                // collapse and expand drawables.
                if (buttonText.equals("View more")) {
                    expand(contactsCard);
                    viewMoreContacts.setText("View less");
                    viewMoreContacts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collapse, 0, 0, 0);
                } else {
                    collapseView(contactsCard, referenceViewContacts);
                    viewMoreContacts.setText("View more");
                    viewMoreContacts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_more, 0, 0, 0);
                }
            }
        });

        //view more button listener for sms card
        viewMoreSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView b = (TextView) view;
                CharSequence buttonText = b.getText();

                if (buttonText.equals("View more")) {
                    expand(smsCard);
                    viewMoreSms.setText("View less");
                } else {
                    collapseView(smsCard, referenceViewSms);
                    viewMoreSms.setText("View more");
                }
            }
        });

        //view more button listener for files card
        viewMoreFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView b = (TextView) view;
                CharSequence buttonText = b.getText();

                if (buttonText.equals("View more")) {
                    expand(filesCard);
                    viewMoreFiles.setText("View less");
                } else {
                    collapseView(filesCard, referenceViewFiles);
                    viewMoreFiles.setText("View more");
                }
            }
        });

        //initialize edit text for search
        searchText = findViewById(R.id.search_text);
        // Only the keyboard's search action submits a query; editorActionListener and
        // focusListener are field initializers, so they already exist here.
        searchText.setOnEditorActionListener(editorActionListener);
        searchText.setOnFocusChangeListener(focusListener);

        //initialize all recyclerviews
        deviceAppsRecyclerView = findViewById(R.id.deviceAppsRecyclerView);
        autoSuggestionsRecyclerView = findViewById(R.id.autoSuggestionsRecyclerView);
        searchAppsRecyclerView = findViewById(R.id.searchAppsRecyclerView);
        contactsRecyclerView = findViewById(R.id.contactsRecyclerView);
        videosRecyclerView = findViewById(R.id.videosRecyclerView);
        newsRecyclerView = findViewById(R.id.newsRecyclerView);
        imageRecyclerView = findViewById(R.id.imageRecyclerView);
        podcastRecyclerView = findViewById(R.id.podcastRecyclerView);
        smsRecyclerView = findViewById(R.id.smsRecyclerView);
        filesRecyclerView = findViewById(R.id.filesRecyclerView);
        gamesPager = findViewById(R.id.gamesVp);

        //Initialze progressbar and clear search icon
        progressBar = findViewById(R.id.fragment_progress_bar);
        clearSearchIv = findViewById(R.id.clear_search);

        //initialize apps adapter and set adapter to device apps recyclerview
        appsAdapter = new AppsAdapter(this, appsList);
        // Device apps and searched apps use identical grid setups, each with its own spacing
        // decoration.
        deviceAppsRecyclerView.setLayoutManager(new AppsGridLayoutManager(this, 4, LinearLayout.VERTICAL, false, false));
        deviceAppsRecyclerView.setAdapter(appsAdapter);
        deviceAppsRecyclerView.addItemDecoration(new GridSpacingDecoration3(20, 2));

        //initialize search apps adapter and set adapter to search apps recyclerview
        searchAppsAdapter = new SearchAppsAdapter(this, searchAppsList);
        searchAppsRecyclerView.setLayoutManager(new AppsGridLayoutManager(this, 4, LinearLayout.VERTICAL, false, false));
        searchAppsRecyclerView.setAdapter(searchAppsAdapter);
        searchAppsRecyclerView.addItemDecoration(new GridSpacingDecoration3(20, 2));

        //initialize contacts adapter and set adapter to contacts recyclerview
        contactsAdapter = new ContactsAdapter(this, contactsList);
        contactsRecyclerView.setLayoutManager(new GenericLinearLayoutManager(this, LinearLayout.VERTICAL, false, false));
        contactsRecyclerView.setAdapter(contactsAdapter);

        //initialize video adapter and list and set adapter to videos recyclerview
        videosAdapter = new VideoAdapter(SearchActivity2.this, videosList, videoClickListener);
        videosRecyclerView.setLayoutManager(new GenericLinearLayoutManager(this, LinearLayout.HORIZONTAL, false, false));
        videosRecyclerView.setAdapter(videosAdapter);

        //initialize news adapter and set adapter to news recyclerview
        newsAdapter = new NewsAdapter(this, newsList);
        newsRecyclerView.setLayoutManager(new GenericLinearLayoutManager(this, LinearLayout.VERTICAL, false, false));
        newsRecyclerView.setAdapter(newsAdapter);

        imagesAdapter = new SearchImageAdapter(SearchActivity2.this, imagesList, imageClickListener);
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
        imageRecyclerView.setAdapter(imagesAdapter);

        //initialize podcasts adapter and set adapter to podcasts recyclerview
        podcastAdapter = new PodcastAdapter(this, podcastsList, podcastClickListener);
        previousAudioBtn.setOnClickListener(audioButtonListener);
        nextAudioBtn.setOnClickListener(audioButtonListener);
        podcastRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
        podcastRecyclerView.setAdapter(podcastAdapter);

        //initialize sms adapter and set adapter to sms recyclerview
        smsAdapter = new SmsAdapter(this, smsList, smsClickListener);
        smsRecyclerView.setLayoutManager(new GenericLinearLayoutManager(this, LinearLayout.VERTICAL, false, false));
        smsRecyclerView.setAdapter(smsAdapter);

        //initialize files adapter and set adapter to files recyclerview
        filesAdapter = new FilesAdapter(this, filesList);
        filesRecyclerView.setLayoutManager(new GenericLinearLayoutManager(this, LinearLayout.VERTICAL, false, false));
        filesRecyclerView.setAdapter(filesAdapter);

        gamesAdapter = new GamesPagerAdapter(SearchActivity2.this, gamesList);
        gamesPager.setPageMargin(10);
        gamesPager.setAdapter(gamesAdapter);

        //initialize suggestions adapter and set adapter to suggestions recyclerview
        autoSuggestionsAdapter = new AutoSuggestionAdapter(this, autoSuggestions, searchAppsAdapter, searchAppsList, new AutoSuggestionAdapter.SuggestionSelectListener() {
            @Override
            public void onSuggestionSelected(String suggestion) {
                // search runs first; setText then fires textWatcher.afterTextChanged, which also
                // starts the per-keystroke app, contact and suggestion tasks for the same text.
                search(suggestion);
                searchText.setText(suggestion);
            }
        });
        autoSuggestionsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        autoSuggestionsRecyclerView.setAdapter(autoSuggestionsAdapter);

        scrollContainer = findViewById(R.id.scrollContainer);
        gotoTopButton = findViewById(R.id.gotoTop);

        // The go-to-top button shows only while the scroll view is scrolled away from its top,
        // e.g. hidden at scrollY 0, visible at 1 or more.
        scrollContainer.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0) {
                    gotoTopButton.setVisibility(View.GONE);
                } else {
                    gotoTopButton.setVisibility(View.VISIBLE);
                }
            }
        });

        gotoTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollContainer.smoothScrollTo(0, 0);
            }
        });

        // The focus listener is already attached, so this focus request also runs it: popular apps
        // load and all sections switch to the typing layout.
        if (PermissionUtils.isPermissionGranted(this, Manifest.permission.READ_PHONE_STATE)) {
            searchText.requestFocus();
        }

    }


    /*
     *  Override onResume and onPause to start and stop podcast player
     */

    @Override
    public void onResume() {
        // Playback resumes only when isPlaying was left true by onPause; exceptions from the
        // player are logged, not rethrown.
        super.onResume();
        try {
            if (isPlaying) {
                exoPlayer.setPlayWhenReady(true);
                startProgressUpdates();
            }
        } catch (Exception e) {
            Log.e(TAG, "onPause: player error : " + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Callbacks are removed right after pausing, so the progress loop cannot see
            // playWhenReady false and clear isPlaying, which onResume relies on.
            if (isPlaying) exoPlayer.setPlayWhenReady(false);
            if (progressHandler != null) progressHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            Log.e(TAG, "onPause: player error : " + e.getMessage());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown undoes onCreate and initViews: the receiver registration, running tasks, the
        // banner timer, queued progress callbacks and the player, which is nulled so later null
        // checks skip it.
        unregisterReceiver(downloadReceiver);
        cancelRunningTasks();
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }


    /**
     * Google Play services are checked before network; when they are missing and the problem is
     * user-resolvable, a dialog is shown as a side effect of this check.
     */
    private boolean canFetchResults() {

        if (!isPlayServicesAvailable()) {
            showPlayServicesErrorIfNeeded();
            return false;
        } else if (!hasNetworkConnection()) {
            Log.d(TAG, "getResultsFromApi: no network");
            return false;
        } else {
            return true;
        }

    }

    private void fetchVideos(final String query) {
        if (canFetchResults()) {
            // The task writes into videosList itself; the callback only updates the count,
            // refreshes the adapter and shows the card if the search box is no longer focused.
            videoSearchTask = (YouTubeSearchTask) new YouTubeSearchTask(this, null, videosList, new YouTubeSearchTask.VideoListener() {
                @Override
                public void onVideosLoaded(List<VideoItem> videos) {
                    Log.d(TAG, "onSearchResultsFetched: videos fetched");
                    videosCount.setText(String.valueOf(videos.size()));
                    videosAdapter.refresh();
                    // The progress bar is hidden only when no tracked task reports running, so the
                    // last task to finish removes it.
                    if (!isAnyTaskRunning())
                        progressBar.setVisibility(View.INVISIBLE);
                    updateVideosSection(!searchText.hasFocus());
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
        } else {
            Log.d(TAG, "getResultsFromApi: error");
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 comes back from an account picker, 1001 asks for the video fetch to be retried, and
        // 1002 is the request code given to the Play services error dialog.
        switch (requestCode) {
            //account picker
            case 1000:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    Log.d(TAG, "onActivityResult: account picked");
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        // The account name goes to this activity's private preferences, not the
                        // default shared preferences used elsewhere in the class.
                        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("accountName", accountName);
                        editor.apply();
                    }
                }
                break;

            case 1001:
                if (resultCode == RESULT_OK) {
                    String inputText = searchText.getText().toString().trim();
                    if (!inputText.isEmpty()) {
                        // Retries only the video fetch, using the current search text; an empty
                        // box skips it.
                        fetchVideos(inputText);
                    }
                }
                break;
            default:

                break;
        }
    }

    /**
     * Check that Google Play services APK is installed and up to date.
     *
     * @return true if Google Play Services is available and up to
     * date on this device; false otherwise.
     */
    private boolean isPlayServicesAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Any status other than SUCCESS, such as an outdated or disabled installation, counts as
        // unavailable.
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * Attempt to resolve a missing, out-of-date, invalid or disabled Google
     * Play Services installation via a user dialog, if possible.
     */
    private void showPlayServicesErrorIfNeeded() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Non-resolvable states show nothing, and canFetchResults still returns false.
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showPlayServicesErrorDialog(connectionStatusCode);
        }
    }

    /**
     * Display an error dialog showing that Google Play Services is missing
     * or out of date.
     *
     * @param connectionStatusCode code describing the presence (or lack of)
     *                             Google Play Services on this device.
     */
    void showPlayServicesErrorDialog(int connectionStatusCode) {
        // The dialog is shown immediately; its outcome returns through onActivityResult with
        // request code 1002, which falls into the default branch there.
        Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(
                SearchActivity2.this, connectionStatusCode, 1002);
        dialog.show();
    }

    /**
     * Check that the device is connected to the internet.
     *
     * @return true if connected to the internet, else false
     */
    private boolean hasNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null active network, as in airplane mode, counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    // section visibility updates

    private void updateDeviceAppsSection(boolean show) {
        // The card's visibility depends only on whether appsList has entries; the flag changes
        // only its style.
        if (appsList.size() > 0) {
            if (deviceAppsCard.getVisibility() != View.VISIBLE) {
                deviceAppsCard.setVisibility(View.VISIBLE);
            }
        } else {
            deviceAppsCard.setVisibility(View.GONE);
        }

        // True gives the raised, grey, titled style used after a search; false gives the flat,
        // transparent style without icon or count used while typing.
        if (show) {
            deviceAppsCard.setCardElevation(2);
            deviceAppsCard.setCardBackgroundColor(resources.getColor(R.color.light_gray));
            deviceAppsTitle.setTextColor(resources.getColor(R.color.title_color));
            deviceAppsIcon.setVisibility(View.VISIBLE);
            appsAdapter.setColor(R.color.title_color);
        } else {
            deviceAppsCard.setCardElevation(0);
            deviceAppsCard.setCardBackgroundColor(resources.getColor(R.color.transparent));
            deviceAppsTitle.setTextColor(resources.getColor(R.color.suggested_apps_title));
            deviceAppsIcon.setVisibility(View.GONE);
            appsAdapter.setColor(R.color.light_gray);
            deviceAppsCount.setVisibility(View.GONE);
        }
    }

    /**
     * The flag here means hide: true removes the card and its link, false shows the card when
     * contactsList has entries.
     */
    private void updateContactsSection(boolean hide) {
        int count = contactsList.size();

        if (hide) {
            contactsCard.setVisibility(View.GONE);
            viewMoreContacts.setVisibility(View.GONE);
        } else {
            if (count > 0) {
                // At 3 or more contacts the card is sized to the reference view; for example 5
                // contacts get the collapsed height and a View more link, 3 get the same height
                // but no link, and 2 use wrap_content.
                if (count >= 3) {
                    referenceViewContacts.setVisibility(View.VISIBLE);
                    //after the height of reference view is fixed, set as contacts card height
                    if (referenceViewContacts.getHeight() != 0) {
                        // getHeight is 0 until the reference view has been laid out, so the
                        // collapsed height is applied only on a later update.
                        contactsCard.getLayoutParams().height = referenceViewContacts.getHeight();
                        viewMoreContacts.setText("View more");
                        viewMoreContacts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_more, 0, 0, 0);
                    }
                } else {
                    referenceViewContacts.setVisibility(View.GONE);
                    contactsCard.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                int visibility = (count > 3) ? View.VISIBLE : View.GONE;
                viewMoreContacts.setVisibility(visibility);
                if (contactsCard.getVisibility() != View.VISIBLE) {
                    contactsCard.setVisibility(View.VISIBLE);
                }

                // Contacts are shown without their title and icon in both states.
                contactsTitle.setVisibility(View.GONE);
                contactsIcon.setVisibility(View.GONE);

            } else {
                contactsCard.setVisibility(View.GONE);
                viewMoreContacts.setVisibility(View.GONE);
            }
        }
    }

    /**
     * SMS uses a threshold of 2: two messages set the collapsed height without a link, three or
     * more also show View more, one uses wrap_content.
     */
    private void updateSmsSection(boolean show) {
        int count = smsList.size();

        if (show) {
            if (count > 0) {
                if (count >= 2) {
                    referenceViewSms.setVisibility(View.VISIBLE);
                    //after the height of reference view is fixed, set as sms card height
                    if (referenceViewSms.getHeight() != 0) {
                        smsCard.getLayoutParams().height = referenceViewSms.getHeight();
                        viewMoreSms.setText("View more");
                    }
                } else {
                    referenceViewSms.setVisibility(View.GONE);
                    smsCard.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                int visibility = (count > 2) ? View.VISIBLE : View.GONE;
                viewMoreSms.setVisibility(visibility);
                if (smsCard.getVisibility() != View.VISIBLE) {
                    smsCard.setVisibility(View.VISIBLE);
                }

                smsCard.setCardElevation(2);
                smsCard.setCardBackgroundColor(resources.getColor(R.color.light_gray));

            } else {
                smsCard.setVisibility(View.GONE);
                viewMoreSms.setVisibility(View.GONE);
            }
        } else {
            smsCard.setVisibility(View.GONE);
            viewMoreSms.setVisibility(View.GONE);
        }
    }

    /**
     * Same rules as the news card: collapsed height from 3 items, a View more link only above 3.
     */
    private void updateFilesSection(boolean show) {
        int count = filesList.size();

        if (show) {
            if (count > 0) {
                if (count >= 3) {
                    referenceViewFiles.setVisibility(View.VISIBLE);
                    //after the height of reference view is fixed, set as files card height
                    if (referenceViewFiles.getHeight() != 0) {
                        filesCard.getLayoutParams().height = referenceViewFiles.getHeight();
                        viewMoreFiles.setText("View more");
                    }
                } else {
                    referenceViewFiles.setVisibility(View.GONE);
                    filesCard.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                int visibility = (count > 3) ? View.VISIBLE : View.GONE;
                viewMoreFiles.setVisibility(visibility);
                if (filesCard.getVisibility() != View.VISIBLE) {
                    filesCard.setVisibility(View.VISIBLE);
                }

                filesCard.setCardElevation(2);
                filesCard.setCardBackgroundColor(resources.getColor(R.color.light_gray));

            } else {
                filesCard.setVisibility(View.GONE);
                viewMoreFiles.setVisibility(View.GONE);
            }
        } else {
            // Hiding first restores the collapsed height and label, so the next time the card
            // shows after an expansion it starts collapsed.
            referenceViewFiles.setVisibility(View.VISIBLE);
            //restore the collapsed card height from the reference view
            if (referenceViewFiles.getHeight() != 0) {
                filesCard.getLayoutParams().height = referenceViewFiles.getHeight();
                viewMoreFiles.setText("View more");
            }
            filesCard.setVisibility(View.GONE);
            viewMoreFiles.setVisibility(View.GONE);
        }

    }

    /**
     * Collapses at 3 or more articles and offers View more above 3; for example 4 articles show 3
     * rows and the link.
     */
    private void updateNewsSection(boolean show) {
        int count = newsList.size();

        if (show) {
            if (count > 0) {
                if (count >= 3) {
                    referenceViewNews.setVisibility(View.VISIBLE);
                    //after the height of reference view is fixed, set as news card height
                    if (referenceViewNews.getHeight() != 0) {
                        newsCard.getLayoutParams().height = referenceViewNews.getHeight();
                        viewMoreNews.setText("View more");
                    }
                } else {
                    referenceViewNews.setVisibility(View.GONE);
                    newsCard.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                int visibility = (count > 3) ? View.VISIBLE : View.GONE;
                viewMoreNews.setVisibility(visibility);

                if (newsCard.getVisibility() != View.VISIBLE) {
                    newsCard.setVisibility(View.VISIBLE);

                }

                //set card style

                newsCard.setCardElevation(2);
                newsCard.setCardBackgroundColor(resources.getColor(R.color.light_gray));
                newsTitle.setTextColor(resources.getColor(R.color.title_color));
                newsAdapter.setColor(R.color.title_color);

            } else {
                newsCard.setVisibility(View.GONE);
            }
        } else {
            newsCard.setVisibility(View.GONE);
        }
    }

    /**
     * Only visibility and card style change; page content comes from gamesAdapter.
     */
    private void updateGamesSection(boolean show) {
        int count = gamesList.size();

        if (show) {
            if (count > 0) {
                if (gamesCard.getVisibility() != View.VISIBLE) {
                    gamesCard.setVisibility(View.VISIBLE);

                }

                //set card style
                gamesCard.setCardElevation(2);
                gamesCard.setCardBackgroundColor(resources.getColor(R.color.light_gray));

            } else {
                gamesCard.setVisibility(View.GONE);
            }
        } else {
            gamesCard.setVisibility(View.GONE);
        }
    }


    /**
     * True shows server results in the raised style; false shows popular apps in a flat style, but
     * only when the search text is empty, and otherwise hides the card.
     */
    private void updateSearchAppsSection(boolean show) {
        int count = searchAppsList.size();

        if (show) {
            if (count > 0) {
                if (searchAppsCard.getVisibility() != View.VISIBLE) {
                    searchAppsCard.setVisibility(View.VISIBLE);
                    // The View more link is set only when the card turns visible, so it reflects
                    // the count at that moment; for example 6 apps show it and 4 do not.
                    viewMoreApps.setVisibility(count > 4 ? View.VISIBLE : View.GONE);
                }

                //set card style
                searchAppsCard.setCardElevation(2);
                searchAppsCard.setCardBackgroundColor(resources.getColor(R.color.light_gray));
                searchAppsTitle.setTextColor(resources.getColor(R.color.title_color));
                recentAppsIcon.setVisibility(View.VISIBLE);
                searchAppsTitle.setText(resources.getText(R.string.recommended_apps_title));
                searchAppsCount.setVisibility(View.VISIBLE);
                searchAppsAdapter.setColor(R.color.title_color);
                recentAppsDivider.setVisibility(View.VISIBLE);

            } else {
                searchAppsCard.setVisibility(View.GONE);
            }
        } else if (count > 0 && searchText.getText().toString().isEmpty()) {
            //if there is no search text show popular
            searchAppsCard.setVisibility(View.VISIBLE);
            // In this popular-apps branch there is no View more link and the card is held at the
            // reference view's collapsed height once that view has been laid out.
            viewMoreApps.setVisibility(View.GONE);
            //after the height of reference view is fixed, set as apps card height
            if (referenceViewApps.getHeight() != 0) {
                searchAppsCard.getLayoutParams().height = referenceViewApps.getHeight();
                viewMoreApps.setText("View more");
            }
            searchAppsCard.setCardElevation(0);
            searchAppsCard.setCardBackgroundColor(resources.getColor(R.color.transparent));
            recentAppsIcon.setVisibility(View.GONE);
            searchAppsTitle.setText(resources.getText(R.string.popular_apps_title));
            searchAppsTitle.setTextColor(resources.getColor(R.color.suggested_apps_title));
            searchAppsAdapter.setColor(R.color.light_gray);
            recentAppsDivider.setVisibility(View.GONE);
            searchAppsCount.setVisibility(View.GONE);
        } else {
            searchAppsCard.setVisibility(View.GONE);
        }
    }

    private void updateVideosSection(boolean show) {
        int count = videosList.size();

        if (show) {
            if (count > 0) {
                if (videosCard.getVisibility() != View.VISIBLE) {
                    videosCard.setVisibility(View.VISIBLE);

                }

                //set card style
                videosCard.setCardElevation(2);
                videosCard.setCardBackgroundColor(resources.getColor(R.color.light_gray));
                videosTitle.setTextColor(resources.getColor(R.color.title_color));

            } else {
                videosCard.setVisibility(View.GONE);
            }
        } else {
            videosCard.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding podcasts also resets the player bar: it clears the selection, sets
     * currentPodcastIndex to -1 and pauses playback if it was playing.
     */
    private void updatePodcastsSection(boolean show) {
        int count = podcastsList.size();

        if (show) {
            if (count > 0) {
                if (podcastCard.getVisibility() != View.VISIBLE) {
                    podcastCard.setVisibility(View.VISIBLE);

                }

                //set card style
                podcastCard.setCardElevation(2);
                podcastCard.setCardBackgroundColor(resources.getColor(R.color.light_gray));

            } else {
                podcastCard.setVisibility(View.GONE);
            }
        } else {
            podcastCard.setVisibility(View.GONE);
            playingPodcastLayout.setVisibility(View.GONE);
            podcastAdapter.setPassive(false);
            podcastAdapter.setSelectedPosition(-1);
            currentPodcastIndex = -1;
            if (podcastAdapter != null) {
                if (isPlaying) {
                    exoPlayer.setPlayWhenReady(false);
                }
            }
        }
    }

    private void updateImagesSection(boolean show) {
        int count = imagesList.size();

        if (show) {
            if (count > 0) {
                if (imagesCard.getVisibility() != View.VISIBLE) {
                    imagesCard.setVisibility(View.VISIBLE);

                }

                //set card style
                imagesCard.setCardElevation(2);
                imagesCard.setCardBackgroundColor(resources.getColor(R.color.light_gray));
                imageTitle.setTextColor(resources.getColor(R.color.title_color));

            } else {
                imagesCard.setVisibility(View.GONE);
            }
        } else {
            imagesCard.setVisibility(View.GONE);
        }
    }

    /**
     * As with contacts, true hides the card; false shows it when there is at least one suggestion.
     */
    private void updateAutoSuggestionsSection(boolean hide) {
        int count = autoSuggestions.size();

        if (hide) {
            autoSuggestionsCard.setVisibility(View.GONE);

        } else {
            if (count > 0) {
                if (autoSuggestionsCard.getVisibility() != View.VISIBLE) {
                    autoSuggestionsCard.setVisibility(View.VISIBLE);

                }

            } else {
                autoSuggestionsCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switch all sections to their state for a focused search box
     */
    private void hideAllSections() {
        // Sets the typing-state layout rather than hiding every card: device apps stay in flat
        // style when appsList has entries, contacts and suggestions show when non-empty because
        // their flag means hide, and searched apps show popular apps while the text is empty.
        updateDeviceAppsSection(false);
        updateContactsSection(false);
        updateSearchAppsSection(false);
        updateVideosSection(false);
        updateNewsSection(false);
        updatePodcastsSection(false);
        updateImagesSection(false);
        updateSmsSection(false);
        updateFilesSection(false);
        updateGamesSection(false);
        updateAutoSuggestionsSection(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are not acted on; permissions granted here are picked up later by the
        // isPermissionGranted checks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /*
    search method is responsible for fetching all the data
     */
    public void search(String query) {
        // Marks the start time that the server apps callback later subtracts for its load-time
        // log.
        searchStartTime = System.nanoTime();
        /*
         *  show loader showing we are fetching data if network is available
         */
        if (isNetworkAvailable(SearchActivity2.this))
            progressBar.setVisibility(View.VISIBLE);

        // The keyboard is hidden even when the query is empty or the device is offline.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        String inputText = query.trim();

        // Nothing is searched for a blank query or when offline, including the on-device SMS and
        // file searches.
        if (!inputText.isEmpty() && (isNetworkAvailable(SearchActivity2.this))) {

            /*
            Create and execute a new app search task to fetch app details from servers,
            then cancel the other previous tasks that are still running
            */
            appsSearchTask = (AppSearchTask) new AppSearchTask(SearchActivity2.this, searchAppsList, new AppSearchTask.AppsCallback() {
                @Override
                public void onAppsLoaded(List<ApplicationDetails> apps) {
                    // Earlier server app tasks are not cancelled before this one starts; the
                    // appsSearchTask field simply points at the newest.
                    Log.d(TAG, "onSearchResultsFetched: any task running : " + isAnyTaskRunning());
                    if (!isAnyTaskRunning())
                        progressBar.setVisibility(View.INVISIBLE);

                    // Undoes addTopSuggestion, which appended the suggested app as the last entry
                    // of appsList.
                    if (suggestionAdded && appsList.size() > 0) {
                        Log.d(TAG, "showIconSuggestion: removed from search results");
                        appsList.remove(appsList.size() - 1);
                        suggestionAdded = false;
                    }
                    /*
                    set the searched apps count to the section title, capped at 12
                    */
                    searchAppsCount.setText(String.valueOf(searchAppsList.size() > 12 ? 12 : searchAppsList.size()));
                    appsAdapter.updateApps(appsList);
                    searchAppsAdapter.refresh();
                    searchEndTime = System.nanoTime();
                    Log.d(TAG, "onSearchResultsFetched: time to load : " + (searchEndTime - searchStartTime));
                    //Update visibility and content of searched apps section
                    updateSearchAppsSection(true);
                    updateDeviceAppsSection(true);
                    // Passing true hides the contacts and suggestion cards after a submitted
                    // search, while apps switch to the raised style.
                    updateContactsSection(true);
                    updateAutoSuggestionsSection(true);
                    // Dropping focus lets later callbacks pass true to their section updates, so
                    // their cards appear.
                    searchText.clearFocus();

                }
            }, "2.0.0", "sfinder").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputText);

            // Tasks from the previous query are cancelled before the new ones overwrite these
            // fields; once overwritten, they can no longer be reached.
            if (videoSearchTask != null && videoSearchTask.isRunning()) {
                videoSearchTask.cancel(true);
            }

            if (newsSearchTask != null && newsSearchTask.isRunning()) {
                newsSearchTask.cancel(true);
            }

            if (imageSearchTask != null && imageSearchTask.getRunning()) {
                imageSearchTask.cancel(true);
            }

            if (podcastSearchTask != null && podcastSearchTask.getRunning()) {
                podcastSearchTask.cancel(true);
            }

            if (smsSearchTask != null && smsSearchTask.getRunning()) {
                smsSearchTask.cancel(true);
            }

            if (filesSearchTask != null && filesSearchTask.getRunning()) {
                filesSearchTask.cancel(true);
            }

            if (gamesSearchTask != null && gamesSearchTask.isRunning()) {
                gamesSearchTask.cancel(true);
            }

            // SMS matching uses contactNumbers from the contacts load and fills smsList in place.
            smsSearchTask = new SmsSearchTask(SearchActivity2.this, smsList, contactNumbers, new SmsSearchTask.SmsSearchListener() {
                @Override
                public void onResults(List<SMSItem> messages) {
                    Log.d(TAG, "onSearchResultsFetched: sms fetched : " + messages.size());
                    smsCount.setText(String.valueOf(smsList.size()));
                    smsAdapter.refresh();

                    if (!isAnyTaskRunning())
                        progressBar.setVisibility(View.INVISIBLE);

                    // The card is shown only if the user has not refocused the box since
                    // submitting; otherwise it stays hidden.
                    updateSmsSection(!searchText.hasFocus());
                }
            });

            smsSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputText);

            // File results fill filesList in place; the card follows the same focus rule as the
            // others.
            filesSearchTask = new FileSearchTask(this, filesList, new FileSearchTask.FileSearchListener() {
                @Override
                public void onResults(List<NamedLink> files) {
                    Log.d(TAG, "onSearchResultsFetched: files fetched : " + files.size());
                    filesCount.setText(String.valueOf(filesList.size()));
                    filesAdapter.refresh();

                    if (!isAnyTaskRunning())
                        progressBar.setVisibility(View.INVISIBLE);

                    updateFilesSection(!searchText.hasFocus());

                }
            });

            filesSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputText);

            // Network is checked again because the video, news, games, podcast and image tasks
            // need a connection.
            if (isNetworkAvailable(SearchActivity2.this)) {
                fetchVideos(inputText);

                // Each online task writes into its own list; the callbacks only update counts,
                // refresh adapters and apply the focus rule.
                newsSearchTask = new NewsSearchTask(SearchActivity2.this, newsList, new NewsSearchTask.ArticleListener() {
                    @Override
                    public void onArticlesLoaded(List<NewsArticle> articles) {
                        Log.d(TAG, "onSearchResultsFetched: news fetched");
                        newsCount.setText(String.valueOf(newsList.size()));
                        newsAdapter.refresh();
                        if (!isAnyTaskRunning())
                            progressBar.setVisibility(View.INVISIBLE);
                        updateNewsSection(!searchText.hasFocus());

                    }
                });

                newsSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputText);

                // After games arrive the banner timer is restarted, so auto-advance begins 2
                // seconds later on the refreshed pages.
                gamesSearchTask = new GamesSearchTask(this, gamesList, new GamesSearchTask.GamesResultListener() {
                    @Override
                    public void onGamesFound(List<MediaRecord> games) {
                        Log.d(TAG, "onSearchResultsFetched: games fetched :" + games.size());
                        gamesCount.setText(String.valueOf(gamesList.size()));
                        gamesAdapter.notifyDataSetChanged();
                        if (!isAnyTaskRunning()) progressBar.setVisibility(View.INVISIBLE);
                        updateGamesSection(!searchText.hasFocus());
                        // startBannerTimer cancels any earlier timer, so repeated searches keep
                        // one timer running.
                        startBannerTimer();

                    }
                });

                gamesSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputText);
                // The podcast count comes from the list the callback receives.
                podcastSearchTask = new ApiFetchTask(this, podcastsList, new ApiFetchTask.DataListener() {
                    @Override
                    public void onDataReady(List<Podcast2> data) {
                        Log.d(TAG, "onSearchResultsFetched: podcasts fetched");
                        podcastCount.setText(String.valueOf(data.size()));
                        podcastAdapter.refresh();

                        if (!isAnyTaskRunning())
                            progressBar.setVisibility(View.INVISIBLE);

                        updatePodcastsSection(!searchText.hasFocus());
                    }
                });

                podcastSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputText);

                // Images open in a dialog through imageClickListener, which passes the whole
                // imagesList.
                imageSearchTask = new ImageSearchTask(this, imagesList, new ImageSearchTask.ImagesCallback() {
                    @Override
                    public void onImagesLoaded(List<ImageItem> images) {
                        Log.d(TAG, "onSearchResultsFetched: images fetched");
                        imagesCount.setText(String.valueOf(images.size()));
                        imagesAdapter.refresh();
                        if (!isAnyTaskRunning())
                            progressBar.setVisibility(View.INVISIBLE);

                        updateImagesSection(!searchText.hasFocus());
                    }
                });

                imageSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputText);
            }

        } else {
            //network not available or no text to search : hide progress bar
            progressBar.setVisibility(View.INVISIBLE);
        }

    }

    /*
    remove query from search box and hide search cancel button
     */
    public void onClearSearch(View view) {
        // Focusing first switches to the typing layout; setText("") then runs the empty branch of
        // afterTextChanged, which clears every list and hides the sections.
        searchText.requestFocus();
        searchText.setText("");
        cancelRunningTasks();

        clearSearchIv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation; no layout or state is rebuilt here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("On Config Change", "LANDSCAPE");
        } else {
            Log.e("On Config Change", "PORTRAIT");

        }
    }

    private ImageView previousIv;
    private ImageView nextIv;


    private EditText.OnEditorActionListener editorActionListener = new EditText.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Other editor actions are not consumed, so the default handling applies to them.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(searchText.getText().toString());
                return true;
            }
            return false;
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Log.d(TAG, "onFocusChange: hasFocus : " + hasFocus);
            // Losing focus does nothing here; the callbacks that check hasFocus decide what shows
            // after a search.
            if (hasFocus) {
                if (popularApps.size() == 0) {
                    loadPopularApps(SearchActivity2.this);
                }

                // The result is ignored; the call only gives the Play services dialog a chance to
                // appear.
                canFetchResults();
                hideAllSections();
                cancelRunningTasks();

            }
        }
    };

    //TextChangeListener For edit text to dynamically search and auto suggestions

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /*
         *  When text changes in search edit text dynamically update apps,contacts and suggestions
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit: non-blank text starts the per-keystroke searches, blank text
            // resets the whole screen.
            String inputText = s.toString().trim();

            // The progress bar is shown for any edit, including one that empties the box; the
            // empty branch then hides it again.
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // After trim a string of spaces counts as empty and takes the reset branch.
            if (!TextUtils.isEmpty(inputText) && inputText.length() > 0) {

                // A new keystroke forgets any earlier suggested-app entry; appsList is about to be
                // replaced by AppSearchTask2.
                suggestionAdded = false;
                /*
                 *  show clear searchIv clear button in input text
                 */
                clearSearchIv.setVisibility(View.VISIBLE);


                // Popular apps show only while the text is empty, so this hides the searched-apps
                // card as soon as there is text.
                updateSearchAppsSection(false);

                // The previous keystroke's app search is cancelled so only the newest text's
                // results are expected.
                if (appSearchTask != null && appSearchTask.isRunning()) {
                    appSearchTask.cancel(true);
                }

                // Matches the text against installed apps using installedPackagesMap, also handing
                // over appsLoadTask.
                appSearchTask = (AppSearchTask2) new AppSearchTask2(SearchActivity2.this, appsList,
                        installedPackagesMap, new AppSearchTask2.ResultListener() {
                    @Override
                    public void onResults(List<AppSearchResult> apps) {
                        // Replaces the field with the returned list and hides the progress bar
                        // straight away, without checking other tasks.
                        appsList = apps;
                        progressBar.setVisibility(View.GONE);
                        appsAdapter.updateApps(appsList);
                        updateDeviceAppsSection(!searchText.hasFocus());
                    }
                }, appsLoadTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputText);

                // A loader counts as loading until its status is FINISHED, including while it is
                // still PENDING.
                boolean contactsLoading = contactsLoadTask != null && contactsLoadTask.getStatus() != AsyncTask.Status.FINISHED;
                // An empty map after loading finished, such as a device with no contacts, skips
                // the search; if permission is now granted, the branch below starts a fresh load
                // and the current keystroke gets no contact results.
                if (!contactsLoading && contactsMap.size() != 0) {
                    if (contactSearchTask != null && contactSearchTask.isRunning()) {
                        contactSearchTask.cancel(true);
                    }
                    contactSearchTask = new ContactSearchTask(SearchActivity2.this, contactsList, contactsMap, new ContactSearchTask.ContactListener() {
                        @Override
                        public void onContactsFound(List<ContactItem> contacts) {
                            contactsList = contacts;
                            Log.d(TAG, "onSearchResultsFetched: any task running : " + isAnyTaskRunning());
                            if (!isAnyTaskRunning())
                                progressBar.setVisibility(View.GONE);
                            contactsAdapter.refresh();
                            updateContactsSection(!searchText.hasFocus());
                        }
                    });
                    contactSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputText);
                } else if (!contactsLoading && PermissionUtils.isPermissionGranted(SearchActivity2.this, Manifest.permission.READ_CONTACTS)) {
                    contactsLoadTask = new ContactsLoadTask(contactsMap, contactNumbers);
                    contactsLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SearchActivity2.this);
                }


                // A previous suggestion task is cancelled only when its getSucceeded flag is set.
                if (autoSuggestionTask != null && autoSuggestionTask.getSucceeded()) {
                    autoSuggestionTask.cancel(true);
                }

                if (isNetworkAvailable(SearchActivity2.this)) {
                    // Suggestions need the network; offline typing still searches apps and
                    // contacts.
                    autoSuggestionTask = new AutoSuggestionTask(SearchActivity2.this, autoSuggestions, new AutoSuggestionTask.SuggestionsCallback() {
                        @Override
                        public void onSuggestionsLoaded(List<AutoSuggestion> suggestions) {
                            autoSuggestions = suggestions;
                            // The top suggestion is rebuilt from each new suggestion list, and
                            // becomes null when no entry is flagged to show an icon.
                            topSuggestion = buildTopSuggestion();

                            // The suggested app is appended only while the user is still typing,
                            // so late results after a submit do not change appsList.
                            if (topSuggestion != null && searchText.hasFocus()) {
                                addTopSuggestion();
                            }

                            Log.d(TAG, "showIconSuggestion: query update from auto suggestions");
                            appsAdapter.updateApps(appsList);
                            Log.d(TAG, "onSearchResultsFetched: any task running : " + isAnyTaskRunning());
                            if (!isAnyTaskRunning())
                                progressBar.setVisibility(View.GONE);
                            autoSuggestionsAdapter.refresh();
                            updateDeviceAppsSection(!searchText.hasFocus());
                            updateAutoSuggestionsSection(!searchText.hasFocus());

                        }
                    });

                    autoSuggestionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputText);
                }
            } else {
                //  hide clear button in search box
                if (appSearchTask != null && appSearchTask.isRunning()) {
                    appSearchTask.cancel(true);
                }

                if (contactSearchTask != null && contactSearchTask.isRunning()) {
                    contactSearchTask.cancel(true);
                }

                // The reset clears every result list in place, so each adapter built on these
                // lists sees them empty.
                appsList.clear();
                searchAppsList.clear();
                // Clearing the text makes the searched-apps card fall back to popular apps.
                searchAppsList.addAll(popularApps);
                contactsList.clear();
                autoSuggestions.clear();
                videosList.clear();
                newsList.clear();
                imagesList.clear();
                filesList.clear();
                smsList.clear();
                gamesList.clear();
                podcastsList.clear();
                topSuggestion = null;

                appsAdapter.updateApps(appsList);
                autoSuggestionsAdapter.refresh();
                contactsAdapter.refresh();
                searchAppsAdapter.refresh();
                clearSearchIv.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // With empty text, hideAllSections shows popular apps and hides everything that
                // has no entries.
                hideAllSections();
            }


        }
    };


    /**
     * Returns the first suggestion with its show-icon flag set as app details (icon URL, name,
     * package), or null for an empty list or when none is flagged.
     */
    private ApplicationDetails buildTopSuggestion() {
        ApplicationDetails app = new ApplicationDetails();
        if (autoSuggestions.size() > 0) {
            for (AutoSuggestion s : autoSuggestions) {
                if (s.getShowIcon()) {
                    app.setIconUrl(s.getAppIcon());
                    app.setName(s.getAppTitle());
                    app.setPackageName(s.getPackageName());
                    return app;
                }
            }
        }

        return null;
    }

    //function to animate view more text views and animate card views

    public void expand(final View view) {

        // Expands to the view's full content height: measuring with an exact width and unspecified
        // height gives the height it wants; for example a card held at 300 px whose rows need 720
        // px gets 720 px.
        final int startHeight = view.getHeight();
        if (expandedHeight == -1) {
            expandedHeight = startHeight;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int endHeight = view.getMeasuredHeight();
        final double difference = endHeight - startHeight;
        ValueAnimator heightAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        heightAnimator.setInterpolator(new AccelerateInterpolator());
        heightAnimator.setDuration(1000);
        // Every frame of this animation applies the measured end height, and no duration is set on
        // it.
        final Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int newHeight = endHeight;

                if (interpolatedTime > 1.0f) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = newHeight;
                    view.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = newHeight;
                    view.setLayoutParams(layoutParams);
                }

            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // This listener belongs to heightAnimator, which is created but not started here.
        heightAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });

        // The animation starts on the view, whose layout params then receive endHeight.
        view.startAnimation(a);
    }

    /**
     * Animation to collapse the view to the height of the reference view
     *
     * @param view          view that will be modified
     * @param referenceView view whose height is the collapsed height
     */
    public void collapseView(final View view, final View referenceView) {

        // Collapses to the reference view's current height, so the reference view must have been
        // laid out; a height of 0 would shrink the card to nothing.
        double initialHeight = referenceView.getHeight();

        final Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Log.i(TAG, "Collapse | InterpolatedTime = " + interpolatedTime);

                // Each frame writes the same collapsed height and requests a layout, so the card
                // snaps to it.
                view.getLayoutParams().height = (int) initialHeight;
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The 200 ms duration only controls how long the animation runs.
        a.setDuration(200);
        view.startAnimation(a);
    }

    /*
    function to check if any one of search task is running
     */

    private boolean isAnyTaskRunning() {
        // Each task type reports activity through its own flag; the auto-suggestion task is
        // counted through getSucceeded.
        return (appSearchTask != null && appSearchTask.isRunning()) ||
                (contactSearchTask != null && contactSearchTask.isRunning()) ||
                (appsSearchTask != null && appsSearchTask.getRunning()) ||
                (autoSuggestionTask != null && autoSuggestionTask.getSucceeded()) ||
                (videoSearchTask != null && videoSearchTask.isRunning()) ||
                (newsSearchTask != null && newsSearchTask.isRunning()) ||
                (imageSearchTask != null && imageSearchTask.getRunning()) ||
                (podcastSearchTask != null && podcastSearchTask.getRunning()) ||
                (smsSearchTask != null && smsSearchTask.getRunning()) ||
                (filesSearchTask != null && filesSearchTask.getRunning()) ||
                (gamesSearchTask != null && gamesSearchTask.isRunning());
    }

    /*
    function to cancel running tasks if any when new query is fired
     */

    private void cancelRunningTasks() {
        // Each running task is cancelled with interruption allowed; finished or never-started
        // tasks are skipped by the null and running checks.
        if (appSearchTask != null && appSearchTask.isRunning()) {
            appSearchTask.cancel(true);
        }

        if (contactSearchTask != null && contactSearchTask.isRunning()) {
            contactSearchTask.cancel(true);
        }

        if (appsSearchTask != null && appsSearchTask.getRunning()) {
            appsSearchTask.cancel(true);
        }

        if (autoSuggestionTask != null && autoSuggestionTask.getSucceeded()) {
            autoSuggestionTask.cancel(true);
        }

        if (videoSearchTask != null && videoSearchTask.isRunning()) {
            videoSearchTask.cancel(true);
        }

        if (newsSearchTask != null && newsSearchTask.isRunning()) {
            newsSearchTask.cancel(true);
        }

        if (imageSearchTask != null && imageSearchTask.getRunning()) {
            imageSearchTask.cancel(true);
        }

        if (podcastSearchTask != null && podcastSearchTask.getRunning()) {
            podcastSearchTask.cancel(true);
        }

        if (smsSearchTask != null && smsSearchTask.getRunning()) {
            smsSearchTask.cancel(true);
        }

        if (filesSearchTask != null && filesSearchTask.getRunning()) {
            filesSearchTask.cancel(true);
        }
        if (gamesSearchTask != null && gamesSearchTask.isRunning()) {
            gamesSearchTask.cancel(true);
        }

    }

    private void addTopSuggestion() {
        //app top suggestion
        List<AppSearchResult> temp = new ArrayList<>();
        // A copy is needed because appsList is cleared before the first entries are added back;
        // taking a subList of appsList itself would then read a cleared list.
        temp.addAll(appsList);

        /*
        check if suggested app is already installed, if not then add it to installed apps
         */
        if (!isPackageInstalled(topSuggestion.getPackageName(), this.getPackageManager())) {
            // Keeps at most 8 entries with the suggestion last; for example 10 matches become the
            // first 7 plus the suggestion, while 5 matches become 6.
            if (temp.size() >= 8) {
                appsList.clear();
                appsList.addAll(temp.subList(0, 7));
            }
            // The suggestion carries no installed-app info, so it is wrapped with a null first
            // argument next to the ApplicationDetails.
            appsList.add(new AppSearchResult(null, topSuggestion));

            suggestionAdded = true;
        }
    }


    /**
     * The same connectivity check as hasNetworkConnection, made static so it can be used with any
     * Context.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    //helper function to check if package is already installed

    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        // The package manager signals an unknown package by throwing NameNotFoundException, which
        // is turned into false.
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /*
    function to show popular apps icons
     */

    private void loadPopularApps(Context context) {
        /*
        when popular apps were fetched from server, they are stored in shared preferences,
        so when saved popular apps exist they are parsed and shown immediately,
        otherwise they are fetched from server
         */

        String savedApps = preferences.getString("popularApps", "");

        // An empty stored string means nothing is cached, so popular apps are requested from the
        // server with an empty query.
        if (savedApps.equals("")) {
            //if there are no saved popular apps fetch from server
            appsSearchTask = (AppSearchTask) new AppSearchTask(this, popularApps, new AppSearchTask.AppsCallback() {
                @Override
                public void onAppsLoaded(List<ApplicationDetails> apps) {
                    searchAppsList.clear();
                    searchAppsList.addAll(popularApps);
                    Log.d(TAG, "onSearchResultsFetched: any task running : " + isAnyTaskRunning());
                    if (!isAnyTaskRunning())
                        progressBar.setVisibility(View.GONE);

                    searchAppsAdapter.refresh();
                    searchEndTime = System.nanoTime();
                    Log.d(TAG, "onSearchResultsFetched: time to load : " + (searchEndTime - searchStartTime));
                    updateSearchAppsSection(false);

                }
            }, "3.0.0", "apps/popular").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {

            try {
                // Cached JSON is parsed into popularApps and shown at once; parse errors are
                // logged and leave the list as it was.
                JSONObject appsResult = new JSONObject(savedApps);
                ApiUtils.parseAppList(context, popularApps, appsResult);
                searchAppsList.clear();
                searchAppsList.addAll(popularApps);
                searchAppsAdapter.refresh();
                updateSearchAppsSection(false);
            } catch (Exception e) {
                Log.e(TAG, "showPopularApps: error : " + e.getMessage());
                return;
            }
        }
    }

    /*
    function to show a dialog fragment (image viewer or sms details)
     */
    private void showDialogFragment(Fragment fragment) {
        // The fragment must be a DialogFragment or the cast throws; it is shown with no tag.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ((DialogFragment) fragment).show(ft, null);
    }

    /*
    function to open video playing activity with currently selected video in the position
     */

    private void openVideoPlayer(int currentPos) {
        Intent intent = new Intent(SearchActivity2.this, VideoPlayerActivity.class);
        // The cast holds because videosList is created as an ArrayList and never reassigned in
        // this class.
        intent.putParcelableArrayListExtra("videos", (ArrayList<? extends Parcelable>) videosList);
        intent.putExtra("currentPos", currentPos);
        startActivity(intent);
    }

    /*
    function to select a podcast when clicked on it and set the podcast player to visible
     */

    private void selectPodcast(int currentPos) {
        // Tapping the podcast that is already selected does nothing; otherwise the bar appears and
        // the new podcast starts.
        if (currentPodcastIndex != currentPos) {
            currentPodcastIndex = currentPos;
            playingPodcastLayout.setVisibility(View.VISIBLE);
            updatePlayingPodcast();
        }
    }

    private void updatePlayingPodcast() {
        // currentPodcastIndex must be a valid index into podcastsList here; callers set it from a
        // click position or the previous and next wraparound.
        Podcast2 podcast = podcastsList.get(currentPodcastIndex);
        ImageLoader2.loadImage(SearchActivity2.this, playingPodcastImage, podcast.getImage(), 16);
        playingPodcastTitle.setText(podcast.getTitle());
        playingPodcastAuthor.setText(podcast.getAuthor());
        playingPodcastDuration.setText(podcast.getLatestEpisodeTime());
        // Clearing the prepared flag makes playPodcast load the new podcast's URL instead of
        // resuming the old source.
        playerPrepared = false;

        if (isPlaying) {
            exoPlayer.setPlayWhenReady(false);
        }
        // Starts the newly selected podcast at once.
        playPodcast(true, Uri.parse(podcastsList.get(currentPodcastIndex).getUrl()));
    }


    /*
    * Initialise exoplayer to play selected podcast
     */
    private void preparePlayer(Uri mediaUri) {

        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        DefaultLoadControl loadControl = new DefaultLoadControl();

        // The player from initViews is reused; a new one is built with this selector and load
        // control only if the field is null.
        if (exoPlayer == null) {
            exoPlayer = ExoPlayerFactory.newSimpleInstance(SearchActivity2.this, trackSelector, loadControl);
        }

        // HTTP requests use the default connect and read timeouts and follow redirects that switch
        // between http and https.
        DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(SearchActivity2.this, "searchDemo"), null /* listener */, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true /* allowCrossProtocolRedirects */);
        // Wrapping in DefaultDataSourceFactory lets the same source also read local file, asset
        // and content URIs, delegating network URIs to the HTTP factory.
        dataSourceFactory = new DefaultDataSourceFactory(SearchActivity2.this, null, dataSourceFactory);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        MediaSource audioSource = new ExtractorMediaSource(mediaUri, dataSourceFactory, extractorsFactory, null, null);
        exoPlayer.prepare(audioSource);
        // The seek bar is rebuilt after each prepare so its listener and maximum apply to the new
        // source.
        setupSeekBar();


    }

    private void setupSeekBar() {
        // Only user drags seek; progress set by the update loop reports fromUser false and is
        // ignored here.
        playingPodcastSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // The bar works in whole seconds, so progress 42 seeks to 42000 ms.
                exoPlayer.seekTo(progress * 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        playingPodcastSeekbar.setClickable(true);
        playingPodcastSeekbar.setEnabled(true);
        // The player may not know the duration yet right after prepare, so the maximum is set
        // again on every progress tick.
        playingPodcastSeekbar.setMax(0);
        playingPodcastSeekbar.setMax((int) exoPlayer.getDuration() / 1000);
    }

    private void startProgressUpdates() {

        // The cast applies before the division, so a duration of 185000 ms gives a maximum of 185
        // seconds.
        playingPodcastSeekbar.setMax((int) exoPlayer.getDuration() / 1000);

        if (progressHandler == null) {
            progressHandler = new Handler();
        }
        // The runnable reposts itself every 1000 ms while the player wants to play, and stops on
        // the first tick where it does not.
        progressHandler.post(new Runnable() {
            @Override
            public void run() {
                int progress = 0;

                // Position is read only while the audio service reports music active, so during
                // buffering the bar keeps its last value.
                if (exoPlayer != null && audioManager.isMusicActive()) {

                    playingPodcastSeekbar.setMax((int) exoPlayer.getDuration() / 1000);
                    progress = (int) exoPlayer.getCurrentPosition() / 1000;
                    playingPodcastSeekbar.setProgress(progress);
                }

                if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
                    Log.d("AudioCard", "playing ");
                    playButton.setImageResource(R.drawable.podcast_pause);
                    isPlaying = true;
                    // Rescheduling continues only on this branch; onPause and onDestroy clear the
                    // handler so the loop also ends there.
                    progressHandler.postDelayed(this, 1000);
                } else {
                    Log.d("AudioCard", "Not playing ");
                    // Ending the loop marks playback stopped, so the next play press passes true
                    // to playPodcast.
                    isPlaying = false;
                    playButton.setImageResource(R.drawable.podcast_play);
                }
            }
        });
    }

    private void playPodcast(boolean play, Uri mediaUri) {
        // The source is prepared only once per selected podcast; updatePlayingPodcast clears the
        // flag when the selection changes.
        if (!playerPrepared) {
            preparePlayer(mediaUri);
            playerPrepared = true;
        }
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(play);
            // isPlaying still holds the previous state here; going from stopped to playing shows
            // the pause icon and starts the progress loop.
            if (isPlaying) {
                playButton.setImageResource(R.drawable.podcast_play);
            } else {
                playButton.setImageResource(R.drawable.podcast_pause);
                startProgressUpdates();
            }
            // Updated last so the icon choice above can read the state before this call.
            isPlaying = play;
        }
    }

    /*
     * Scroll and start timer for banner
     */

    private void startBannerTimer() {

        // The Timer runs on its own thread, so each tick posts Update to this main-thread Handler
        // to change the pager.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                bannerPosition = gamesPager.getCurrentItem();

                // At the last page the position is set to -1 so the increment wraps to 0; with 4
                // games page 3 goes to 0, and page 1 goes to 2.
                if (bannerPosition == gamesList.size() - 1) {
                    bannerPosition = -1;
                }
                gamesPager.setCurrentItem(++bannerPosition, false);

            }
        };

        // Cancelling first keeps one timer running however often games results arrive.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }

        bannerTimer = new Timer();

        // The first advance comes 2 seconds after scheduling, then one every 5 seconds.
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 2000, 5000);
    }

    private void restartBannerTimer() {
        // startBannerTimer already cancels the old timer; pressing an arrow delays the next
        // automatic advance by the full 2 seconds.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        startBannerTimer();
    }

    private void openSmsDialog(int position) {
        // The selected message is passed as a Parcelable argument under "smsItem"; position must
        // index into smsList.
        smsDialog = new SmsDetailFragment();
        Bundle b = new Bundle();
        b.putParcelable("smsItem", smsList.get(position));
        smsDialog.setArguments(b);
        showDialogFragment(smsDialog);
    }

    /*
    Listeners
     */

    private OpenListener imageClickListener = new OpenListener() {
        @Override
        public void onOpen(String explicitURL, int currentPos) {

            // The viewer gets the whole image list and the tapped position; the cast holds because
            // imagesList is created as an ArrayList and never reassigned.
            imageViewer = new ImageDialogFragment();
            Bundle b = new Bundle();
            b.putParcelableArrayList("images", (ArrayList<? extends Parcelable>) imagesList);
            b.putInt("currentPos", currentPos);
            imageViewer.setArguments(b);

            showDialogFragment(imageViewer);

        }
    };

    private VideoClickListener videoClickListener = new VideoClickListener() {
        @Override
        public void onVideoClick(String videoId, int currentPos) {
            // The video id is not used; the player activity receives the whole list and the
            // clicked position.
            openVideoPlayer(currentPos);
        }
    };

    private PodcastClickListener podcastClickListener = new PodcastClickListener() {
        @Override
        public void onItemClick(int currentPos) {
            // Puts the adapter in passive mode and redraws it before the selection changes.
            podcastAdapter.setPassive(true);
            podcastAdapter.notifyDataSetChanged();
            selectPodcast(currentPos);
        }
    };

    private SmsClickListener smsClickListener = new SmsClickListener() {
        @Override
        public void onSmsClick(int position) {
            openSmsDialog(position);
        }
    };

    private View.OnClickListener audioButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.previous_audio_btn) {

                // Previous wraps from the first podcast to the last; with 5 podcasts index 0
                // becomes 4.
                if (currentPodcastIndex == 0) {
                    currentPodcastIndex = podcastsList.size() - 1;
                } else {
                    currentPodcastIndex--;
                }
                updatePlayingPodcast();
                podcastAdapter.setSelectedPosition(currentPodcastIndex);
                podcastAdapter.refresh();
            } else if (v.getId() == R.id.next_audio_btn) {
                // Next wraps from the last podcast to the first; with 5 podcasts index 4 becomes
                // 0. The adapter is then told the new selection.
                if (currentPodcastIndex == podcastsList.size() - 1) {
                    currentPodcastIndex = 0;
                } else {
                    currentPodcastIndex++;
                }
                updatePlayingPodcast();
                podcastAdapter.setSelectedPosition(currentPodcastIndex);
                podcastAdapter.refresh();

            }
        }
    };

    private View.OnClickListener playButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles playback by passing the negation of isPlaying; the URL is used only if the
            // player still needs preparing.
            playPodcast(!isPlaying, Uri.parse(podcastsList.get(currentPodcastIndex).getUrl()));
        }
    };

    private Player.EventListener playerEventListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // When a podcast ends, the player rewinds to the start; other state changes are
            // ignored.
            switch (playbackState) {
                case Player.STATE_ENDED:
                    exoPlayer.seekTo(0);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }
    };

    private View.OnClickListener bannerButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The arrows wrap like the timer but start from bannerPosition, which the timer
            // updates from the pager's current item on every tick.
            if (v.getId() == R.id.previousIv) {

                if (bannerPosition == 0) {
                    bannerPosition = gamesList.size() - 1;
                } else {
                    bannerPosition--;
                }
                gamesPager.setCurrentItem(bannerPosition, false);
                // Restarting after a manual move keeps the automatic advance from firing right
                // after the arrow press.
                restartBannerTimer();

            } else if (v.getId() == R.id.nextIv) {
                if (bannerPosition == gamesList.size() - 1) {
                    bannerPosition = 0;
                } else {
                    bannerPosition++;
                }
                gamesPager.setCurrentItem(bannerPosition, false);
                restartBannerTimer();
            }
        }
    };

    /*
    receiver to handle download complete broadcast(share or download screenshot complete)
    to intent or toast if download completed
     */

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "download complete onReceive: ");
            // The broadcast carries the download id, and the query is filtered to that id.
            Bundle extras = intent.getExtras();
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));

            // The cursor from the download manager is closed once its row has been read.
            Cursor c = DownloadManagerHolder.getDownloadManager(SearchActivity2.this).query(q);

            String filePath = null;
            String downloadType = null;

            // Path and description are read only for a successful download; any other status
            // leaves both null, so neither branch below acts.
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    downloadType = c.getString(c.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
                }
            }

            c.close();
            Log.d(TAG, "onReceive: filePath:  " + filePath);
            String filename = filePath;
            if (filePath != null && filePath.startsWith("file://")) {
                filePath = filename.replace("file://", "");
            }


            // A download described as "share" opens the system share chooser for the image.
            if ((filePath != null) && (downloadType != null) && downloadType.equals("share")) {

                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("image/jpeg");
                // The file is exposed through a FileProvider content URI, and the read-permission
                // flag lets the chosen app open it.
                Uri photoURI = FileProvider.getUriForFile(SearchActivity2.this,
                        "com.zenreren.launcher.file.provider",
                        new File(filePath));
                i.putExtra(Intent.EXTRA_STREAM, photoURI);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(i, "Share Image"));


            } else if ("download".equals(downloadType)) {
                // A download described as "download" reports the public Pictures folder path in
                // the reused toast.
                toast.setText("Image downloaded to " + PICTURES_PATH);
                toast.show();
            }
        }
    };


}
