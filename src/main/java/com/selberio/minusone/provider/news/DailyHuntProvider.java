/*
 * Polls a remote news API on a timer, caches each successful response in shared preferences, and
 * regularly hands a shuffled sample of the stories to a listener. fetchNews enqueues a request and
 * schedules the next one. A successful response replaces newsItems and calls start again. start
 * falls back to cached stories and runs the refresh timer that pushes them. stop cancels both
 * timers and sets a flag so a late response cannot restart delivery.
 */
package com.selberio.minusone.provider.news;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.search.Analytics;
import app.search.NewsItem;
import app.search.NewsResponse;
import app.search.NewsSource;
import app.search.PreferenceStore;
import app.search.ServiceBridge;
import app.search.ViewedStories;

import com.selberio.minusone.network.Network;
import com.selberio.plusi.content_provider.network.REST;
import com.selberio.plusi.utils.Utility;
import com.zenreren.language.translator.LanguageHandler;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyHuntProvider implements NewsSource {
    /**
     * Tuning values read from the constructor's JSON; JSON intervals are in seconds and are stored
     * in milliseconds, and absent keys keep their defaults.
     */
    class Config implements Serializable {
        long queryInterval = 60 * 60 * 1000; // ms
        long refreshInterval = 15 * 60 * 1000; // ms
        long queryCount = 40;
        int showCount = 4;
        String category = "1";

        Config(JSONObject j) {
            try {
                // The default is divided by 1000 so a missing key comes back unchanged;
                // query_interval 1800 becomes 1,800,000 ms. If j is null, the first call throws,
                // the catch swallows it, and every field keeps its default.
                queryInterval = j.optLong("query_interval", queryInterval / 1000) * 1000;
                refreshInterval = j.optLong("refresh_interval", refreshInterval / 1000) * 1000;
                queryCount = j.optLong("query_count", queryCount);
                showCount = j.optInt("show_count", showCount);
                category = j.optString("category", category);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final ServiceBridge host;
    private final Config config;
    private PreferenceStore prefs;
    private final Listener listener;
    private Timer refreshTimer, queryTimer;
    /**
     * Stories from the last response or the cache; shuffled and read on the refresh timer thread
     * and replaced from the network callback.
     */
    private List<? extends NewsItem> newsItems;
    private String cookie = "";
    /**
     * Set by stop and cleared by start; checked in the response callback so a fetch that completes
     * after stop does not restart delivery.
     */
    private volatile boolean stopped;
    public DailyHuntProvider(ServiceBridge host, Listener listener, JSONObject extra) {
        this.host = host;
        this.listener = listener;
        this.config = new Config(extra);
        this.prefs = PreferenceStore.getInstance(host.getPrimaryContext());

        // Polling begins here, so a response may arrive and be cached before start is ever called.
        fetchNews();
    }

    @Override
    public void start() {
        final String cacheKey = "DailyHuntProvider_" + config.category + "_" + Utility.getDefaultLanguageForPlusI().getISOCode();
        // Reads the cache only when nothing is in memory; a missing or unreadable entry yields
        // null and triggers a fresh fetch.
        if (newsItems == null) {
            newsItems = loadCachedNews(cacheKey);
        }
        // Cancelled first so that repeated calls from the response callback do not leave an older
        // refresh timer running.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // With no stories yet, nothing is scheduled; the next successful response calls start
        // again.
        if (newsItems != null) {
            refreshTimer = new Timer();
            refreshTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Randomize the list
                    Collections.shuffle(newsItems);
                    // Sends the first showCount items of the shuffled list, or all of them when
                    // there are fewer: with 40 stories and showCount 4 the listener gets 4, with 2
                    // stories it gets 2. The first run comes after 1 ms, then every
                    // refreshInterval.
                    listener.onNewsLoaded(newsItems.subList(0, Math.min(config.showCount, newsItems.size())));
                }
            }, 1, config.refreshInterval);
        }
        stopped = false;
        // queryTimer is null after stop, so resuming fetches right away instead of waiting out the
        // interval.
        if (queryTimer == null) {
            fetchNews();
        }
    }

    @Override
    public void stop() {
        stopped = true;
        // Nulled so that the next start sees polling as stopped and fetches at once.
        if (queryTimer != null) {
            queryTimer.cancel();
            queryTimer = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    private void fetchNews() {
        final String cacheKey = "DailyHuntProvider_" + config.category+"_"+ Utility.getDefaultLanguageForPlusI().getISOCode();

            Network.dailyHuntApi.getNews(config.category, Utility.getDefaultLanguageForPlusI().getISOCode()).enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                // Unsuccessful responses and empty bodies are dropped; the scheduled query tries
                // again later.
                if (!response.isSuccessful()) {
                    return;
                }
                final NewsResponse res = response.body();
                if (res == null) {
                    return;
                }

                // Stores the Set-Cookie header under dh_cookie, or an empty string when the header
                // is absent, so an old cookie is not kept.
                cookie = response.headers().get("Set-Cookie");
                if(cookie !=null && !cookie.isEmpty()) {
                    PreferenceStore.setSharedString("dh_cookie", cookie);
                } else {
                    PreferenceStore.setSharedString("dh_cookie", "");
                }

                // analytics
                Analytics.logDhMau(host.getSecondaryContext());

                // cache news items
                host.getSecondaryContext().getSharedPreferences("DailyHuntProvider", Context.MODE_PRIVATE).edit().putString(cacheKey, REST.getGson().toJson(res)).apply();
                // The full response was just cached under the category-and-language key that start
                // reads back; its rows now replace the in-memory list.
                newsItems = res.getRows();
                if (!stopped) {
                    start(); // re-start
                }
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {
                Log.d("DailyHuntProvider", "onFailure: " + t.getMessage());
            }
        });

        // next query
        if (queryTimer != null) {
            queryTimer.cancel();
        }
        // The next poll is scheduled whatever the request's outcome, and at least 90 seconds
        // later: query_interval 30 gives 30,000 ms, which is raised to 90,000.
        queryTimer = new Timer();
        queryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cleared first, so fetchNews creates a fresh timer instead of cancelling the one
                // running this task.
                queryTimer = null;
                fetchNews();
            }
        }, Math.max(config.queryInterval, 1000 * 90L));
    }

    /**
     * Builds the language segment of the news site URL: Bengali becomes bangla, and any other
     * language uses the enum's toString.
     */
    private String languageName() {
        LanguageHandler.Language l = Utility.getDefaultLanguageForPlusI();
        if (l == LanguageHandler.Language.BENGALI) {
            return "bangla";
        }
        return l.toString();
    }

    @Override
    public void openHome() {

        final Intent intent = new Intent(host.getPrimaryContext(),  NewsWebActivity.class);
        intent.putExtra("URL_EXTRA", "https://indus.dailyhunt.in/news/india/" + languageName() + "?mode=wap&utm_source=indus&utm_medium=minusone&utm_campaign=phase1&s=indus&ss=minusone");
        // NEW_TASK with CLEAR_TASK starts the page in a task of its own and removes any activities
        // already in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        host.getSecondaryContext().startActivity(intent);
    }

    @Override
    public void deliver(List<? extends NewsItem> newsItems) {
        // Reports the delivered stories to the tracking API and ignores both success and failure.
        Network.dailyHuntTrackApi.track(new ViewedStories((List) newsItems)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    private List<? extends NewsItem> loadCachedNews(String key) {
        try {
            String response = host.getSecondaryContext().getSharedPreferences("DailyHuntProvider", Context.MODE_PRIVATE).getString(key, null);
            // Any failure, such as nothing stored under the key, is caught and falls through to a
            // fresh fetch and a null result.
            return REST.getGson().fromJson(response, NewsResponse.class).getRows();
        } catch (Exception e) {

        }
        fetchNews();
        return null;
    }
}
