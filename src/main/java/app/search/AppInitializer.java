/*
 * Runs application start-up in a fixed order: crash logging, a start-up hook reached by
 * reflection, database and service registration, image loading and a wallpaper refresh. After that
 * come a background StartupTask and, when audio is enabled, a one-time pair of analytics events.
 * StartupTask starts NewsUpdateService and sets up crash reporting off the main thread, reporting
 * any failure through Analytics.logException. initCrashReporting opens or closes the Mint session
 * based on a stored preference. stop cancels the task and stops the service registry.
 */
package app.search;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.selberio.plusi.content_provider.Wallpaper;
import com.selberio.plusi.content_provider.database.News;
import com.selberio.plusi.utils.Utility;
import com.splunk.mint.Mint;

public class AppInitializer {

    StartupTask startupTask;
    /**
     * Makes repeated init calls on the same instance send the audio analytics pair only once.
     */
    private boolean initialized = false;

    public void init(Application application) {
        try {
            Log.d("WowApplication", "onCreate: application");
            CrashLogger.install(application);
            // The task is created here but executed only after ServiceRegistry.start and the other
            // setup have returned.
            startupTask = new AppInitializer.StartupTask(application);


            // reflectively invoke a startup hook on a resolved class
            try {
                Object[] args = {application};
                ((Boolean) ((Class) ClassResolver.resolve('\u4641', 16, 4)).getMethod("\u02cb", Context.class).invoke(null, args)).booleanValue();
            } catch (Throwable t) {
                // The hook's class is hidden (ClassResolver): its failure is logged so that the rest of the start runs.
                Log.e("WowApplication", "start-up hook", t);
            }

            DatabaseRegistry.register(News.class);
            ServiceRegistry.start(application);
            ImageLoaderHelper.init(application);

            Wallpaper.refreshWallpaper(application, false);

            startupTask.execute(application);

            // Both variants of the event are sent, first with false and then with true.
            if(AudioSettings.isAudioEnabled(application) && !initialized){
                AnalyticsBootstrap.sendEvent(application,false);
                AnalyticsBootstrap.sendEvent(application,true);
                initialized = true;
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves init unchanged and unwrapped.
            throw sneakyThrow(thrown);
        }

    }


    static class StartupTask extends AsyncTask<Context, Void, Void> {

        Application application;

        StartupTask(Application application) {
            this.application = application;
        }
        /**
         * This constructor leaves application null, and doStartup passes that field, not the
         * task's argument, to initCrashReporting.
         */
        public StartupTask(){

        }

        @Override
        protected Void doInBackground(Context[] params) {

            return doStartup(params);

        }

        protected Void doStartup(Context... mContx) {
            try {
                // The context is execute's first argument. Calling with no arguments would throw
                // here, and the catch below would report it.
                Context mContext = mContx[0];
                Utility.getCurrentSetLanguage(mContext);

                mContext.startService(new Intent(mContext, NewsUpdateService.class));

                initCrashReporting(application);


            } catch (Exception e) {
                Analytics.logException(e);
            }
            return null;
        }

    }

    /**
     * Synchronized on the class so that concurrent calls cannot interleave opening and closing the
     * session. When MINUS_ONE_STATE_ACTIVE is false or unset, it closes the session and returns. A
     * failure while reading preferences also returns without starting a session.
     */
    public static void initCrashReporting(Application application) {

        synchronized (AppInitializer.class) {
            try {
                final SharedPreferences appState = PreferenceManager.getDefaultSharedPreferences(application);
                final boolean minusOneState = appState.getBoolean("MINUS_ONE_STATE_ACTIVE",false);

                if (!minusOneState) {

                    Mint.closeSession(application);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            try {
                // Reached only when the flag is true. Failures here are printed and logged but not
                // rethrown.
                Mint.initAndStartSession(application, "YOUR_MINT_API_KEY");
                Mint.addExtraData("model", android.os.Build.MODEL);
                Mint.addExtraData("version", String.valueOf("6.02.10_GP"));

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Log.d("WowApplication", "exception : " + e.toString());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            }
        }
    }

    public void stop() {


        try {
            // The true argument interrupts the background thread if the task is running. Any
            // exception is ignored so the registry still stops; that includes the one from a null
            // task when init failed before creating it.
            startupTask.cancel(true);
        } catch (Exception e) {
        }

        ServiceRegistry.stop();

    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
