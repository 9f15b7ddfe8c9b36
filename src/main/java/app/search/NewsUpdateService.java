/*
 * Long-running background service that keeps stored news up to date. On each start it loads news
 * for the current language if none is stored, otherwise it posts a RefreshEvent. It also re-arms a
 * four-hourly alarm that restarts the service, re-registers a screen on/off receiver and restarts
 * a fifteen-minute update timer. Each timer tick runs a NewsUpdater, and it also refreshes banner
 * news if the screen was switched on or more than an hour has passed, provided no display is
 * currently on. Event bus subscriptions turn banner news events into RefreshEvents and rerun the
 * updater when the language changes.
 */
package app.search;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;

import com.selberio.plusi.content_provider.BootCompleteReceiver;
import com.selberio.plusi.content_provider.database.News;
import com.selberio.plusi.content_provider.network.NewsUpdater;
import com.selberio.plusi.utils.Utility;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsUpdateService extends Service {

    /**
     * Volatile because start commands, the screen receiver and onDestroy replace or read it;
     * schedulePeriodicUpdate replaces it under synchronized(this).
     */
    private volatile Timer timer;
    /**
     * Set by the screen-on broadcast and cleared by the timer thread after a banner refresh.
     */
    private volatile boolean screenOn = false;
    /**
     * Time of the last banner refresh in milliseconds. Starting at 0 makes the first timer tick
     * pass the one-hour check.
     */
    private Long lastUpdateTime = 0L;
    public NewsUpdateService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("WowService", "onBind: ");

        // The service is started, not bound, so any bind attempt throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Runs on every start, including restarts from the alarm. START_STICKY asks the system to
     * recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadInitialNews();
        try {
            // Unregistering first stops a repeated start from registering the receiver twice. On
            // the first start this throws.
            unregisterReceiver(screenReceiver);
        }
        catch (Exception e) {

        }
        // Re-armed on each start. The same request code and FLAG_UPDATE_CURRENT yield the same
        // PendingIntent, so setRepeating replaces the existing alarm instead of adding another.
        scheduleAlarm();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
        schedulePeriodicUpdate();
        return START_STICKY;
    }
    /**
     * Runs its check on AsyncTask's background executor. When the network is available and no news
     * is stored for the current language, it runs a NewsUpdater built with true. Otherwise,
     * including when offline, it only posts a RefreshEvent.
     */
    public void loadInitialNews() {
        final NewsUpdateService service = this;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (News.newsCountForLanguage(Utility.getCurrentSetLanguage(NewsUpdateService.this)) == 0 && Utility.isNetworkAvailable(service)) { // no news stored for the current language
                    NewsUpdater newsUpdater = new NewsUpdater(getApplicationContext(), true);
                    newsUpdater.execute();
                } else {
                    BusProvider.getBus().post(new RefreshEvent());
                }
            }
        });

    }

    /**
     * Cancels any existing timer and starts a new one whose first tick comes after one minute and
     * then every fifteen minutes. It is synchronized so that overlapping calls from start commands
     * and screen-off broadcasts leave a single timer.
     */
    public void schedulePeriodicUpdate() {
        synchronized(this){
            if(timer!=null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try{
                        // A failure here is logged and does not stop the update that follows.
                        Analytics.endSession();
                    }catch (Exception e){
                        Log.e("WowService", "Analytics init error: "+e.getMessage() );
                    }
                    // A news update starts on every tick, whatever the screen state.
                    NewsUpdater newsUpdater = new NewsUpdater(NewsUpdateService.this);
                    newsUpdater.execute();
                    // refresh banner news when the screen was switched on or an hour has passed, while all displays are off
                    if ((screenOn || (System.currentTimeMillis() - lastUpdateTime) > 60 * 60 * 1000) && !isAnyDisplayOn(NewsUpdateService.this)) {
                        // Cleared first so that one screen-on event triggers only one refresh.
                        screenOn = false;

                        News.getBannerNews(true);
                        BusProvider.getBus().post(new RefreshEvent());
                        lastUpdateTime = System.currentTimeMillis();

                    }
                }
            }, 60 * 1000, 15*60 * 1000L);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Prevents a second registration, which the EventBus would reject with an exception.
        if (!BusProvider.getBus().isRegistered(this))
            BusProvider.getBus().register(this);
    }

    @Override
    public void onDestroy() {

        BusProvider.getBus().unregister(this);
        // Throws if the receiver was never registered; the exception is ignored.
        try {
            unregisterReceiver(screenReceiver);
        }
        catch (Exception e) {

        }
        // Stops pending ticks so that no update runs after the service is destroyed.
        if(timer!=null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Screen-off restarts the timer, so the next tick comes one minute later; screen-on only sets
     * the flag that the next tick reads.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns early when there is no action, because a switch on a null string throws
            // NullPointerException.
            if (intent == null || intent.getAction() == null)
                return;

            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:
                    schedulePeriodicUpdate();
                    break;
                case Intent.ACTION_SCREEN_ON:
                    screenOn = true;
                    break;
            }
        }
    };
    /**
     * Determine if any of the displays on the device is not in the STATE_OFF state.
     * @param context
     * @return {@code true} if at least one display is on, {@code false} otherwise.
     */
    boolean isAnyDisplayOn(Context context) {
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (dm != null) {
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Runs on the main thread and turns each banner news event into a RefreshEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsUpdate(News.BannerNewsEvent event) {
        BusProvider.getBus().post(new RefreshEvent());
    }
    /**
     * A language change runs a NewsUpdater built with true, the same way the initial load does
     * when no news is stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChange(BootCompleteReceiver.LanguageChangedEvent event) {
        NewsUpdater newsUpdater = new NewsUpdater(this, true);
        newsUpdater.execute();
    }

    /**
     * The first alarm fires four hours from now and then repeats every four hours. RTC_WAKEUP
     * wakes the device, and the PendingIntent restarts this service, which runs onStartCommand
     * again.
     */
    public void scheduleAlarm()
    {
        Intent intent = new Intent(this, NewsUpdateService.class);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if(alarm != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR_OF_DAY, 4);
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    4 * 60 * 60 * 1000, PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

}
