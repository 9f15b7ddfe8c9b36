package com.selberio.minusone;

import static com.selberio.minusone.MinusOneActivityTest.cards;
import static com.selberio.minusone.MinusOneActivityTest.start;
import static com.selberio.minusone.MinusOneActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.selberio.minusone.model.CardItem;
import com.selberio.minusone.model.RecommendationItem;
import com.selberio.minusone.model.ViewMoreType;
import com.selberio.minusone.ui.ActivityViewMoreList;
import com.selberio.minusone.ui.WeatherForecastActivity;
import com.selberio.minusone.ui.cards.AdvertiseCard0;
import com.selberio.minusone.ui.cards.AdvertiseCard2;
import com.selberio.minusone.ui.cards.CricketCard;
import com.selberio.minusone.ui.cards.CricketScoreCard;
import com.selberio.minusone.ui.cards.CustomiseButton;
import com.selberio.minusone.ui.cards.GamezopCard;
import com.selberio.minusone.ui.cards.HeathAssistantCard;
import com.selberio.minusone.ui.cards.StocksCard;
import com.selberio.minusone.ui.cards.VideosCard;
import com.selberio.minusone.ui.cards.WeatherCard;
import com.selberio.minusone.ui.cards.WebSuggestionsCard;
import com.selberio.plusi.content_provider.network.REST;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.search.CardAdapter;
import app.search.DragCallback;
import app.search.PreferenceStore;
import start.StartProgram;

