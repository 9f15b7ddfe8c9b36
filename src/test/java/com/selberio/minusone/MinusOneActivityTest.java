package com.selberio.minusone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import start.StartProgram;

@RunWith(RobolectricTestRunner.class)
public class MinusOneActivityTest {

    static final List<String> SERVER_CARDS = List.of("SearchCard", "WeatherCard", "SmartAppsCard", "CricketScoreCard", "CricketCard",
            "NewsCard", "StocksCard", "WebSuggestionsCard", "VideosCard", "AdvertiseCard0", "GamezopCard", "HeathAssistantCard",
            "SuggestionsCard", "AdvertiseCard2", "AudioStoriesCard", "AdvertiseCard1", "HoroscopeCard", "CustomiseButton",
            "MarketingCard");

    @Before
    public void setUp() throws Exception {
        StartProgram.startAsAndroidDoes(RuntimeEnvironment.getApplication());
    }

    /** Lets the main looper and the local server's answers run until the condition holds (5 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void goOffline() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static ActivityController<MinusOneActivity> start(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MinusOneActivity.class, intent.setClass(context, MinusOneActivity.class)).setup();
    }

    static List<String> cards(MinusOneActivity activity) {
        LinearLayout container = activity.findViewById(R.id.container);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            names.add(container.getChildAt(i).getClass().getSimpleName());
        }
        return names;
    }

    @Test
    public void pageBuildsTheCardsOfTheServersConfig() throws Exception {
        MinusOneActivity activity = start(new Intent()).get();
        waitFor(() -> !cards(activity).isEmpty());
        assertEquals(SERVER_CARDS, cards(activity));
    }

    @Test
    public void offlinePageBuildsTheDefaultCards() throws Exception {
        goOffline();
        MinusOneActivity activity = start(new Intent()).get();
        waitFor(() -> !cards(activity).isEmpty());
        assertEquals(List.of("SearchCard", "WeatherCard", "SmartAppsCard", "NewsCard", "WebSuggestionsCard",
                "AudioStoriesCard", "GamezopCard", "OffersCard", "RecommendedAppsCard", "CustomiseButton",
                "MarketingCard"), cards(activity));
    }

    @Test
    public void scrollToCardDeepLinkScrollsDownToTheCardOnceItShows() throws Exception {
        MinusOneActivity activity = start(new Intent("com.selberio.minusone.SCROLL_TO_CARD")
                .putExtra("com.selberio.minusone.CARD", "MarketingCard")).get();
        ScrollView scroll = activity.findViewById(R.id.scroll_container);
        waitFor(() -> scroll.getScrollY() > 0);
        assertTrue(scroll.getScrollY() > 0);
    }

    @Test
    public void openCardSlotDeepLinkOpensThatItemOfTheCard() throws Exception {
        MinusOneActivity activity = start(new Intent("com.selberio.minusone.OPEN_CARD_SLOT")
                .putExtra("com.selberio.minusone.CARD", "VideosCard")
                .putExtra("com.selberio.minusone.SLOT_NO", "1")).get();
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                && "https://videos.example/watch/2".equals(String.valueOf(shadowOf(app).peekNextStartedActivity().getData())));
        assertEquals("https://videos.example/watch/2", String.valueOf(shadowOf(app).getNextStartedActivity().getData()));
    }

    @Test
    public void scrollingLogsEachCardExposedToTheHost() throws Exception {
        MinusOneActivity activity = start(new Intent()).get();
        waitFor(() -> !cards(activity).isEmpty());
        ShadowLog.clear();
        ScrollView scroll = activity.findViewById(R.id.scroll_container);
        scroll.scrollTo(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YouJuService")) {
            logged.add(item.msg);
        }
        assertTrue(logged.toString(), logged.contains("card expose SEARCH"));
        assertFalse(logged.toString(), logged.contains("card expose MARKETING"));
    }

    @Test
    public void pageSetsTheActiveFlagWhileShown() throws Exception {
        goOffline();
        ActivityController<MinusOneActivity> controller = start(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("MINUS_ONE_STATE_ACTIVE", false));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("MINUS_ONE_STATE_ACTIVE", true));
    }
}
