package app.search;

import android.os.Handler;
import android.os.Looper;

public class AdController2 {

    private static final String TAG = AdController2.class.getSimpleName();

    private ConfigProvider adConfig;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean initialized = false;

    /**
     * @return The current config, or null if no config provider is set.
     */
    public AdConfig getConfig() {
        if (adConfig == null) {
            return null;
        }
        // Each call asks the provider again and nothing is cached, so a provider's newer config is
        // seen.
        return adConfig.getConfig();
    }
}
