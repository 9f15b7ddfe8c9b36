package com.selberio.minusone;

import static com.selberio.minusone.MinusOneActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberio.minusone.ui.cards.AudioStoriesCard;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.search.AudioAnalyticsDbHelper;
import app.search.PodcastWebViewActivity;
import app.search.PreferenceStore;
import app.search.SlotDbHelper;
import start.StartProgram;

/** The podcast card on the page, with the podcast catalogue of the local server (data/podcasts). */
@RunWith(RobolectricTestRunner.class)
public class AudioStoriesCardTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // These keep the context of the first app they met in static fields: each test starts afresh.
        for (Class<?> holder : new Class<?>[] {PreferenceStore.class, SlotDbHelper.class, AudioAnalyticsDbHelper.class}) {
            ReflectionHelpers.setStaticField(holder, "instance", null);
        }
        AudioStoriesCard.player = null;
        AudioStoriesCard.notificationManager = null;
        StartProgram.startAsAndroidDoes(app);
        JSONObject meta = new JSONObject().put("revision", 7).put("cards", new JSONObject().put("revision", 7)
                .put("config", new JSONObject().put("order", new JSONArray().put(AudioStoriesCard.class.getName()))));
        app.getSharedPreferences("ConfigService", Context.MODE_PRIVATE).edit()
                .putString("CONFIG", meta.toString()).putLong("EXPIRY", System.currentTimeMillis() + 3600_000).commit();
    }

    private static AudioStoriesCard card() throws InterruptedException {
        MinusOneActivity activity = MinusOneActivityTest.start(new Intent()).get();
        waitFor(() -> MinusOneActivityTest.cards(activity).size() == 1);
        AudioStoriesCard card = (AudioStoriesCard) ((android.view.ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        waitFor(() -> card.getVisibility() == View.VISIBLE && text(card, R.id.episode_info).startsWith("Episode"));
        return card;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static long engaged(String database, String table, int podcastId) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(database).getPath(), null, 0);
             Cursor row = db.rawQuery("select timeEngaged from " + table + " where podcastId = ?", new String[] {String.valueOf(podcastId)})) {
            return row.moveToFirst() ? row.getLong(0) : -1;
        }
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(101);
    }

    @Test
    public void cardListsThePodcastsPlaysOneWithItsNotificationAndRecordsTheListeningTime() throws Exception {
        AudioStoriesCard card = card();
        assertEquals("Bedtime Stories", text(card, R.id.podcast_title));
        assertEquals("Stories for every age", text(card, R.id.podcast_description));
        assertEquals("The Cricket Weekly", text(card, R.id.podcast_title1));
        assertEquals("Small Town Startups", text(card, R.id.podcast_title4));
        assertEquals("Episode 1: 00:09:07", text(card, R.id.episode_info));

        card.findViewById(R.id.play_button).performClick();
        waitFor(() -> notification() != null);
        assertEquals("AUDIO_STORIES", notification().getChannelId());
        assertEquals("Bedtime Stories", notification().extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.drawable.ic_pause, shadowOf(((ImageView) card.findViewById(R.id.play_button)).getDrawable()).getCreatedFromResId());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        card.findViewById(R.id.play_button).performClick();
        assertFalse(AudioStoriesCard.player.getPlayWhenReady());
        assertTrue(engaged("AudioCard.db", "Slots", 206) >= 30);
        assertTrue(engaged("AudioAnalytics.db", "Podcasts", 206) >= 30);
    }

    @Test
    public void episodesPageOnAndAfterTheLastTheNextPodcastPlays() throws Exception {
        AudioStoriesCard card = card();
        for (int episode = 2; episode <= 12; episode++) {
            card.findViewById(R.id.next_episode).performClick();
            String expected = "Episode " + episode;
            waitFor(() -> text(card, R.id.episode_info).startsWith(expected));
        }
        assertEquals("The moon in the well", text(card, R.id.podcast_title));
        card.findViewById(R.id.previous_episode).performClick();
        assertTrue(text(card, R.id.episode_info).startsWith("Episode 11"));
        card.findViewById(R.id.next_episode).performClick();

        card.findViewById(R.id.next_episode).performClick();
        waitFor(() -> text(card, R.id.episode_info).equals("Episode 1: 00:32:10"));
        assertEquals("The Cricket Weekly", text(card, R.id.podcast_title));
        assertEquals("The Cricket Weekly", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theNextEpisodeStartsAtItsBeginningNotWhereTheSavedOneStopped() throws Exception {
        AudioStoriesCard card = card();
        card.findViewById(R.id.play_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        card.savePlaybackState();  // as the page does when it pauses
        card.findViewById(R.id.next_episode).performClick();
        waitFor(() -> text(card, R.id.episode_info).startsWith("Episode 2"));
        assertTrue(AudioStoriesCard.player.getCurrentPosition() < 30_000);
    }

    @Test
    public void aLaterPageShowsThePodcastsKeptAndViewMoreOpensThePodcastSite() throws Exception {
        card();
        // The page's next start finds the podcasts in the slot table and shows them before any answer comes.
        MinusOneActivity again = MinusOneActivityTest.start(new Intent()).get();
        shadowOf(Looper.getMainLooper()).idle();
        AudioStoriesCard card = (AudioStoriesCard) ((android.view.ViewGroup) again.findViewById(R.id.container)).getChildAt(0);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Monsoon Science", text(card, R.id.podcast_title3));

        shadowOf(app).clearNextStartedActivities();
        card.findViewById(R.id.view_more).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PodcastWebViewActivity.class.getName(), open.getComponent().getClassName());
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionCode = 390410805;
        shadowOf(app.getPackageManager()).installPackage(webView);
        PodcastWebViewActivity site = Robolectric.buildActivity(PodcastWebViewActivity.class, open).setup().get();
        assertEquals("https://hubhopper.com/?utm_source=SelbeRio&utm_medium=viewmore&utm_campaign=Indus",
                shadowOf((WebView) site.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
