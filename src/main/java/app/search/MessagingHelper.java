/*
 * Groups static helpers for a messaging feature. They cover job scheduling for ad-event submission
 * and reminders, reminder notifications, analytics events, connectivity and location checks,
 * density bucketing and shared preferences. scheduleNotifications scans client records for today's
 * earliest remaining reminder hour and schedules job id 0 on NotificationSchedulerService.
 * sendNotification takes that service's JobCompletionCallback, loads an image through Picasso,
 * posts the notification only after the load ends, then calls the callback. All EventLogger
 * senders funnel through sendEvent, which stamps shared fields before handing the event to the
 * service client; the only shared state is the static pendingTargets list and EventLogger's lookup
 * table.
 */
package app.search;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.selberio.messagingServicesLib.JobServices;
import com.selberio.messagingServicesLib.SupportLibrary;
import com.zenreren.serviceclient.ServiceFactory;
import com.zenreren.servicelib.Event;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class MessagingHelper {
    static final String logTag = MessagingHelper.class.getSimpleName();

    /**
     * Schedules a daily periodic job for AdEventSubmissionJobService, passing the value under the
     * "ImeiValue" extra. Scheduling again with job id 1 replaces any pending job with that id; the
     * reminder job has id 0.
     */
    public static void scheduleAdEventSubmission(Context context, String imeiValue) {
        Log.d(logTag, "scheduleJobForAdEventSubmission");
        JobScheduler sched = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName serviceName = new ComponentName(context,
                JobServices.AdEventSubmissionJobService.class);

        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putString("ImeiValue", imeiValue);
        int adEventJobId = 1;

        // 86,400 s × 1,000 = 86,400,000 ms, one day; the product stays below the int limit of
        // 2,147,483,647 before it is widened to long for setPeriodic.
        long adEventJobInterval = 86400 * 1000;
        sched.schedule(new JobInfo.Builder(adEventJobId, serviceName)
                .setExtras(persistableBundle)
                .setPeriodic(adEventJobInterval)
                .build());
    }

    /**
     * Connectivity helpers; isOnline reads the same active-network info that getActiveNetworkInfo
     * returns.
     */
    protected static class NetworkUtils {

        protected static void showNoInternetDialog(Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // setCancelable(false) stops back presses and outside taps from closing the dialog, so
            // OK is the only way out; showing an AlertDialog needs a context with a window, such
            // as an Activity.
            builder.setMessage(R.string.no_internet_message).setCancelable(false)
                    .setTitle(R.string.no_internet_title)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert11 = builder.create();
            alert11.show();
        }

        static protected boolean isOnline(Context context) {
            NetworkInfo netInfo = getActiveNetworkInfo(context);
            // A null result means there is no default network and counts as offline; a network
            // that exists but is still connecting also returns false.
            return netInfo != null && netInfo.isConnected();
        }

        static protected NetworkInfo getActiveNetworkInfo(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns null when there is no active network, so callers must handle null, as
            // isOnline does.
            return cm.getActiveNetworkInfo();
        }
    }

    public static class NotificationScheduler {
        public static final String logTag = NotificationScheduler.class.getSimpleName();
        /**
         * Each entry is removed by its own target in onBitmapLoaded or onBitmapFailed, so the list
         * only holds targets whose image load is still outstanding.
         */
        protected static ArrayList<Target> pendingTargets = new ArrayList<>();

        /**
         * Finds the earliest reminder hour still ahead today across all records and schedules job
         * id 0 just after it. If none remains, it schedules the same job for one minute past
         * midnight, carrying the next day's name. Because the id is fixed, each call replaces the
         * reminder job that was pending before.
         */
        public static void scheduleNotifications(Context context, List<ClientRecord> clientRecords) {

            // Milliseconds since local midnight at minute resolution; for example 14:30 gives
            // 14×3,600,000 + 30×60,000 = 52,200,000.
            int nowTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 +
                    Calendar.getInstance().get(Calendar.MINUTE) * 60 * 1000;
            // scheduler will schedule next day notification once based on
            // value of notificationTime, will update field if and when
            // notifications are found
            // 24 hours + 5 minutes
            int notificationTime = 24 * 60 * 60 * 1000 + 5 * 60 * 1000;

            String notificationDay;
            String nextDay;
            // From API 26, DayOfWeek.name() gives upper-case names such as MONDAY, while the older
            // path lower-cases getDayName's result. The loop compares case-insensitively, but the
            // bundle keeps the case, so the job receives MONDAY on one path and monday on the
            // other.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notificationDay = LocalDate.now().getDayOfWeek().name(); // converting dow to day name;
                nextDay = LocalDate.now().plusDays(1).getDayOfWeek().name();
            } else {
                notificationDay = MessagingHelper.getDayName(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)).toLowerCase();
                // (DAY_OF_WEEK % 7) + 1 wraps Saturday (7) to Sunday (1), and turns Monday (2)
                // into Tuesday (3).
                nextDay = MessagingHelper.getDayName(((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7) + 1)).toLowerCase();
            }

            // Holds today's name for the same-day bundle; the next-day branch sends nextDay
            // instead.
            String checkForNextDay = notificationDay;
            // Overwritten for every record, including skipped ones. After the loop it is the path
            // of the last record in the list, or empty when the list is empty.
            String parentSlotId = "";
            List<ClientRecord> listRecord = clientRecords;

            for (ClientRecord obj : listRecord) {  // loop through all the reminders and find the one with minimum notification time
                parentSlotId = obj.getPath();
                List<String> keywordNotifications = obj.getKeywords();
                List<Integer> indices = obj.getIndices();
                // A record needs both a keyword list and an index list; keyword i is paired with
                // indices.get(i), read as an hour of the day.
                if (keywordNotifications == null || keywordNotifications.size() == 0) {
                    continue;
                }
                if (indices == null || indices.size() == 0) {
                    continue;
                }
                for (String s : keywordNotifications) {
                    if (notificationDay.toLowerCase().equals(s.toLowerCase())) { // fetch notification time of all entries which are to be sent on current day and fetch minimum time
                        // indexOf returns the first position of s, so a day listed twice in one
                        // record resolves both times to the first entry's hour; hour 15 gives
                        // 15×3,600,000 = 54,000,000.
                        int tempTime = indices.get(keywordNotifications.indexOf(s)) * 60 * 60 * 1000;
                        // Hours already passed are dropped: at 14:30 (52,200,000), hour 14
                        // (50,400,000) is skipped and hour 15 is kept; the equality keeps hour 15
                        // when run at exactly 15:00.
                        if (nowTime <= tempTime && tempTime < notificationTime) {  // take minimum time of notification
                            Log.d(logTag, "notification time : " + tempTime );
                            notificationTime = tempTime;
                        }
                    }
                }
            }
            // Still at the sentinel means no record had a reminder today at or after now.
            if (notificationTime < 24 * 60 * 60 * 1000 + 5 * 60 * 1000) {  // fires alarm
                // for setting up notification job for current day based on time difference between now and notificationTime

                JobScheduler sched = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                ComponentName serviceName = new ComponentName(context, JobServices.NotificationSchedulerService.class);
                PersistableBundle persistableBundle = new PersistableBundle();

                persistableBundle.putInt("notificationTime", notificationTime); //notification time passed to jobService for current day
                Log.d(logTag, "notificationtime passed to jobservice : " + notificationTime);
                persistableBundle.putString("parentSlotId", parentSlotId);
                persistableBundle.putString("notificationDay", checkForNextDay); // alarm will be set for this particular day in job service
                Log.d(logTag, "current day : " + checkForNextDay);
                // The random value travels only as the string extra "id"; the JobInfo id itself
                // stays the fixed 0.
                int random = new Random().nextInt();
                Log.d(logTag, "job id random : " + random);
                persistableBundle.putString("id", String.valueOf(random)); // random id passed on to the job service

                // Latency starts one minute after the target and the deadline allows one more
                // minute. At 14:30 with target 15:00, latency is 54,000,000 − 52,200,000 + 60,000
                // = 1,860,000 ms and the deadline 1,920,000 ms. The long literals widen the int
                // difference. setPersisted keeps the job across reboots, which the platform allows
                // only with the RECEIVE_BOOT_COMPLETED permission.
                sched.schedule(new JobInfo.Builder(0, serviceName)
                        .setExtras(persistableBundle).
                                setMinimumLatency(notificationTime - nowTime + 60 * 1000L).
                                setOverrideDeadline(notificationTime - nowTime + 2 * 60 * 1000L).
                                setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setPersisted(true)
                        .build());
            } else { // in case no reminders found for current day, fire alarm for next day based on reminders of next day
                JobScheduler sched = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                ComponentName serviceName = new ComponentName(context, JobServices.NotificationSchedulerService.class);
                PersistableBundle persistableBundle = new PersistableBundle();
                // The bundle carries 0 instead of a resolved time, and nextDay instead of today's
                // name.
                persistableBundle.putInt("notificationTime", 0);
                persistableBundle.putString("parentSlotId", parentSlotId);
                persistableBundle.putString("notificationDay", nextDay);  // alarm will be set for next day based on next day reminders
                int random = new Random().nextInt();
                Log.d(logTag, "job id random : " + random);
                Log.d(logTag, "setting job for next day");
                persistableBundle.putString("id", String.valueOf(random));
                // Latency reaches one minute past midnight, with a three-minute deadline window:
                // at 14:30 it is 86,400,000 − 52,200,000 + 60,000 = 34,260,000 ms. Both branches
                // use job id 0, so this method leaves at most one such job pending.
                sched.schedule(new JobInfo.Builder(0, serviceName)
                        .setExtras(persistableBundle)
                        .setMinimumLatency(24 * 60 * 60 * 1000 - nowTime + 60 * 1000L).   // next day means 24 hours needs to be added
                                setOverrideDeadline(24 * 60 * 60 * 1000 - nowTime + 3 * 60 * 1000L).
                                setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setPersisted(true)
                        .build());
            }
        }

        /**
         * Passing a null icon makes sendNotificationWithImage fetch the record's image before
         * anything is posted.
         */
        public static void sendNotification(Context context, ClientRecord notificationRecord, int id, JobServices.NotificationSchedulerService.JobCompletionCallback callback) {  // send notification based on set properties. callback to inform jobService after notification is sent
            sendNotificationWithImage(context, notificationRecord, id, null, callback);
        }

        /**
         * Runs twice per notification. The first call, with icon null, starts an asynchronous
         * Picasso load; the target's callback then calls again with the loaded bitmap or the
         * placeholder. Only that second call builds the notification and fires the callback.
         */
        private static void sendNotificationWithImage(final Context context, final ClientRecord notificationRecord,
                                                      final int id, final Bitmap icon, final JobServices.NotificationSchedulerService.JobCompletionCallback callback) {
            Log.d(logTag, "sendNotification");
            // The target is created on every call but used only when icon is null.
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Log.d(logTag, "onBitmapLoaded");
                    pendingTargets.remove(this);
                    sendNotificationWithImage(context, notificationRecord, id, bitmap, callback);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    Log.d(logTag, "onBitmapFailed");
                    pendingTargets.remove(this);
                    // On failure the placeholder drawable is decoded, so the notification is still
                    // posted and the callback still runs.
                    sendNotificationWithImage(context, notificationRecord, id, BitmapFactory.decodeResource(context.getResources(), R.drawable.placeholder), callback);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    Log.d(logTag, "onPrepareLoad");
                }
            };
            if (icon == null) {
                // protected because the garbage collector holds on weak
                // references
                pendingTargets.add(target);
                // The image URL comes from BotCardHelper, and the image passes through
                // CircleTransform before it reaches the target.
                Picasso.with(context).load(BotCardHelper.getLocalizedUrl(context, notificationRecord)).transform(new CircleTransform()).into(target);
            } else {
                Log.d(logTag, "building notification");

                String title = notificationRecord.getLabel();
                // A missing label or summary falls back to fixed text, so the builder never
                // receives null content.
                if(title == null) {
                    title = "test title";
                }
                String contentText = notificationRecord.getSummary();
                if(contentText == null) {
                    contentText = "test text";
                }

                // The launch intent is built from the record, the id and SupportLibrary settings;
                // the extras below mark the launch as coming from a notification.
                Intent intent = BotCardHelper.createLaunchIntent(context, notificationRecord, id, SupportLibrary.appnextEnabled, SupportLibrary.productId, SupportLibrary.appId);

                intent.putExtra("source", "notification");
                intent.putExtra("clicked", "Notification Clicked");
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity at
                // the top of the stack instead of creating another, and delivers the intent to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                androidx.core.app.NotificationCompat.Builder notificationBuilder = new  NotificationCompat.Builder(context);
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder.setContentTitle(title);
                notificationBuilder.setContentText(contentText);
                notificationBuilder.setTicker(title);
                notificationBuilder.setSmallIcon(R.drawable.ic_sms_light);
                notificationBuilder.setLargeIcon(icon);
                notificationBuilder.setSound(uri);  // sound for notification set

                androidx.core.app.NotificationCompat.InboxStyle inBoxStyle = new androidx.core.app.NotificationCompat.InboxStyle();
                inBoxStyle.setBigContentTitle(title);
                inBoxStyle.addLine(contentText);

                notificationBuilder.setStyle(inBoxStyle); // apply the inbox style to the notification

                notificationBuilder.setAutoCancel(true);

                // GRAB THE STACK
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                // addParentStack adds the parent activities declared in the manifest for the
                // intent's component, so Back from the opened screen leads to them; it relies on
                // createLaunchIntent setting an explicit component.
                stackBuilder.addParentStack(intent.getComponent());
                stackBuilder.addNextIntent(intent);
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
                notificationBuilder.setContentIntent(resultPendingIntent);


                NotificationManager mNotificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // A random id keeps each notification from replacing earlier ones posted by this
                // method.
                int random = new Random().nextInt();
                mNotificationManager.notify(random, notificationBuilder.build());
                // Runs only after notify, so the job service learns of completion once the
                // notification is posted; on the first pass this happens later, from the Picasso
                // callback.
                callback.onCompleted();  // inform job service after notification sent
            }
        }
    }

    /**
     * Analytics senders: each public method creates one named event, adds its fields and hands it
     * to sendEvent. Failures while building or sending are logged and swallowed.
     */
    public static class EventLogger {
        /**
         * Filled by initLookupTable in the static initializer before any decodeString call can
         * read it.
         */
        private static char[] lookupTable;
        static String logTag;

        static {
            // initLookupTable runs first, so the table exists before any sender can reach
            // decodeString.
            initLookupTable();
            logTag = EventLogger.class.getSimpleName();
        }

        /**
         * Protected constructor; every member is static.
         */
        protected EventLogger() {
        }

        public static void sendActivate(Context context, String type) {
            // events are always created with the application context
            if (!(context instanceof Application)) {
                context = context.getApplicationContext();
            }
            try {
                Event e = ServiceFactory.createEvent(context, "Messaging_bot_activate");
                // A null or empty type leaves the key out rather than sending an empty value.
                if (type != null && !type.equals("")) {
                    e.put("type", type);
                }
                Log.d(logTag, "adding activate : " + type);
                sendEvent(context, e);
            } catch (Exception e) {
                // The exception is only logged, so callers never see the failure; getCause may be
                // null for an exception without a cause.
                Log.d(logTag, "Messaging_bot_activate could not be sent. Cause : " + e.getCause());
            }
        }

        public static void sendSessionStart(Context context, String type, String source, String sessionId) {
            if (!(context instanceof Application)) {
                context = context.getApplicationContext();
            }
            try {
                Event e = ServiceFactory.createEvent(context, "Messaging_bot_session");
                // type is always put, even when null or empty, while sessionId and Source are
                // added only when non-empty; the key is spelled Source with a capital S, as in
                // sendClick.
                e.put("type", type);
                if (sessionId != null && !sessionId.equals("")) {
                    e.put("sessionid", sessionId);
                }
                if (source != null && !source.equals("")) {
                    e.put("Source", source);
                }
                Log.d(logTag, "adding session start");
                sendEvent(context, e);
            } catch (Exception e) {
                Log.d(logTag, "Messaging_bot_session could not be sent. Cause : " + e.getCause());
            }
        }

        public static void sendSessionEnd(Context context, String type, String sessionId, long elapsed) {
            if (!(context instanceof Application)) {
                context = context.getApplicationContext();
            }
            try {
                Event e = ServiceFactory.createEvent(context, "Messaging_bot_session_end");
                // elapsed is always recorded under time_spend, including zero.
                e.put("time_spend", elapsed);
                if (sessionId != null && !sessionId.equals("")) {
                    e.put("sessionid", sessionId);
                }
                if (type != null && !type.equals("")) {
                    e.put("type", type);
                }
                Log.d(logTag, "adding session end");
                sendEvent(context, e);
            } catch (Exception e) {
                Log.d(logTag, "Messaging_bot_session_end could not be sent. Cause : " + e.getCause());
            }
        }

        public static void sendClick(Context context, String type, String source) {
            if (!(context instanceof Application)) {
                context = context.getApplicationContext();
            }
            try {
                Event e = ServiceFactory.createEvent(context, "Click");
                if (type != null && !type.equals("")) {
                    e.put("type", type);
                }
                if (source != null && !source.equals("")) {
                    e.put("Source", source);
                }
                Log.d(logTag, "adding click");
                sendEvent(context, e);
            } catch (Exception e) {
                Log.d(logTag, "Click could not be sent. Cause : " + e.getCause());
            }
        }

        public static void sendAppNextAdRequest(Context context, String type) {
            if (!(context instanceof Application)) {
                context = context.getApplicationContext();
            }
            try {
                Event e = ServiceFactory.createEvent(context, "Messaging_AppNext_Ad_Request");
                // type is put without a null or empty check, unlike the other senders.
                e.put("type", type);
                sendEvent(context, e);
            } catch (Exception ex) {
                // Logs the whole exception rather than only its cause, under a separate tag.
                Log.d("Morgan", "Could not send Events", ex);
            }
        }

        // common path for handing an analytics event to the service client
        private static void sendEvent(Context context, Event event) {
            // With no service client the event is dropped without any log line.
            EventHandler serviceClient = ServiceFactory.getServiceClient(context);
            if (serviceClient != null) {
                Log.d(logTag, "serviceClient not null");
                // The version code is a fixed string, separate from the versionName read from the
                // package below.
                event.put("packageVersionCode", "2.1.5");
                // The key for the package name is rebuilt at run time by decodeString from an
                // 11-character slice of the table starting at 0, with reversal, a sum key and no
                // rotation; intern returns the pooled copy of that string.
                event.put(decodeString(new byte[]{0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 1}, true,
                        new int[]{0, 11, 145, 0}).intern(), context.getPackageName());
                try {
                    String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    if (versionName != null) {
                        event.put("event_version", versionName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // the app's own package is always installed
                }
                // handle receives the event only after all shared fields are added, so any new
                // common field must be put before this line.
                serviceClient.handle(event);
            }
        }

        // rebuilds a string from a slice of the lookup table
        private static String decodeString(byte[] encodingPattern, boolean reverse, int[] encodingParams) {
            int startIndex = encodingParams[0];
            int lengthDecodedChars = encodingParams[1];
            int sumKey = encodingParams[2];
            int rotation = encodingParams[3];
            char[] decodedChars = new char[lengthDecodedChars];
            System.arraycopy(lookupTable, startIndex, decodedChars, 0, lengthDecodedChars);
            if (encodingPattern != null) {
                char[] mixedChars = new char[lengthDecodedChars];
                // Mixing is a running chain starting from zero: each output char is twice the
                // input plus the pattern bit, minus the previous output char. Every char therefore
                // depends on all the chars before it, and char arithmetic wraps modulo 65,536.
                char previousChar = '\0';
                for (int i = 0; i < lengthDecodedChars; i++) {
                    if (encodingPattern[i] == 1) {
                        mixedChars[i] = (char) (((decodedChars[i] << 1) + 1) - previousChar);
                    } else {
                        mixedChars[i] = (char) ((decodedChars[i] << 1) - previousChar);
                    }
                    previousChar = mixedChars[i];
                }
                decodedChars = mixedChars;
            }
            // Rotates left by rotation places; for example, rotation 2 turns abcde into cdeab, and
            // zero skips the step.
            if (rotation > 0) {
                char[] temp = new char[lengthDecodedChars];
                System.arraycopy(decodedChars, 0, temp, 0, lengthDecodedChars);
                System.arraycopy(temp, 0, decodedChars, lengthDecodedChars - rotation, rotation);
                System.arraycopy(temp, rotation, decodedChars, 0, lengthDecodedChars - rotation);
            }
            if (reverse) {
                char[] reversed = new char[lengthDecodedChars];
                for (int i = 0; i < lengthDecodedChars; i++) {
                    reversed[i] = decodedChars[lengthDecodedChars - i - 1];
                }
                decodedChars = reversed;
            }
            // Subtracts encodingParams[2], the same value as sumKey, from every char; a zero or
            // negative sum key skips this step.
            if (sumKey > 0) {
                for (int i = 0; i < lengthDecodedChars; i++) {
                    decodedChars[i] -= encodingParams[2];
                }
            }
            return new String(decodedChars);
        }

        /**
         * In this class it is called only from the static initializer; decodeString reads slices
         * of this table by index.
         */
        static void initLookupTable() {
            lookupTable = new char[]{
                    123, 250, 248, 232, 234, 247, 245, 247, 248, 243, 249
            };
        }
    }

    /**
     * Maps exact densityDpi constants to 0 (mdpi) through 4 (xxxhdpi). Any other density, such as
     * ldpi, tvdpi or an intermediate value like 420, falls back to 2, the xhdpi bucket.
     */
    public static int getDensityBucket(final Context context) {
        switch (context.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                return 0;
            case DisplayMetrics.DENSITY_HIGH:
                return 1;
            case DisplayMetrics.DENSITY_XHIGH:
                return 2;
            case DisplayMetrics.DENSITY_XXHIGH:
                return 3;
            case DisplayMetrics.DENSITY_XXXHIGH:
                return 4;
            default:
                return 2;
        }
    }

    /**
     * Location checks and toggles, plus typed accessors over one private preferences file named
     * shared_pref.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static class SettingsPrefs {
        private static final String logTag = SettingsPrefs.class.getSimpleName();

        protected SettingsPrefs() {
        }

        public static boolean isLocationEnabled(Context context) {
            int locationMode = 0;
            String locationProviders;

            // From KitKat the LOCATION_MODE setting answers directly. Earlier releases expose only
            // the list of allowed providers, and any non-empty list counts as enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                } catch (Settings.SettingNotFoundException e) {
                    Log.d(logTag, "Settings.SettingNotFoundException");
                    // A missing setting is treated as location off.
                    return false;
                }
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } else {
                locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                return !TextUtils.isEmpty(locationProviders);
            }
        }

        public static void turnOnLocation(Context context)
        {
            try
            {
                // Writing secure settings needs the WRITE_SECURE_SETTINGS permission. Without it
                // the exception is caught and only logged, so the call has no effect and the
                // caller is not told.
                Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
            } catch(Exception e){
                Log.d(logTag, "exception turnOnLocation");
            }
        }

        public static void turnOffLocation(Context context) {
            try {
                // Same permission rule as turnOnLocation: without it the write fails and only a
                // log line records it.
                Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            } catch (Exception e) {
                Log.i("Jordan", "No system permissions " + e.toString());
            }
        }

        public static void putIntPref(Context context, String key, int value) {
            // apply() writes to disk asynchronously but updates the in-memory map at once, so a
            // get that follows in the same process sees the value.
            context.getSharedPreferences("shared_pref", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
        }

        public static void putFloatPref(Context context, String key, float value) {
            context.getSharedPreferences("shared_pref", Context.MODE_PRIVATE).edit().putFloat(key, value).apply();
        }

        public static int getIntPref(Context context, String key) {
            // A missing key reads as 0, so an absent key cannot be told apart from a stored zero;
            // the same holds for 0f and the empty string in the getters below.
            return context.getSharedPreferences("shared_pref", Context.MODE_PRIVATE).getInt(key, 0);
        }

        public static float getFloatPref(Context context, String key) {
            return context.getSharedPreferences("shared_pref", Context.MODE_PRIVATE).getFloat(key, 0);
        }

        public static void putStringPref(Context context, String key, String value) {
            context.getSharedPreferences("shared_pref", Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }

        public static String getStringPref(Context context, String key) {
            return context.getSharedPreferences("shared_pref", Context.MODE_PRIVATE).getString(key, "");
        }
    }

    /**
     * Maps Calendar's day constants 1–7 (SUNDAY = 1) to English names; any other value yields
     * NONE.
     */
    protected static String getDayName(final int day) {
        switch (day) {
            case Calendar.SUNDAY:
                return "Sunday";
            case Calendar.MONDAY:
                return "Monday";
            case Calendar.TUESDAY:
                return "Tuesday";
            case Calendar.WEDNESDAY:
                return "Wednesday";
            case Calendar.THURSDAY:
                return "Thursday";
            case Calendar.FRIDAY:
                return "Friday";
            case Calendar.SATURDAY:
                return "Saturday";
        }
        return "NONE";
    }
}
