package app.search;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.selberio.searchdemo.search.model.SMSItem;
import com.zenreren.launcher.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import start.NullTextToastShadow;
import start.PlayServicesShadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NullTextToastShadow.class, PlayServicesShadow.class})
public class SearchActivity2Test {

    private Application app;
    private SearchActivity2 activity;
    private EditText box;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        InlineTasks.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        // a store token saved by an earlier run, so that the store search ends at its own request
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token", "saved")
                .putLong("expiry", System.currentTimeMillis() + 3600000L).apply();
        install("com.ravi.cabs", "Ravi Cabs");
        install("com.example.notes", "Notes");
        Robolectric.setupContentProvider(TableProvider.class, "com.android.contacts");
        TableProvider.put("com.android.contacts", new Object[]{"contact_id", "display_name", "photo_uri", "data1"},
                new Object[]{"1", "Ravi Kumar", null, "98765 43210"},
                new Object[]{"2", "Ravi Shankar", null, "9000000002"},
                new Object[]{"3", "Ravi Teja", null, "9000000003"},
                new Object[]{"4", "Ravi Verma", null, "9000000004"},
                new Object[]{"5", "Anita Rao", null, "91234-56789"});
        Robolectric.setupContentProvider(TableProvider.class, "sms");
        TableProvider.put("sms", new Object[]{"address", "body", "date"},
                new Object[]{"9876543210", "Reached the station", 1700000000000L},
                new Object[]{"9123456789", "Lunch at one?", 1700000100000L});
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "Documents").mkdirs();
        new File(storage, "Documents/ravi_invoice.pdf").createNewFile();
        new File(storage, "Documents/notes.txt").createNewFile();
        new File(storage, ".thumbnails").mkdirs();
        new File(storage, ".thumbnails/ravi.jpg").createNewFile();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void theDrawersSearchBarOpensTheSearchScreen() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        settle();
        launcher.findViewById(R.id.search_edit_text).requestFocus();
        Intent open = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SearchActivity2.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        activity = Robolectric.buildActivity(SearchActivity2.class, open).setup().get();
        assertTrue(activity.findViewById(R.id.search_text).isShown());
    }

    @Test
    public void typingShowsAppsAndContactsAndTheSearchActionAddsSmsAndFiles() {
        type("ravi");
        assertTrue(texts(R.id.deviceAppsView).contains("Ravi Cabs"));
        assertFalse(texts(R.id.deviceAppsView).contains("Notes"));
        assertTrue(texts(R.id.contactsView).containsAll(Arrays.asList("Ravi Kumar", "9876543210", "Ravi Shankar")));

        search();
        assertEquals(Arrays.asList("Messages", "1", "Ravi Kumar", "14 Nov 2023, 22:13", "Reached the station"), texts(R.id.smsView));
        assertEquals("1", text(R.id.filesCount));
        assertTrue(texts(R.id.filesView).contains("ravi_invoice.pdf"));
        assertEquals(View.GONE, activity.findViewById(R.id.contactsView).getVisibility());
    }

    @Test
    public void tappingLocalResultsOpensThem() {
        type("ravi");
        row(R.id.deviceAppsRecyclerView, 0).performClick();
        assertEquals(new ComponentName("com.ravi.cabs", "com.ravi.cabs.MainActivity"), nextStarted().getComponent());
        row(R.id.contactsRecyclerView, 0).findViewById(R.id.callIcon).performClick();
        assertEquals(Uri.parse("tel:9876543210"), nextStarted().getData());
        row(R.id.contactsRecyclerView, 0).findViewById(R.id.smsIcon).performClick();
        assertEquals(Uri.parse("sms:9876543210"), nextStarted().getData());

        search();
        row(R.id.smsRecyclerView, 0).performClick();
        settle();
        Fragment dialog = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialog instanceof SmsDetailFragment);
        assertEquals("Reached the station", ((TextView) dialog.getView().findViewById(R.id.smsBody)).getText().toString());
        row(R.id.filesRecyclerView, 0).performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.zenreren.launcher.file.provider", open.getData().getAuthority());
        assertTrue(open.getData().getPath().endsWith("/Documents/ravi_invoice.pdf"));
    }

    @Test
    public void theSmsButtonOnADeviceWithoutAMessagingAppSaysSo() {
        type("ravi");
        shadowOf(app).checkActivities(true);
        row(R.id.contactsRecyclerView, 0).findViewById(R.id.smsIcon).performClick();
        assertEquals("You don't have a messaging application, please install one to complete this action.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchActionShowsVideosFromTheServerAndATapPlaysTheListFromThere() {
        type("cricket");
        search();
        assertEquals("4", text(R.id.videosCount));
        assertTrue(texts(R.id.videosView).contains("Learn cricket batting in 10 minutes"));

        row(R.id.videosRecyclerView, 1).performClick();
        Intent play = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        assertEquals("https://www.youtube.com/embed/p9LxZ3cVb1e?autoplay=1&playlist=Qm7hN2dFs4k,xC5vB6nM7qW",
                shadowOf((WebView) player.findViewById(R.id.video_player)).getLastLoadedUrl());
        assertEquals("Learn cricket batting in 10 minutes", player.getTitle().toString());
    }

    @Test
    public void podcastsFromTheServerPlayInThePlayingBar() {
        type("cricket");
        search();
        assertEquals("3", text(R.id.podcastCount));
        row(R.id.podcastRecyclerView, 0).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playingPodcastLayout).getVisibility());
        assertEquals("The cricket weekly: who wins the final", text(R.id.playingPodcastTitle));
        assertEquals("00:32:10", text(R.id.playingPodcastDuration));

        activity.findViewById(R.id.next_audio_btn).performClick();
        assertEquals("Cricket stories from the village grounds", text(R.id.playingPodcastTitle));
        activity.findViewById(R.id.previous_audio_btn).performClick();
        activity.findViewById(R.id.previous_audio_btn).performClick();
        assertEquals("Cricket tactics explained", text(R.id.playingPodcastTitle));
    }

    @Test
    public void aNewSearchPlaysTheTappedPodcastAtTheEarlierPosition() {
        type("cricket");
        search();
        row(R.id.podcastRecyclerView, 0).performClick();
        settle();
        box.requestFocus();
        search();
        row(R.id.podcastRecyclerView, 0).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playingPodcastLayout).getVisibility());
        assertEquals("The cricket weekly: who wins the final", text(R.id.playingPodcastTitle));
    }

    @Test
    public void gamesOfTheCachedCatalogueShowAndTheBannerAdvances() throws Exception {
        SQLiteDatabase db = SearchDatabaseHelper.getInstance(app).getWritableDatabase();
        game(db, "Jewel Puzzle", "puzzle");
        game(db, "Bike Race", "racing");
        game(db, "Chess Master", "board");
        db.close();
        type("puzzle");
        search();
        assertEquals("4", text(R.id.gamesCount));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gamesView).getVisibility());

        ViewPager banner = activity.findViewById(R.id.gamesVp);
        Thread.sleep(2300);
        settle();
        assertEquals(1, banner.getCurrentItem());
        activity.findViewById(R.id.nextIv).performClick();
        assertEquals(2, banner.getCurrentItem());
    }

    @Test
    public void savedPopularAppsShowForAnEmptyBoxAndOpenInTheStore() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("popularApps",
                "{\"metadata\":{\"image_cdn\":\"https://cdn.store.example\"},\"list\":[{\"package\":\"com.store.game\",\"title\":\"Store Game\",\"icon\":\"g.png\"}]}").apply();
        start();
        assertEquals(Arrays.asList("Popular apps", "Store Game"), texts(R.id.searchAppsView));
        row(R.id.searchAppsRecyclerView, 0).performClick();
        assertEquals(Uri.parse("market://details?id=com.store.game"), nextStarted().getData());
    }

    @Test
    public void viewMoreExpandsTheContactsCardAndViewLessCollapsesIt() {
        type("ravi");
        TextView viewMore = activity.findViewById(R.id.viewMoreContacts);
        assertEquals(View.VISIBLE, viewMore.getVisibility());
        viewMore.performClick();
        assertEquals("View less", viewMore.getText().toString());
        viewMore.performClick();
        assertEquals("View more", viewMore.getText().toString());
    }

    @Test
    public void smsMatchTheirTextOrTheSendersNameAndShowTheContactsName() {
        Map<String, List<String>> numbers = new HashMap<>();
        numbers.put("Anita Rao", Arrays.asList("91234-56789"));
        List<SMSItem> byText = new ArrayList<>();
        new SmsSearchTask(app, byText, numbers, messages -> { }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "LUNCH");
        List<SMSItem> byName = new ArrayList<>();
        new SmsSearchTask(app, byName, numbers, messages -> { }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "anita");
        settle();
        assertEquals(1, byText.size());
        assertEquals("Anita Rao", byText.get(0).getName());
        assertEquals("Lunch at one?", byName.get(0).getBody());
        assertEquals(1, byName.size());
    }

    private void start() {
        // the user taps the screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        activity = Robolectric.buildActivity(SearchActivity2.class).setup().get();
        box = activity.findViewById(R.id.search_text);
        settle();
    }

    private void type(String text) {
        start();
        box.requestFocus();
        box.setText(text);
        settle();
    }

    private void search() {
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    private void install(String packageName, String label) {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
        packageManager.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    private static void game(SQLiteDatabase db, String title, String category) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("description", title + " for everyone");
        values.put("url", "https://games.example/" + title.replace(' ', '-'));
        values.put("thumbnailUrl", "https://games.example/t.png");
        values.put("bannerUrl", "https://games.example/b.png");
        values.put("category", "," + category);
        db.insert("games", null, values);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private View row(int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private List<String> texts(int id) {
        return texts(activity.findViewById(id));
    }

    /** The texts of the visible text views under view, in layout order. */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
