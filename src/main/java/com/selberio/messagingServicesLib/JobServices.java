/*
 * Holds two JobService classes. NotificationSchedulerService reads a weekday and a time of day in
 * milliseconds from the job extras, then fetches pending cards asynchronously; its Handler
 * receives the card list and does all the work. The handler matches each card's parallel day and
 * hour lists against the job's day and time, reschedules all cards, sends one notification per
 * match and calls jobFinished once every send has reported back. AdEventSubmissionJobService asks
 * AdCache2 to submit stored events and finishes when the reply handler gets any message. Both
 * return true from onStartJob, keeping the job alive until jobFinished, and false from onStopJob,
 * so a stopped job is not rescheduled.
 */
package com.selberio.messagingServicesLib;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.search.AdCache2;
import app.search.ClientRecord;
import app.search.MessagingHelper;

public class JobServices {

    public static class NotificationSchedulerService extends JobService {

        public static final String TAG = NotificationSchedulerService.class.getSimpleName();
        /**
         * Static, so it is shared across runs. Each reply counts its sends in its own local counter.
         */
        private static int pendingNotifications = 0;
        @Override
        public boolean onStartJob(final JobParameters params) {
            Log.d(TAG, "onStartJob");
            PersistableBundle extras = params.getExtras();
            extras.getString("parentSlotId");
            // Milliseconds, compared against each card's hour for the matching day converted to
            // milliseconds.
            final int notificationTime = extras.getInt("notificationTime");
            final String notificationDay = extras.getString("notificationDay");
            final Context context = getApplicationContext();

            // Created on the job's thread with no explicit looper, so handleMessage runs on that
            // thread's looper once fetchPendingCards replies.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.d(TAG, "handleMessage on job finished");
                    List<ClientRecord> adcontents = new ArrayList<>();
                    // The reply's obj must be an ArrayList of ClientRecord; the cards are copied
                    // into a new list.
                    adcontents.addAll((ArrayList<ClientRecord>)msg.obj);
                    // A one-element array so the anonymous callbacks below can change the count.
                    // It rises together with notificationIndexes, so both end with the same size.
                    final int[] pendingCount = {0};
                    final List<Integer> notificationIndexes = new ArrayList<>();

                    if ((adcontents != null) && (adcontents.size() > 0)) {
                        Log.d(TAG, "adcontents not null");

                        for (ClientRecord clientRecord: adcontents) {

                            List<String> notificationDays = clientRecord.getKeywords();
                            List<Integer> notificationHours = clientRecord.getIndices();

                            if ((notificationDays != null) && (notificationDays.size() != 0)) {
                                Log.d(TAG, "notification day list not null");

                                for (int j = 0; j < notificationDays.size(); j++) {
                                    // Days and hours are parallel lists. The day in the extras is
                                    // upper case from API 26 on, so case is ignored.
                                    if (notificationDays.get(j).equalsIgnoreCase(notificationDay)) {
                                        Log.d(TAG, "notification day matched : " + notificationDay);

                                        if ((notificationHours != null) && (notificationHours.size() > j)) {
                                            // Hour to milliseconds. For example, hour 9 gives 9 *
                                            // 60 * 60 * 1000 = 32,400,000, which matches a job
                                            // scheduled with notificationTime 32400000.
                                            int currentNotificationTime = notificationHours.get(j) * 60 * 60 * 1000;
                                            Log.d(TAG, "notification time for the given day : " + currentNotificationTime);

                                            if (notificationTime == currentNotificationTime) {
                                                pendingCount[0]++;
                                                Log.d(TAG, "notification time matching with the one sent in jobservice : " +
                                                        (currentNotificationTime));
                                                // A card matching on several day and hour pairs is
                                                // added once per match, and the count is raised as
                                                // many times, so sends and callbacks stay balanced.
                                                notificationIndexes.add(adcontents.indexOf(clientRecord));
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // All cards are rescheduled on every run, whether or not they match now,
                        // before any notification is sent.
                        MessagingHelper.NotificationScheduler.scheduleNotifications(context, adcontents);

                        if (notificationIndexes.size() == 0) {
                            Log.d(TAG, "finishing job since no notifications to show right now");
                            jobFinished(params, false);
                        } else {
                            // Each send gets its own callback. The job finishes only when the last
                            // of them brings the count back to zero, so a send that never calls
                            // back leaves the job running.
                            for (int i = 0; i < notificationIndexes.size(); i++) {
                                Log.d(TAG, "sending notification");
                                MessagingHelper.NotificationScheduler.sendNotification(context, adcontents.get(notificationIndexes.get(i)),
                                        0, new JobCompletionCallback() {
                                            @Override
                                            public void onCompleted() {
                                                pendingCount[0]--;
                                                if (pendingCount[0] == 0) {
                                                    Log.d(TAG, "finishing job");
                                                    jobFinished(params, false);
                                                }
                                            }
                                        });
                            }
                        }
                    } else {
                        Log.d(TAG, "finishing job since no pending cards");
                        jobFinished(params, false);
                    }
                }
            };

            // Work continues in the handler, so true is returned to keep the job active until
            // jobFinished is called.
            SupportLibrary.fetchPendingCards(handler, getApplicationContext());
            return true;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            // False means a job stopped by the system is dropped rather than retried.
            return false;
        }

        /**
         * Called by a notification send when it is done, so the job can count down its pending
         * sends.
         */
        public interface JobCompletionCallback {
            void onCompleted();
        }
    }


    public static class AdEventSubmissionJobService extends JobService {

        static final String TAG = AdEventSubmissionJobService.class.getSimpleName();

        @Override
        public boolean onStartJob(final JobParameters params) {

            // Read with key "ImeiValue" and passed to AdCache2.getInstance.
            String imei = params.getExtras().getString("ImeiValue");

            // Bound to the main looper; any message, whatever its content, ends the job without a
            // retry.
            Handler replyHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Log.d(TAG, "handleMessage on job finished");
                    jobFinished(params, false);
                }
            };
            Log.d(TAG, "onStartJob");
            AdCache2.getInstance(getApplicationContext(), imei).submitEvent(replyHandler);
            return true;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            return false;
        }
    }

}
