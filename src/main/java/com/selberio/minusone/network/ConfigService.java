/*
 * Serves named sections of a JSON configuration to bound clients through a Messenger, fetching
 * that configuration from the network and falling back to built-in JSON when it cannot. A client
 * registers with message 1, unregisters with 2, and asks for a section with message 4. The handler
 * passes the key to getConfig, which looks in three places in turn: the in-memory config, the copy
 * saved in SharedPreferences while its expiry still lies ahead, and finally loadConfig. loadConfig
 * fetches the config, stores it with its expiry and schedules a timed reload, then answers both
 * its own caller and any callbacks queued in waiting through answerWaiting. The config, expiry,
 * revision, loading flag and waiting list are shared by the message handler, the network callbacks
 * and the reload timer.
 */
package com.selberio.minusone.network;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selberio.plusi.utils.Constants;
import com.selberio.plusi.utils.Utility;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.search.Channels2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigService extends Service {

    /**
     * The "meta" object of the first entry of the last good response, or the copy restored from
     * prefs; it stays null until one of them succeeds, and each top-level key is a section that
     * getConfig can return.
     */
    private JSONObject config;
    public static final Integer version = 6;
    public static Boolean enabled = true;
    /**
     * Absolute time in epoch milliseconds when the config goes stale, computed as expiry_time
     * seconds times 1000 plus now, so an expiry_time of 3600 lands one hour ahead; it is saved
     * under EXPIRY.
     */
    private long expiry;
    /**
     * Starts at -1, which marks that no revision has been seen yet. A successful load copies the
     * config's "revision" here. Each failure path post-increments it, so only the first failure
     * triggers the listener: the value goes from -1 to 0 and fires, then from 0 to 1 and does not.
     */
    private long revision = -1;
    /**
     * Holds at most one pending reload, because scheduleReload cancels the previous timer before
     * creating a new one.
     */
    Timer reloadTimer;
    /**
     * May be null, so every call site checks it before notifying.
     */
    RevisionListener revisionListener;
    SharedPreferences prefs;
    /**
     * True while a network request is outstanding; loadConfig reads and sets it under the service
     * lock.
     */
    boolean loading = false;
    /**
     * Requests that came while a load was running; they are answered when it ends.
     */
    private final ArrayList<ConfigLoadCallback> waiting = new ArrayList<>();

    /**
     * Receives one section per request, either synchronously from getConfig or later, once a load
     * has finished.
     */
    public interface ConfigResultCallback {
        void onResult(JSONObject object);

    }

    public interface RevisionListener {
        void onRevisionChanged();
    }

    /**
     * onBind hands out this messenger's binder, so every client message arrives in handleMessage
     * and replies go to msg.replyTo.
     */
    @SuppressLint("HandlerLeak")
    final Messenger messenger = new Messenger(new Handler() {

        // Reply messengers added with message 1 and removed with message 2.
        ArrayList<Messenger> clients = new ArrayList<>();

        @Override
        public void handleMessage(@NonNull Message msg) {
            // 1: register client, 2: unregister client, 4: config request (answered with 4)
            switch (msg.what) {

                case 1:
                    clients.add(msg.replyTo);
                    try {
                        // 3: service initialised
                        msg.replyTo.send(Message.obtain(null, 3));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    clients.remove(msg.replyTo);
                    break;

                // The key and the reply messenger are copied into locals because the result may
                // arrive after handleMessage returns, when msg has already been recycled.
                case 4:
                    Bundle bundle = msg.getData();
                    String key = bundle.getString("key");
                    Messenger mr = msg.replyTo;
                    getConfig(key, new ConfigResultCallback() {
                        @Override
                        public void onResult(JSONObject object) {
                            try {
                                // The reply repeats the key so a client with several requests in
                                // flight can match each answer, and the JSON travels as a string
                                // because a Bundle cannot hold a JSONObject.
                                Bundle bundle = new Bundle();
                                bundle.putString("key", key);
                                bundle.putString("config", object.toString());
                                Message message = Message.obtain(null, 4);
                                message.setData(bundle);
                                mr.send(message);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                default:
                    // Codes other than 1, 2 and 4 go to the base Handler.
                    super.handleMessage(msg);
            }
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        // This private prefs file holds CONFIG and EXPIRY, which are written after each successful
        // load and read back by getConfig.
        prefs = getSharedPreferences("ConfigService", MODE_PRIVATE);
        Log.d("ConfigService", "onCreate: load 1");
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops a pending reload from running after the service is gone.
        if (reloadTimer != null) reloadTimer.cancel();
        reloadTimer = null;
        super.onDestroy();
    }

    public void getConfig(String key, @NonNull ConfigResultCallback callback) {
        // The saved copy is restored only when nothing is in memory and an expiry was saved. If
        // that expiry has passed, config stays null and a network load follows. The expiry field
        // is overwritten either way.
        if(config == null && prefs.contains("EXPIRY")) {
            expiry = prefs.getLong("EXPIRY", 0);
            if(expiry > System.currentTimeMillis()) {
                try {
                    config = new JSONObject(prefs.getString("CONFIG", null));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d("ConfigService", "config : " + (config == null) + " getConfig key : " + key);
        // With no usable config the caller is answered asynchronously. Once the load succeeds it
        // gets the section; otherwise it gets the default for its key.
        if(config == null) {
            loadConfig(new ConfigLoadCallback() {
                @Override
                public void onLoaded() {
                    // A key that is missing, or whose value is not an object, gets the built-in
                    // default instead.
                    if(config.has(key)) {
                        try {
                            callback.onResult(config.getJSONObject(key));
                        } catch (JSONException e) {
                            Log.d("ConfigService", "onComplete: error : " + e.getMessage());
                            sendDefaultConfig(key, callback);
                            e.printStackTrace();
                        }
                    } else {
                        sendDefaultConfig(key, callback);
                    }
                }

                @Override
                public void onUseDefault() {
                    Log.e("ConfigService", "Configs: default was used");
                    sendDefaultConfig(key, callback);
                }
            });
        } else {
            try {
                // getJSONObject throws for a missing key or a non-object value, and the catch
                // turns either case into the default reply.
                callback.onResult(config.getJSONObject(key));
            } catch (Exception e) {
                sendDefaultConfig(key, callback);
                e.printStackTrace();
            }
        }
    }

    /**
     * Answers with a built-in JSON object, in the same shape as a remote section, with "revision"
     * and "config" fields. For a key not listed below the callback is never called, so the
     * requester gets no reply. A null key throws in the string switch, and that exception is
     * swallowed by the catch at the end.
     */
    private void sendDefaultConfig(String key, ConfigResultCallback callback) {
        try {
            Log.e("ConfigService", "sendDefaultConfig");
            switch (key) {
                case "cards":
                    callback.onResult(new JSONObject("{\n" +
                            "\t\t\"revision\": 0,\n" +
                            "\t\t\"config\": {\n" +
                            "\t\t\t\"order\":[\n" +
                            "\t\t\t\t\"com.selberio.minusone.ui.cards.SearchCard\",\n" +
                            "\t\t\t\t\"com.selberio.minusone.ui.cards.WeatherCard\",\n" +
                            "\t\t\t\t\"com.selberio.minusone.ui.cards.SmartAppsCard\",\n" +
                            "\t\t\t\t\"com.selberio.minusone.ui.cards.NewsCard\",\n" +
                            "\t\t\t\t\"com.selberio.minusone.ui.cards.WebSuggestionsCard\",\n" +
                            "\t\t\t\t\"com.selberio.minusone.ui.cards.AudioStoriesCard\",\n" +
                            "\t\t\t\t\"com.selberio.minusone.ui.cards.GamezopCard\",\n" +
                            "\t\t\t\t\"com.selberio.minusone.ui.cards.OffersCard\",\n" +
                            "\t\t\t\t\"com.selberio.minusone.ui.cards.RecommendedAppsCard\",\n" +
                            "\t\t\t\t\"com.selberio.minusone.ui.cards.CustomiseButton\",\n" +
                            "\t\t\t\t\"com.selberio.minusone.ui.cards.MarketingCard\"\n" +
                            "\t\t\t]\n" +
                            "\t\t}\n" +
                            "\t}"));
                    break;

                case "devices":
                    callback.onResult(new JSONObject("{\n" +
                            "\t\t\"revision\": 0,\n" +
                            "\t\t\"config\": {\n" +
                            "\t\t\t\"devices\":[\n" +
                            "\t\t\t\t\"Konnect_StarKonnect_Star\",\n" +
                            "\t\t\t\t\"Karbonn Karbonn Aura Sleek 4G\",\n" +
                            "\t\t\t\t\"KarbonnAura Note 4G\",\n" +
                            "\t\t\t\t\"KarbonnK9 Smart 4G\"\n" +
                            "\t\t\t]\n" +
                            "\t\t}\n" +
                            "\t}"));
                    break;

                case "news":
                    callback.onResult(new JSONObject("{\"config\":{\"source\":\"dailyhunt\", \"config\": {\n" +
                            "\"category\": \"1\",\n" +
                            "\"show_count\": 4,\n" +
                            "\"query_count\": 40,\n" +
                            "\"refresh_interval\": 900,\n" +
                            "\"query_interval\": 3600\n" +
                            "}},\"revision\":0}"));

                    break;

                case "video":
                    callback.onResult(new JSONObject("{\"revision\": 1,\n" +
                            "  \"config\": {\n" +
                            "    \"extra_video\":[\n" +
                            "      {\n" +
                            "        \"source\":\"AdServer\",\n" +
                            "        \"count\":20,\n" +
                            "        \"location\":\"indus:minusOne:Videos\"\n" +
                            "      }\n" +
                            "    ]\n" +
                            "  }\n" +
                            "}"));
                    break;

                case "shopping":
                    callback.onResult(new JSONObject("{\"revision\": 1,\n" +
                            "  \"config\": {\n" +
                            "     \"count\":20\n" +
                            "  }\n" +
                            "}"));
                    break;

                // "search" and "gamezop" both carry revision -1 and the same endpoint template, in
                // which %s stands for the query.
                case "search":
                    callback.onResult(new JSONObject("{ \"config\": {\n" +
                            "\t\t\"endpoint\":\"https://www.google.com/search?q=%s\"},\n" +
                            "\t\t\"revision\":-1\n" +
                            "}"));
                    break;

                case "gamezop":
                    callback.onResult(new JSONObject("{ \"config\": {\n" +
                            "\t\t\"endpoint\":\"https://www.google.com/search?q=%s\"},\n" +
                            "\t\t\"revision\":-1\n" +
                            "}"));
                    break;

                case "mobitech":
                    callback.onResult(new JSONObject("{\n" +
                            "  \"config\": {\n" +
                            "    \"show_within_new\": \"false\",\n" +
                            "    \"show_new_card\": \"false\"\n" +
                            "  },\n" +
                            "  \"revision\": 0\n" +
                            "}"));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The delay is in milliseconds. The task runs on the Timer's own thread, clears the field and
     * reloads without a callback, so only queued callbacks and the revision listener see the
     * outcome.
     */
    private void scheduleReload(long time) {
        if (reloadTimer != null) reloadTimer.cancel();
        reloadTimer = new Timer();
        reloadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("ConfigService", "onCreate: load 3");
                reloadTimer = null;
                loadConfig(null);
            }
        }, time);
    }

    /**
     * Tells the requester whether the in-memory config was refreshed (onLoaded) or the defaults
     * should be used (onUseDefault).
     */
    public interface ConfigLoadCallback {
        void onUseDefault();

        void onLoaded();
    }

    void loadConfig(ConfigLoadCallback callback) {
        // Both the timer thread (scheduled reloads) and the handler (client requests) enter here,
        // so the loading check-and-set happens under the service lock to allow one request at a
        // time; requests that arrive meanwhile wait for its end.
        synchronized (this) {
            // A load already in flight sends the callback to waiting. A null callback, which is
            // what a timed reload passes, is simply dropped in that case.
            Log.d("ConfigService", "load: network : " + Utility.isNetworkAvailable(this) + "isloading : " + loading);
            if (!loading) {
                if (Utility.isNetworkAvailable(this)) {
                    loading = true;
                    // The call is enqueued, so the callbacks below run after loadConfig has
                    // returned and after the lock has been released.
                    Network.recommendationApi.getConfig(Channels2.ChannelIds.config, Constants.fallbackId).enqueue(new Callback<String>() {

                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.isSuccessful()) {
                                try {
                                    Log.e("ConfigService", "response: " + response.body());
                                    Log.e("ConfigService", response.raw().request().url().toString());
                                    // The body must be a JSON array, and only its first element is
                                    // used. Its "meta" object becomes the config and its
                                    // "expiry_time" field sets the lifetime.
                                    JSONArray configArray = new JSONArray(response.body());
                                    if (configArray.length() > 0) {
                                        JSONObject configObjectArray = configArray.getJSONObject(0);
                                        config = configObjectArray.getJSONObject("meta");
                                        expiry = configObjectArray.getLong("expiry_time") * 1000 + System.currentTimeMillis();
                                        // apply() writes to disk asynchronously, but the in-memory
                                        // config is already set before the callbacks run.
                                        prefs.edit().putString("CONFIG", config.toString()).putLong("EXPIRY", expiry).apply();
                                        if (callback != null)
                                            callback.onLoaded();
                                        // Queued callbacks are answered after the direct caller
                                        // and before the revision check.
                                        answerWaiting(true);
                                        // A config without "revision" keeps the current value, so
                                        // no change is reported.
                                        long revision = config.optLong("revision", ConfigService.this.revision);
                                        if (revision != ConfigService.this.revision) {
                                            ConfigService.this.revision = revision;
                                            if (revisionListener != null)
                                                revisionListener.onRevisionChanged();
                                        }
                                        try {
                                            // A reload is scheduled for the moment the config
                                            // expires. A delay below zero is skipped because
                                            // Timer.schedule rejects negative delays. For example,
                                            // an expiry_time of 600 schedules a reload in about
                                            // 600000 ms.
                                            if (expiry - System.currentTimeMillis() >= 0)
                                                scheduleReload(expiry - System.currentTimeMillis());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // An empty array is treated like a failure: defaults are
                                        // used and a retry follows.
                                        if (callback != null) {
                                            Log.d("ConfigService", "usedefault: 1");
                                            callback.onUseDefault();
                                        }
                                        answerWaiting(false);
                                        // notify listeners only on the first fallback
                                        if (revisionListener != null && ConfigService.this.revision++ == -1)
                                            revisionListener.onRevisionChanged();
                                        // 300000 ms means another attempt in five minutes.
                                        scheduleReload(300000);
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON, or a missing "meta" or "expiry_time" field,
                                    // lands here. The flag is cleared first so that the next
                                    // attempt can start.
                                    loading = false;
                                    if (callback != null) {
                                        Log.d("ConfigService", "usedefault: 2");
                                        callback.onUseDefault();
                                    }
                                    answerWaiting(false);
                                    if (revisionListener != null && ConfigService.this.revision++ == -1)
                                        revisionListener.onRevisionChanged();
                                    scheduleReload(300000);
                                    Log.e("ConfigService", e.getMessage(), e);
                                }
                                loading = false;
                            } else {
                                Log.d("ConfigService", "onResponse: unsuccessful: " + response.raw().toString());
                                // An HTTP error status invokes defaults and schedules a retry;
                                // the revision is left as it is.
                                loading = false;
                                if (callback != null) {
                                    Log.d("ConfigService", "usedefault: unsuccessful");
                                    callback.onUseDefault();
                                }
                                answerWaiting(false);
                                scheduleReload(300000);
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            if (callback != null) {
                                Log.d("ConfigService", "usedefault: 3");
                                callback.onUseDefault();
                            }
                            answerWaiting(false);
                            if (revisionListener != null && ConfigService.this.revision++ == -1)
                                revisionListener.onRevisionChanged();
                            scheduleReload(300000);
                            loading = false;
                        }
                    });
                } else {
                    // When offline, callers get defaults immediately and a retry is scheduled.
                    if (callback != null) {
                        callback.onUseDefault();
                    }
                    scheduleReload(300000);
                }
            } else if (callback != null) {
                // A callback queued here is answered by answerWaiting when the running load ends,
                // in any branch except the offline one.
                waiting.add(callback);
            }
        }
    }

    /**
     * The list is copied and cleared under the lock, and the callbacks run outside it, so a
     * callback that starts another request neither holds up other threads nor changes the list
     * while it is being iterated. Callbacks queued during the loop wait for the next load.
     */
    private void answerWaiting(boolean loaded) {
        ArrayList<ConfigLoadCallback> answered;
        synchronized (this) {
            answered = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (ConfigLoadCallback callback : answered) {
            if (loaded) {
                callback.onLoaded();
            } else {
                callback.onUseDefault();
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Clients talk to the service only through the messenger, so they never get a direct
        // reference to it.
        return messenger.getBinder();
    }
}