/** Each card of the minus-one page as MinusOneActivity shows it, with the replacement server's data, and its taps. */
@RunWith(RobolectricTestRunner.class)
public class MinusOnePageCardsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        forgetPreferenceStore();
        StartProgram.startAsAndroidDoes(app);
    }

    /** PreferenceStore keeps the preferences of the first app it met in a static field: each test starts afresh. */
    @After
    public void forgetPreferenceStore() throws Exception {
        Field instance = PreferenceStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static <T extends View> T card(MinusOneActivity activity, Class<T> type) throws InterruptedException {
        ViewGroup container = activity.findViewById(R.id.container);
        waitFor(() -> cards(activity).contains(type.getSimpleName()));
        for (int i = 0; i < container.getChildCount(); i++) {
            if (type.isInstance(container.getChildAt(i))) {
                return type.cast(container.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + cards(activity));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The next activity started for that class (or action), skipping others. */
    private Intent started(String name) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                if (name.equals(i.getAction()) || i.getComponent() != null && i.getComponent().getClassName().equals(name)) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        if (found[0] == null) {
            throw new AssertionError("nothing started for " + name);
        }
        return found[0];
    }

    @Test
    public void weatherCardShowsTheWeatherWhereThePhoneIsAndOpensTheForecast() throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location koramangala = new Location(LocationManager.GPS_PROVIDER);
        koramangala.setLatitude(12.935);
        koramangala.setLongitude(77.624);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, koramangala);
        MinusOneActivity activity = start(new Intent()).get();
        WeatherCard weather = card(activity, WeatherCard.class);
        waitFor(() -> text(weather, R.id.weather_temperature).endsWith("Bengaluru"));
        assertTrue(text(weather, R.id.weather_temperature).matches("\\d+°, Bengaluru"));

        weather.findViewById(R.id.weather_layout).performClick();
        Intent forecast = started(WeatherForecastActivity.class.getName());
        WeatherForecastActivity screen = Robolectric.buildActivity(WeatherForecastActivity.class, forecast).setup().get();
        RecyclerView hours = screen.findViewById(R.id.forecast_list);
        waitFor(() -> hours.getAdapter().getItemCount() == 24);
        assertEquals(24, hours.getAdapter().getItemCount());
        assertEquals("Koramangala, Bengaluru", text(screen.getWindow().getDecorView(), R.id.forecast_location_title));
        assertTrue(text(screen.getWindow().getDecorView(), R.id.forecast_tomorrow_temperature).matches("\\d+°"));
    }

    @Test
    public void cricketScoreCardShowsTwoMatchesAndOpensTheirPages() throws Exception {
        MinusOneActivity activity = start(new Intent()).get();
        CricketScoreCard scores = card(activity, CricketScoreCard.class);
        waitFor(() -> scores.getVisibility() == View.VISIBLE);
        assertEquals("IND  vs  AUS", text(scores, R.id.txtCricMatchName));
        assertTrue(text(scores, R.id.txtTeam1LiveScore).matches("\\d+/\\d"));
        assertEquals("ENG  vs  SA", text(scores, R.id.txtCricMatchName1));

        scores.findViewById(R.id.cont).performClick();
        assertEquals("https://www.sportskeeda.com/live-cricket-score/ind-vs-aus-9001",
                started("com.selberio.minusone.provider.news.NewsWebActivity").getStringExtra("URL_EXTRA"));
        scores.findViewById(R.id.table).performClick();
        assertEquals("https://www.sportskeeda.com/cricket/icc-cricket-world-cup/points-table",
                started("com.selberio.minusone.provider.news.NewsWebActivity").getStringExtra("URL_EXTRA"));
    }

    @Test
    public void cricketCardShowsLiveMatchesFirstAndOpensTheTappedOne() throws Exception {
        MinusOneActivity activity = start(new Intent()).get();
        CricketCard cricket = card(activity, CricketCard.class);
        RecyclerView matches = cricket.findViewById(R.id.recyclerView);
        waitFor(() -> matches.getAdapter().getItemCount() > 0 && matches.getChildCount() > 0);
        // live ones by start, then the rest by start; a match ended a day ago or starting in a day is left out
        assertEquals(4, matches.getAdapter().getItemCount());
        View first = matches.getChildAt(0);
        assertEquals("ENG vs SA | ICC T20 World Cup", text(first, R.id.title_text));
        assertEquals("LIVE", text(first, R.id.status_text));

        first.performClick();
        assertEquals("https://criczone.co.in/cwc-match-details/9002?utm_medium=leftscreen&utm_source=indus&id=PARTNER_ID",
                started(Intent.ACTION_VIEW).getDataString());
        cricket.findViewById(R.id.seeMore).performClick();
        assertEquals(CricketCard.SCHEDULE_URL, started(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void stocksCardShowsRisesGreenAndFallsRedAndTheTappedIndexOnTop() throws Exception {
        MinusOneActivity activity = start(new Intent()).get();
        StocksCard stocks = card(activity, StocksCard.class);
        View sensex = stocks.findViewWithTag("SENSEX");
        View hindpetro = stocks.findViewWithTag("HINDPETRO");
        waitFor(() -> !text(sensex, R.id.price).isEmpty() && !text(hindpetro, R.id.price).isEmpty());
        assertEquals("S&P BSE SENSEX", text(sensex, R.id.item_title));
        assertTrue(text(sensex, R.id.change).startsWith("+"));
        assertEquals(app.getColor(R.color.stock_up), ((ColorDrawable) sensex.findViewById(R.id.change).getBackground()).getColor());
        assertTrue(text(hindpetro, R.id.change).startsWith("-"));
        assertEquals(app.getColor(R.color.stock_down), ((ColorDrawable) hindpetro.findViewById(R.id.change).getBackground()).getColor());
        assertEquals("72950.10", text(stocks.findViewById(R.id.stocks_open), R.id.price));

        hindpetro.performClick();
        assertEquals("484.90", text(stocks.findViewById(R.id.stocks_open), R.id.price));
    }

    @Test
    public void videosCardShowsTheVideosAndViewMoreListsThemAll() throws Exception {
        MinusOneActivity activity = start(new Intent()).get();
        VideosCard videos = card(activity, VideosCard.class);
        waitFor(() -> videos.getVisibility() == View.VISIBLE);
        assertEquals("Monsoon in the hills - video", text(videos.findViewById(R.id.item1), R.id.item_title));

        videos.findViewById(R.id.view_more).performClick();
        Intent more = started(ActivityViewMoreList.class.getName());
        assertEquals(ViewMoreType.VIDEOS, more.getSerializableExtra("view_more_type"));
        ActivityViewMoreList list = Robolectric.buildActivity(ActivityViewMoreList.class, more).setup().get();
        assertEquals(6, ((RecyclerView) list.findViewById(R.id.rv_list_view_more)).getAdapter().getItemCount());
    }

    @Test
    public void webSuggestionsFilterPutsItsCategoryFirstAndViewMoreListsThemAll() throws Exception {
        MinusOneActivity activity = start(new Intent()).get();
        WebSuggestionsCard web = card(activity, WebSuggestionsCard.class);
        waitFor(() -> web.getVisibility() == View.VISIBLE);
        assertEquals("Shopkart", text(web.findViewById(R.id.item1), R.id.text));
        assertEquals(View.VISIBLE, web.findViewById(R.id.view_more_button).getVisibility());

        View filter = web.findViewById(R.id.filter);
        filter.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView choices = popup.getContentView().findViewById(R.id.rv_popup);
        waitFor(() -> choices.getChildCount() == 4);
        choices.getChildAt(2).performClick();
        assertEquals("Travel", text(filter, R.id.filter_label));
        assertEquals("TripNow", text(web.findViewById(R.id.item1), R.id.text));
        assertEquals("HotelHub", text(web.findViewById(R.id.item2), R.id.text));
        assertEquals("Travel", PreferenceStore.getInstance(app).getWebPreference());

        web.findViewById(R.id.view_more_button).performClick();
        Intent more = started(ActivityViewMoreList.class.getName());
        assertEquals(ViewMoreType.WEB_SUGGESTIONS, more.getSerializableExtra("view_more_type"));
        List<RecommendationItem> items = more.getParcelableArrayListExtra("items");
        assertEquals(8, items.size());
    }

    @Test
    public void advertiseCardsShowTheFirstRecommendationOfTheirChannelAndOpenIt() throws Exception {
        MinusOneActivity activity = start(new Intent()).get();
        AdvertiseCard0 first = card(activity, AdvertiseCard0.class);
        AdvertiseCard2 second = card(activity, AdvertiseCard2.class);
        waitFor(() -> first.getVisibility() == View.VISIBLE && second.getVisibility() == View.VISIBLE);
        assertEquals("Festival sale: up to 50% off", text(first, R.id.title));
        assertEquals("Learn a language in 10 minutes a day", text(second, R.id.title));

        first.performClick();
        Intent reader = started("com.selberio.minusone.provider.news.NewsWebActivity");
        assertEquals("https://shop.example/festival", reader.getStringExtra("URL_EXTRA"));
        second.performClick();
        assertEquals("https://learn.example/start", started("com.selberio.minusone.provider.news.NewsWebActivity").getStringExtra("URL_EXTRA"));
    }

    @Test
    public void gamezopCardShowsAGridAndRollingBannersAndOpensTheGame() throws Exception {
        MinusOneActivity activity = start(new Intent()).get();
        GamezopCard games = card(activity, GamezopCard.class);
        RecyclerView grid = games.findViewById(R.id.list_layout);
        ViewPager banners = games.findViewById(R.id.pager);
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("Bubble Pop", text(grid.getChildAt(0), R.id.recommendation_title));
        assertEquals(7, banners.getAdapter().getCount());
        games.findViewById(R.id.button_next).performClick();
        assertEquals(1, banners.getCurrentItem());
        games.findViewById(R.id.button_previous).performClick();
        games.findViewById(R.id.button_previous).performClick();
        assertEquals(6, banners.getCurrentItem());

        grid.getChildAt(1).performClick();
        Intent game = started("com.selberio.minusone.provider.news.NewsWebActivity");
        assertEquals("https://www.gamezop.com/g/2?id=PARTNER_ID", game.getStringExtra("URL_EXTRA"));
        assertFalse(game.getBooleanExtra("SHOW_CLOSE_BUTTON_EXTRA", true));

        games.findViewById(R.id.button_next_grid).performClick();
        waitFor(() -> "Fruit Slice".equals(text(grid.getChildAt(0), R.id.recommendation_title)));
        assertEquals("Fruit Slice", text(grid.getChildAt(0), R.id.recommendation_title));
    }

    @Test
    public void gamezopCardShowsTheGamesItLoadedBeforeWhenOffline() throws Exception {
        RecyclerView online = card(start(new Intent()).get(), GamezopCard.class).findViewById(R.id.list_layout);
        waitFor(() -> online.getChildCount() == 3);
        MinusOneActivityTest.goOffline();
        GamezopCard games = card(start(new Intent()).get(), GamezopCard.class);
        RecyclerView grid = games.findViewById(R.id.list_layout);
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals(View.VISIBLE, games.getVisibility());
        assertEquals("Bubble Pop", text(grid.getChildAt(0), R.id.recommendation_title));
    }

    @Test
    public void healthCardShowsTheLongestTimeTheScreenWasOff() throws Exception {
        long hour = 3600_000L;
        SharedPreferences screen = app.getSharedPreferences("HeathAssistantCard", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        screen.edit().putLong("max_start_time", now - 15 * hour / 2).putLong("max_end_time", now).apply();
        MinusOneActivity activity = start(new Intent()).get();
        HeathAssistantCard health = card(activity, HeathAssistantCard.class);
        assertEquals("7", text(health, R.id.sleep_hrs));
        assertEquals("30", text(health, R.id.sleep_min));
        assertEquals("Not enough sleep", text(((ViewGroup) health.findViewById(R.id.ll)).getChildAt(0), R.id.text));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getLong("start_time", 0) >= now);
        // the screen went off eight and a half hours ago
        screen.edit().putLong("start_time", System.currentTimeMillis() - 17 * hour / 2).apply();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8", text(health, R.id.sleep_hrs));
        assertEquals("30", text(health, R.id.sleep_min));
        assertEquals("More than 8 hrs", text(((ViewGroup) health.findViewById(R.id.ll)).getChildAt(0), R.id.text));
    }

    @Test
    public void draggingACardInTheCustomisePopupReordersThePageAndPersists() throws Exception {
        MinusOneActivity activity = start(new Intent()).get();
        CustomiseButton customise = card(activity, CustomiseButton.class);
        customise.findViewById(R.id.more_vert).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        RecyclerView list = popup.findViewById(R.id.card_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        CardAdapter adapter = (CardAdapter) list.getAdapter();
        DragCallback drag = new DragCallback(adapter);
        // SmartAppsCard, first of the cards that move, goes down two places
        drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        drag.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2));
        popup.findViewById(R.id.btn_done).performClick();

        List<String> order = new ArrayList<>(MinusOneActivityTest.SERVER_CARDS);
        order.add(4, order.remove(2));
        waitFor(() -> cards(activity).equals(order));
        assertEquals(order, cards(activity));
        List<CardItem> saved = REST.getGson().fromJson(PreferenceStore.getInstance(app).readText("_CARD_ITEMS", "[]"),
                new TypeToken<List<CardItem>>() { }.getType());
        for (int i = 0; i < saved.size(); i++) {
            assertEquals(order.get(i), saved.get(i).getName());
            assertEquals(i, (int) saved.get(i).getSequence());
        }

        MinusOneActivity again = start(new Intent()).get();
        waitFor(() -> cards(again).size() == order.size());
        assertEquals(order, cards(again));
    }

    @Test
    public void theCustomisePopupOpensWithFewerThanFourStoredCardsAndDoneKeepsThem() throws Exception {
        MinusOneActivity activity = start(new Intent()).get();
        CustomiseButton customise = card(activity, CustomiseButton.class);
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        List<CardItem> saved = REST.getGson().fromJson(prefs.readText("_CARD_ITEMS", "[]"), new TypeToken<List<CardItem>>() { }.getType());
        String three = REST.getGson().toJson(saved.subList(0, 3));
        prefs.saveString("_CARD_ITEMS", three);
        customise.findViewById(R.id.more_vert).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(0, ((RecyclerView) popup.findViewById(R.id.card_list)).getAdapter().getItemCount());
        popup.findViewById(R.id.btn_done).performClick();
        assertEquals(three, prefs.readText("_CARD_ITEMS", "[]"));
    }
}
