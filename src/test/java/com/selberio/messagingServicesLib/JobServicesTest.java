package com.selberio.messagingServicesLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.os.PersistableBundle;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;

import app.search.ClientRecord;
import app.search.MessagingHelper;

@RunWith(RobolectricTestRunner.class)
public class JobServicesTest {

    private static JobInfo pending(Class<?> service) {
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getService().getClassName().equals(service.getName())) {
                return job;
            }
        }
        return null;
    }

    /** The parameters the system hands a job: its id and extras. */
    private static JobParameters params(JobInfo job) throws Exception {
        Constructor<?> constructor = null;
        for (Constructor<?> candidate : JobParameters.class.getConstructors()) {
            if (Arrays.asList(candidate.getParameterTypes()).contains(PersistableBundle.class)) {
                constructor = candidate;
            }
        }
        Object[] args = new Object[constructor.getParameterCount()];
        Class<?>[] types = constructor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            args[i] = types[i] == PersistableBundle.class ? job.getExtras() : types[i] == int.class ? (Object) job.getId()
                    : types[i] == boolean.class ? (Object) false : null;
        }
        return (JobParameters) constructor.newInstance(args);
    }

    @Test
    public void theMessagingProductSchedulesTheDailyAdEventUploadWhichStopsAtAdCache2() throws Exception {
        ReflectionHelpers.setStaticField(SupportLibrary.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        SupportLibrary.getInstance(app, "imei-7", false, "indus:messaging", SupportLibrary.DataSource.PROD);

        JobInfo upload = pending(JobServices.AdEventSubmissionJobService.class);
        assertEquals("imei-7", upload.getExtras().getString("ImeiValue"));
        assertEquals(24 * 60 * 60 * 1000L, upload.getIntervalMillis());
        JobService service = Robolectric.buildService(JobServices.AdEventSubmissionJobService.class).create().get();
        // The upload asks AdCache2 to submit its reports; its hidden strings stop it at class load.
        JobParameters params = params(upload);
        assertThrows(LinkageError.class, () -> service.onStartJob(params));
    }

    @Test
    public void aReminderDayIsScheduledBesideTheAdEventUploadAndItsRunStopsAtAdCache2() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessagingHelper.scheduleAdEventSubmission(app, "imei-8");
        // The server lists days in lower case; every day of the week at 18:00.
        String days = "[\"monday\",\"tuesday\",\"wednesday\",\"thursday\",\"friday\",\"saturday\",\"sunday\"]";
        ClientRecord reminder = new Gson().fromJson("{\"path\":\"slot-9\",\"keywords\":" + days
                + ",\"indices\":[18,18,18,18,18,18,18]}", ClientRecord.class);
        MessagingHelper.NotificationScheduler.scheduleNotifications(app, Collections.singletonList(reminder));

        JobInfo reminders = pending(JobServices.NotificationSchedulerService.class);
        String day = reminders.getExtras().getString("notificationDay");
        assertTrue(day, Arrays.asList(LocalDate.now().getDayOfWeek().name(), LocalDate.now().plusDays(1).getDayOfWeek().name()).contains(day));
        assertEquals("slot-9", reminders.getExtras().getString("parentSlotId"));
        assertEquals("imei-8", pending(JobServices.AdEventSubmissionJobService.class).getExtras().getString("ImeiValue"));

        JobService service = Robolectric.buildService(JobServices.NotificationSchedulerService.class).create().get();
        // The run asks AdCache2 for the pending reminder cards; its hidden strings stop it at class load.
        JobParameters params = params(reminders);
        assertThrows(LinkageError.class, () -> service.onStartJob(params));
    }
}
