package com.selberio.plusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.search.BusProvider;
import app.search.NewsUpdateService;

import com.google.gson.Gson;
import com.selberio.plusi.content_provider.BootCompleteReceiver;
import com.selberio.plusi.content_provider.SyncManagerProvider;
import com.selberio.plusi.content_provider.database.News;
import com.selberio.plusi.content_provider.network.NewsUpdater;
import com.zenreren.language.translator.LanguageHandler.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The background fetch from the content backend of the local server (stubs/server/data/news) and the
 * provider that serves what it stored.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFetchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<NewsUpdater.UpdateEvent> events = new ArrayList<>();
    private final List<BootCompleteReceiver.LanguageChangedEvent> languageEvents = new ArrayList<>();
    private ServiceController<NewsUpdateService> service;

    @Subscribe
    public void onUpdate(NewsUpdater.UpdateEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onLanguage(BootCompleteReceiver.LanguageChangedEvent event) {
        languageEvents.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // The start-up task (AppInitializer) starts the service when the app starts.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        shadowOf(app).clearStartedServices();
        Robolectric.setupContentProvider(SyncManagerProvider.class, "com.selberio.launcher.content_provider");
        BusProvider.getBus().register(this);
    }

    @After
    public void tearDown() {
        BusProvider.getBus().unregister(this);
        if (service != null) {
            service.destroy();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void activateMinusOne() {
        app.sendBroadcast(new Intent("com.selberio.minusone.ACTIVATED").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theServiceFetchesTheServersArticlesPerCategoryAndSetsItsAlarm() throws Exception {
        activateMinusOne();
        service = Robolectric.buildService(NewsUpdateService.class).create().startCommand(0, 1);
        waitFor(() -> events.size() >= News.allCategories.length);

        assertEquals(9, News.newsCountForLanguage(Language.ENGLISH));
        assertEquals(0, News.newsCountForLanguage(Language.HINDI));
        assertEquals(Integer.valueOf(4), News.getCategoryWiseNewsCount(Language.ENGLISH).get("Top"));
        assertEquals(Integer.valueOf(2), News.getCategoryWiseNewsCount(Language.ENGLISH).get("Sports"));
        assertEquals(Integer.valueOf(1), News.getCategoryWiseNewsCount(Language.ENGLISH).get("Business"));
        News first = News.list("Top", Language.ENGLISH, 1).get(0);
        assertEquals("10001", first.getNewsId());
        assertEquals("Monsoon session of parliament opens with a packed agenda", first.getTitle());
        assertEquals("https://api.example/v1/content/images/river.png", first.getImage());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("en", 0) > 0);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(4 * 60 * 60 * 1000, alarms.getScheduledAlarms().get(0).getIntervalMs());
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        assertEquals(NewsUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aFetchAsksForNewerArticlesOnlyAndKeepsTheNewestHundred() throws Exception {
        List<News> old = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            old.add(new Gson().fromJson("{\"id\":\"" + i + "\",\"category\":\"Top\",\"language\":\"en\",\"publishTime\":"
                    + (1797415000000L + i) + "}", News.class));
        }
        News.saveInTx(old);
        activateMinusOne();

        new NewsUpdater(app, true).execute();
        waitFor(() -> events.size() >= News.allCategories.length);

        // Only what was published after the newest stored article came (three of Top, one of Sports),
        // and the three oldest stored ones made room for it.
        assertEquals(Integer.valueOf(100), News.getCategoryWiseNewsCount(Language.ENGLISH).get("Top"));
        assertNotNull(News.findNewsById("10003"));
        assertNull(News.findNewsById("10004"));
        assertNull(News.findNewsById("3"));
        assertNotNull(News.findNewsById("4"));
        assertEquals(Integer.valueOf(1), News.getCategoryWiseNewsCount(Language.ENGLISH).get("Sports"));
    }

    @Test
    public void nothingIsFetchedWhileTheMinusOnePageIsInactive() throws Exception {
        new NewsUpdater(app, true).execute().get();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, events.size());
        assertEquals(0, News.newsCountForLanguage(Language.ENGLISH));
    }

    @Test
    public void theProviderServesNewsByRowAndInsertsAndDeletes() {
        ContentResolver resolver = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("news_id", "777");
        values.put("language", "en");
        values.put("category", "Top");
        values.put("title", "inserted");
        values.put("publishTime", 5L);

        Uri row = resolver.insert(News.CONTENT_URI, values);
        assertEquals("content://com.selberio.launcher.content_provider/news/777", row.toString());

        Cursor cursor = resolver.query(row, null, null, null, "publishTime DESC");
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("inserted", cursor.getString(cursor.getColumnIndexOrThrow("title")));
        cursor.close();

        assertEquals(0, resolver.query(Uri.parse("content://com.selberio.launcher.content_provider/video"), null, null, null, null).getCount());
        assertEquals(0, resolver.delete(News.CONTENT_URI, null, null));
        assertEquals(1, resolver.delete(News.CONTENT_URI, "news_id = ?", new String[]{"777"}));
        assertEquals(0, resolver.query(News.CONTENT_URI, null, null, null, null).getCount());
    }
    @Test
    public void bootAndLocaleBroadcastsStartTheServiceOtherActionsAreIgnored() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(NewsUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(NewsUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, languageEvents.size());
        assertEquals(Language.ENGLISH.toString(), PreferenceManager.getDefaultSharedPreferences(app).getString("CURRENT_LANGUAGE", null));

        new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
