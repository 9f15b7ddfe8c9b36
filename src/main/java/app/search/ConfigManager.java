package app.search;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Launcher configuration, stored in the "launcher_config" preferences; each value has a default
 * until the config sync writes one.
 */
public class ConfigManager {
    private final SharedPreferences prefs;

    private ConfigManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("launcher_config", Context.MODE_PRIVATE);
    }

    public static ConfigManager getInstance(Context context) {
        return new ConfigManager(context);
    }

    public static ConfigManager from(Context context) {
        return getInstance(context);
    }

    /** The launcher config as last stored, or null while there is none. */
    public String loadConfig() {
        return prefs.getString("config", null);
    }

    /** Sent as the Accept-Version header of the category API. */
    public String getToken() {
        return prefs.getString("token", "1");
    }

    public String getSearchUrlPrefix() {
        return prefs.getString("search_url_prefix", "https://www.google.com/search?q=");
    }

    /** Whether drawer pages request their ad and sponsored-app slots. */
    public boolean isEnabled() {
        return prefs.getBoolean("slots_enabled", false);
    }

    /** Time without a page change after which the drawer reports its scroll stats, in ms. */
    public long getIdleTimeout() {
        return prefs.getLong("idle_timeout", 10000L);
    }

    /** Minimum time on a page for its dwell to be reported, in ms. */
    public long getDwellThreshold() {
        return prefs.getLong("dwell_threshold", 3000L);
    }

    /** How often the drawer's ads are fetched again, in ms. */
    public long getRefreshInterval() {
        return prefs.getLong("ads_refresh_interval", 6 * 60 * 60 * 1000L);
    }

    /** Tag of the drawer's ad load requests; getLoadRequestConfig and getConfigKey give the same. */
    public String getAdSlotKey() {
        return prefs.getString("ad_slot_key", "launcher");
    }

    public String getLoadRequestConfig() {
        return getAdSlotKey();
    }

    public String getConfigKey() {
        return getAdSlotKey();
    }
}
