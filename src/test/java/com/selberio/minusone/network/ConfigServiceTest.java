package com.selberio.minusone.network;

import static com.selberio.minusone.MinusOneActivityTest.goOffline;
import static com.selberio.minusone.MinusOneActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.search.ServiceBridge;
import start.StartProgram;

/**
 * What ConfigService answers a key with, through the page's client ServiceBridge: the server's config,
 * a cached one until it expires, and its defaults for what the server lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<JSONObject> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StartProgram.startAsAndroidDoes(app);
    }

    private JSONObject ask(String key) throws Exception {
        new ServiceBridge(app, app, app).registerConfig(key, answers::add);
        waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    private void cache(String cardsOrder, long expiry) throws Exception {
        JSONObject meta = new JSONObject().put("revision", 9).put("cards",
                new JSONObject().put("revision", 9).put("config", new JSONObject().put("order", new JSONArray().put(cardsOrder))));
        app.getSharedPreferences("ConfigService", Context.MODE_PRIVATE).edit()
                .putString("CONFIG", meta.toString()).putLong("EXPIRY", expiry).commit();
    }

    @Test
    public void aKeyTheServerLacksGetsItsDefaultOnTheFirstLoad() throws Exception {
        JSONObject video = ask("video");
        assertEquals("indus:minusOne:Videos", video.getJSONArray("extra_video").getJSONObject(0).getString("location"));
    }

    @Test
    public void keysAskedWhileTheConfigLoadsAreAnsweredWhenItEnds() throws Exception {
        ServiceBridge bridge = new ServiceBridge(app, app, app);
        bridge.registerConfig("cards", answers::add);
        bridge.registerConfig("search", answers::add);
        waitFor(() -> answers.size() == 2);
        assertEquals(2, answers.size());
    }

    @Test
    public void aCachedConfigAnswersUntilItExpires() throws Exception {
        cache("com.example.CachedCard", System.currentTimeMillis() + 60_000);
        goOffline();
        assertEquals("com.example.CachedCard", ask("cards").getJSONArray("order").getString(0));
    }

    @Test
    public void anExpiredConfigIsLoadedAgainFromTheServer() throws Exception {
        cache("com.example.CachedCard", System.currentTimeMillis() - 1);
        JSONArray order = ask("cards").getJSONArray("order");
        assertEquals("com.selberio.minusone.ui.cards.SearchCard", order.getString(0));
        assertEquals(19, order.length());
    }
}
