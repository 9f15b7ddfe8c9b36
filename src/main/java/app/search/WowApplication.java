package app.search;

import android.app.Application;

/**
 * The program's Application: sets AppContext and runs AppInitializer once.
 */
public class WowApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(this);
        // AppInitializer.init(this) joins here once AppInitializer builds (it waits for the news part).
    }
}
