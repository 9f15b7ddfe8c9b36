package com.selberio.minusone;

import static com.selberio.minusone.MinusOneActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selberio.minusone.provider.news.NewsWebActivity;
import com.selberio.minusone.ui.ActivityViewMoreList;
import com.selberio.minusone.ui.cards.HoroscopeCard;
import com.selberio.minusone.ui.cards.MarketingCard;
import com.selberio.minusone.ui.cards.NewsCard;
import com.selberio.minusone.ui.cards.OffersCard;
import com.selberio.minusone.ui.cards.RecommendedAppsCard;
import com.selberio.minusone.ui.cards.SearchCard;
import com.selberio.minusone.ui.cards.SmartAppsCard;
import com.selberio.plusi.content_provider.database.News;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.search.PreferenceStore;
import start.StartProgram;

/**
 * The cards the page's config names that the first commit lacked. The page runs with a config that
 * ConfigService fetched earlier and keeps until it expires; each card fetches its own data from the
 * local server.
 */
@RunWith(RobolectricTestRunner.class)
public class MinusOneCardsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StartProgram.startAsAndroidDoes(app);
        JSONArray order = new JSONArray();
        for (Class<?> card : new Class<?>[] {SearchCard.class, SmartAppsCard.class, NewsCard.class, HoroscopeCard.class,
                OffersCard.class, RecommendedAppsCard.class, MarketingCard.class}) {
            order.put(card.getName());
        }
        JSONObject meta = new JSONObject().put("revision", 7)
                .put("cards", new JSONObject().put("revision", 7).put("config", new JSONObject().put("order", order)))
                .put("news", new JSONObject().put("revision", 7).put("config", new JSONObject().put("source", "local")));
        app.getSharedPreferences("ConfigService", Context.MODE_PRIVATE).edit()
                .putString("CONFIG", meta.toString()).putLong("EXPIRY", System.currentTimeMillis() + 3600_000).commit();
    }

    private MinusOneActivity page() throws InterruptedException {
        MinusOneActivity activity = MinusOneActivityTest.start(new Intent()).get();
        waitFor(() -> MinusOneActivityTest.cards(activity).size() == 7);
        return activity;
    }

    private static <T extends View> T card(MinusOneActivity activity, Class<T> type) {
        ViewGroup container = activity.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getClass() == type) {
                return type.cast(container.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private Intent nextStarted() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void searchBarOpensTheSearchScreen() throws Exception {
        card(page(), SearchCard.class).findViewById(R.id.search_bar).performClick();
        assertEquals("com.selberio.minusone.ui.SearchActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void smartAppsTileOpensItsGroupsDeepLink() throws Exception {
        SmartAppsCard smartApps = card(page(), SmartAppsCard.class);
        ViewGroup tiles = smartApps.findViewById(R.id.smart_apps_list);
        assertEquals("travel", ((TextView) tiles.getChildAt(1).findViewById(R.id.item_title)).getText().toString());
        tiles.getChildAt(1).performClick();
        assertEquals("quaravan://travel/groups/travel", nextStarted().getDataString());
    }

    @Test
    public void newsCardShowsTheStoredHeadlinesAndOpensOne() throws Exception {
        News.saveInTx(Collections.singletonList(new Gson().fromJson(
                "{\"id\":\"n7\",\"category\":\"Top\",\"language\":\"en\",\"title\":\"Rain lashes the coast\",\"publishTime\":7}", News.class)));
        NewsCard news = card(page(), NewsCard.class);
        ViewGroup list = news.findViewById(R.id.news_list);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("Rain lashes the coast", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("indus://daily/details?source=minusone&id=n7", nextStarted().getDataString());
    }

    @Test
    public void horoscopeShowsTheDefaultSignInTheChosenLanguage() throws Exception {
        PreferenceStore.getInstance(app).setHoroscopeDefaultSign(2);
        MinusOneActivity activity = page();
        HoroscopeCard horoscope = card(activity, HoroscopeCard.class);
        TextView text = horoscope.findViewById(R.id.horoscope_text);
        waitFor(() -> text.getText().length() > 0);
        assertEquals("Taurus", ((TextView) horoscope.findViewById(R.id.horoscope_sign)).getText().toString());
        assertEquals("Patience pays off at work today.", text.getText().toString());

        horoscope.findViewById(R.id.horoscope_lang).performClick();
        ListPopupWindow popup = (ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(horoscope, "languagePopup");
        popup.performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("आज काम में धैर्य का फल मिलेगा।", text.getText().toString());
        assertEquals("Hindi", PreferenceStore.getInstance(app).getHoroscopeLang());
    }

    @Test
    public void offersCardShowsTheOffersSiteAndViewMoreListsThemAll() throws Exception {
        OffersCard offers = card(page(), OffersCard.class);
        TextView first = offers.findViewById(R.id.item1).findViewById(R.id.offer_title);
        waitFor(() -> first.getText().length() > 0);
        assertEquals(View.VISIBLE, offers.getVisibility());
        assertEquals("Flat 40% off on shoes", first.getText().toString());
        offers.findViewById(R.id.view_more).performClick();
        Intent viewMore = nextStarted();
        assertEquals(ActivityViewMoreList.class.getName(), viewMore.getComponent().getClassName());
        assertEquals(5, viewMore.getParcelableArrayListExtra("items").size());
    }

    @Test
    public void recommendedAppsOpenTheirStorePage() throws Exception {
        RecommendedAppsCard apps = card(page(), RecommendedAppsCard.class);
        View first = apps.findViewById(R.id.item1);
        waitFor(() -> ((TextView) first.findViewById(R.id.item_title)).getText().length() > 0);
        assertEquals("Notes", ((TextView) first.findViewById(R.id.item_title)).getText().toString());
        first.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.notes", nextStarted().getDataString());
    }

    @Test
    public void marketingBannerOpensItsPageInTheNewsReader() throws Exception {
        MarketingCard marketing = card(page(), MarketingCard.class);
        TextView title = marketing.findViewById(R.id.title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Festival sale: up to 50% off", title.getText().toString());
        marketing.performClick();
        Intent open = nextStarted();
        assertEquals(NewsWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://shop.example/festival", open.getStringExtra("URL_EXTRA"));
        assertTrue(open.getBooleanExtra("SHOW_CLOSE_BUTTON_EXTRA", false));
    }
}
