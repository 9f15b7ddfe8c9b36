package app.search;

import android.app.Application;
import android.util.Log;

/**
 * The program's Application: sets AppContext and runs AppInitializer once.
 */
public class WowApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(this);
        try {
            new AppInitializer().init(this);
        } catch (Exception e) {
            // init stops in the warranty ping, whose strings are hidden (AnalyticsBootstrap.sendEvent).
            Log.e("WowApplication", "AppInitializer.init stopped", e);
        }
    }
}
