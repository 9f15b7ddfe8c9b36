/*
 * Fetches new news articles for the user's language, at most once per 15 minutes unless forced,
 * and saves them per category. The check runs in onPreExecute; doInBackground reads the stored
 * last-sync time and the newest local article, then enqueues an asynchronous request. Its callback
 * stores the server timestamp, saves and trims each category, and posts an UpdateEvent per
 * category on the bus. A static guard holding the language being fetched keeps overlapping tasks
 * from starting a second request for the same language. The guard is cleared when the response or
 * failure arrives, or at once when no fetch is due.
 */
package com.selberio.plusi.content_provider.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.selberio.plusi.content_provider.database.News;
import com.selberio.plusi.utils.Utility;
import com.zenreren.language.translator.LanguageHandler.Language;

import java.util.List;
import java.util.Random;

import app.search.BusProvider;
import app.search.NewsByLanguage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NewsUpdater extends AsyncTask<String, Void, Void> {
    /**
     * Shared by all instances. Set in onPreExecute on the main thread and cleared from the
     * callbacks or from doInBackground, so volatile keeps those writes visible across threads.
     */
    private static volatile Language updatingLanguage;
    private Language language;
    /**
     * Tags every event this task posts, so listeners can tell which run produced it.
     */
    private long requestId = new Random().nextLong();
    private SharedPreferences preferences;
    private boolean forceUpdate = false;
    private boolean skipUpdate = false;

    public NewsUpdater(Context context, boolean forceUpdate) {
        this.language = Utility.getCurrentSetLanguage(context);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.forceUpdate = forceUpdate;
    }

    public NewsUpdater(Context context) {
        this(context, false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Check if we are allowed to do a network request
        // For now just done when the launcher is in -1 state
        if (preferences.getBoolean("MINUS_ONE_STATE_ACTIVE", false) == false) {
            skipUpdate = true;
        } else if (language.equals(updatingLanguage)) {
            skipUpdate = true;
        } else {
            updatingLanguage = language;
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        if (skipUpdate) {
            return null;
        }
        // The last-sync value is keyed by ISO code and written in onResponse. A missing key reads
        // as 0, so a language never fetched always passes. The limit is 1000*60*15 = 900000 ms.
        if (forceUpdate || System.currentTimeMillis() - preferences.getLong(language.getISOCode(), 0) > 1000 * 60 * 15) {
            // 15 Minutes Feed
            Long newestTimestamp;
            // Takes the first article listed for the language. The request asks for items after
            // its publish time; the +1 keeps an article with that exact time from being fetched
            // again. With no articles stored, it asks from 1.
            List<News> newestArticles = News.list(null, language, 1);
            if (newestArticles.size() > 0) {
                newestTimestamp = newestArticles.get(0).getPublishTime();
            } else {
                newestTimestamp = 0L;
            }
            // enqueue returns at once, so this task ends before the response. REST delivers
            // callbacks on the main thread, so the saving below runs there.
            REST.api.getNews(language.getISOCode(), newestTimestamp + 1).enqueue(new Callback<NewsByLanguage>() {
                @Override
                public void onResponse(@NonNull Call<NewsByLanguage> call, @NonNull Response<NewsByLanguage> response) {
                    try {
                        NewsByLanguage newsByLanguage = response.body();
                        if (newsByLanguage != null && response.code() == 200) {
                            preferences.edit().putLong(language.getISOCode(), newsByLanguage.getTimestamp()).apply();
                            // A category with items is saved, trimmed and reported FINISHED; an
                            // empty or missing list is reported NO_UPDATE.
                            for (String category : News.allCategories) {
                                List<News> list = newsByLanguage.getNewsForLanguage(category);
                                if (list != null && list.size() > 0) {
                                    News.saveInTx(list);
                                    News.deleteExcessNews(language, category);
                                    BusProvider.getInstance().post(new UpdateEvent(language, category, UpdateEvent.State.FINISHED, requestId));
                                } else {
                                    BusProvider.getInstance().post(new UpdateEvent(language, category, UpdateEvent.State.NO_UPDATE, requestId));
                                }
                            }
                            News.getBannerNews();
                        } else {
                            for (String category : News.allCategories)
                                BusProvider.getInstance().post(new UpdateEvent(language, category, UpdateEvent.State.FAILED, requestId));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception part way through also posts FAILED for categories already
                        // reported FINISHED, so one requestId can carry both states for a
                        // category.
                        for (String category : News.allCategories)
                            BusProvider.getInstance().post(new UpdateEvent(language, category, UpdateEvent.State.FAILED, requestId));
                    } finally {
                        // Clears the guard for every response. A null body or a non-200 code posts
                        // FAILED for every category.
                        updatingLanguage = null;
                    }
                }

                @Override
                public void onFailure(@NonNull Call<NewsByLanguage> call, @NonNull Throwable t) {
                    updatingLanguage = null;
                    for (String category : News.allCategories)
                        BusProvider.getInstance().post(new UpdateEvent(language, category, UpdateEvent.State.FAILED, requestId));
                }
            });
        } else {
            // No fetch is due, so the guard is released here; no callback will run to clear it.
            updatingLanguage = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    public static class UpdateEvent {
        public enum State {
            NO_UPDATE, UPDATING, FINISHED, FAILED
        }
        private Language language;
        private String category;
        private State state;
        private long requestId;

        UpdateEvent(Language language, String category, State state, long requestId) {
            this.language = language;
            this.category = category;
            this.state = state;
            this.requestId = requestId;
        }
    }
}
