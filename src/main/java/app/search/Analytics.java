/*
 * Sends analytics events through the ServiceFactory service client, and each event is stamped with
 * the same event_version value. A single static ImpressionTracker is created lazily by getInstance
 * and holds per-news counters. countImpression, countClick and addEngageTime update those counters
 * only while the tracker exists. endSession reports the counters through flush and drops the
 * tracker, so the next getInstance starts with a new session id and empty counters. logImpression
 * throttles one global impression event using a timestamp kept in Persistence. The other static
 * log methods each build one event from their arguments and hand it off at once, keeping no state.
 */
package app.search;

import android.annotation.SuppressLint;
import android.content.Context;

import com.selberio.plusi.content_provider.database.News;
import com.selberio.plusi.utils.Persistence;
import com.zenreren.serviceclient.ServiceFactory;
import com.zenreren.servicelib.Event;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Analytics {


    /**
     * Holds one session: a random session id that goes on item click, view and action events, and
     * the per-news counters that flush turns into events.
     */
    public static class ImpressionTracker {

        private String sessionId = UUID.randomUUID().toString();
        /**
         * Keyed by the News object. getCounters creates each key's CounterState on first use, and
         * it lives until the tracker itself is dropped.
         */
        private Map<News, CounterState> counters = new HashMap<>();
        /**
         * The context passed to getInstance, kept for the whole life of the tracker, which the
         * static field stretches until endSession.
         */
        private Context context;

        ImpressionTracker(Context context) {
            this.context = context;
        }

        /**
         * Every tracker event is built here, so each carries the same event_version value as the
         * outer createEvent and logException.
         */
        private Event createEvent(String name) {
            Event event = ServiceFactory.createEvent(context, name);
            event.put("event_version", "6.02.10_GP");
            return event;
        }

        /**
         * Log impression event
         */
        public void logImpression() {
            // The default of 0 lets the very first call pass the check, because the elapsed time
            // then equals the current epoch millis. Four hours is 14,400,000 ms. If the stored
            // time is ahead of the clock, the difference is negative, and impressions stay skipped
            // until the clock is four hours past it.
            final long shortCircuit = Persistence.get(context, Persistence.LAST_LOGGED_IMPRESSION, 0L);
            // skip if an impression was logged within the last four hours
            if (System.currentTimeMillis() - shortCircuit < 1000 * 60 * 60 * 4) {
                return;
            }

            final Event send = createEvent("wowImpression");
            ServiceFactory.getServiceClient(context).handle(send);
            // The timestamp is saved only after handle returns, so if building or handing off the
            // event throws, the throttle stays unchanged.
            Persistence.save(context, Persistence.LAST_LOGGED_IMPRESSION, System.currentTimeMillis());
        }

        /**
         * Log click  event
         */
        public void logItemClick(News news, int index) {
            // Click events are sent at once rather than counted. The index is whatever position
            // the caller gives. This is the only tracker method that gets the client from the
            // application context.
            final Event send = createEvent("wowItemClick");
            send.put("SESSION_ID", this.sessionId);
            send.put("category", news.getCategory());
            send.put("id", news.getNewsId());
            send.put("index", index);
            ServiceFactory.getServiceClient(context.getApplicationContext()).handle(send);

        }

        /**
         * Emits up to three events per news item: one wowItemViewed with the view count and total
         * engaged time, then one wowActions each for read_more and share. A count of zero emits
         * nothing. Counters are not reset here; endSession drops the whole tracker after calling
         * this.
         */
        void flush() {

            for (Map.Entry<News, CounterState> entry : counters.entrySet()) {

                if (entry.getValue().viewCount > 0) {
                    //log view event
                    final Event send = createEvent("wowItemViewed");
                    send.put("SESSION_ID", sessionId);
                    send.put("id", entry.getKey().getNewsId());
                    send.put("category", entry.getKey().getCategory());
                    // viewCount and timeTaken both come from addEngageTime, which raises them
                    // together. For example, calls of 3000 and 5000 ms give Number 2 and
                    // time_taken 8000.
                    send.put("Number", entry.getValue().viewCount);
                    send.put("time_taken", entry.getValue().timeTaken);
                    ServiceFactory.getServiceClient(context).handle(send);
                }

                if (entry.getValue().readMoreCount > 0) {

                    //log read more action event
                    final Event send = createEvent("wowActions");
                    send.put("SESSION_ID", sessionId);
                    send.put("id", entry.getKey().getNewsId());
                    send.put("category", entry.getKey().getCategory());
                    send.put("Number", entry.getValue().readMoreCount);
                    send.put("Type", "read_more");
                    ServiceFactory.getServiceClient(context).handle(send);
                }

                if (entry.getValue().shareCount > 0) {

                    //log share action event

                    final Event send = createEvent("wowActions");
                    send.put("SESSION_ID", sessionId);
                    send.put("id", entry.getKey().getNewsId());
                    send.put("category", entry.getKey().getCategory());
                    send.put("Number", entry.getValue().shareCount);
                    send.put("Type", "share");
                    ServiceFactory.getServiceClient(context).handle(send);

                }
            }
        }

        /**
         * Returns the live CounterState, so callers change counts by mutating it. A news item seen
         * for the first time gets a zeroed state, stored before it is returned.
         */
        CounterState getCounters(News news) {
            if (!counters.containsKey(news)) {
                counters.put(news, new CounterState());
            }
            return counters.get(news);
        }
    }

    /**
     * If AppContext has no context, the exception is dropped without a trace. The message may be
     * null. The stack trace is sent as one string holding every frame, joined by Arrays.toString.
     */
    public static void logException(Exception exception) {
        if (AppContext.getContext() != null) {
            final Event send = ServiceFactory.createEvent(AppContext.getContext(), "exception");

            send.put("event_version", "6.02.10_GP");
            send.put("summary", exception.getMessage());
            send.put("stacktrace", Arrays.toString(exception.getStackTrace()));
            ServiceFactory.getServiceClient(AppContext.getContext()).handle(send);
        }
    }

    /**
     * Flushes pending counts, then clears the tracker. With no tracker it only leaves the field
     * null.
     */
    public static void endSession() {
        if (tracker != null) {
            tracker.flush();
        }
        tracker = null;
    }

    /**
     * Adds one to the item's readMoreCount, which flush reports as a wowActions event of Type
     * read_more. Does nothing when no tracker is active.
     */
    public static void countImpression(News news) {
        if (tracker != null) {
            tracker.getCounters(news).readMoreCount++;
        }
    }

    /**
     * Adds one to shareCount, which flush reports as Type share. Like the other counters, the
     * count is lost if no tracker exists at call time.
     */
    public static void countClick(News news) {
        if (tracker != null) {
            tracker.getCounters(news).shareCount++;
        }
    }

    /**
     * Each call counts one view and adds its duration, so flush can report both how many views
     * there were and their summed time.
     */
    public static void addEngageTime(News news, long millis) {
        if (tracker != null) {
            CounterState state = tracker.getCounters(news);
            state.timeTaken += millis;
            state.viewCount++;
        }
    }

    /**
     * Creates the shared tracker lazily. Later calls return the same tracker and ignore their
     * context until endSession clears it.
     */
    public static ImpressionTracker getInstance(Context context) {
        if (tracker == null) {
            tracker = new Analytics.ImpressionTracker(context);
        }
        return tracker;
    }

    /**
     * This static reference keeps the tracker's Context alive from getInstance until endSession.
     * The annotation only silences the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    private static ImpressionTracker tracker;

    /****** EVENT LOGGING HELPERS ********/

    private static Event createEvent(Context context, String name){
        Event event = ServiceFactory.createEvent(context,name);
        event.put("event_version", "6.02.10_GP");
        return event;
    }

    public static void logQlRequest(Context context){
        final Event send = createEvent(context,"minusone_ql_api_request");
        // TIMESTAMP is the device clock in epoch millis at the moment the request is logged.
        send.put("TIMESTAMP",System.currentTimeMillis());
        ServiceFactory.getServiceClient(context).handle(send);


    }

    public static void logOffersRequest(Context context){
        final Event send = createEvent(context,"minusone_offers_api_request");
        send.put("TIMESTAMP",System.currentTimeMillis());
        ServiceFactory.getServiceClient(context).handle(send);


    }


    /**
     * A generic YouJuEvent whose Type field is the caller's string; the other YouJu helpers fix
     * Type to click or impression_new.
     */
    public static void logYouJuType(Context context,String youJuType){
        final Event send = createEvent(context,"YouJuEvent");
        send.put("Type",youJuType);
        ServiceFactory.getServiceClient(context).handle(send);


    }
    /**
     * index is optional: a null index leaves the field out rather than sending a default value.
     */
    public static void logNewsClick(Context context,String category,Integer index,String id){
        final Event send = createEvent(context,"YouJuEvent");
        send.put("Type","click");
        if (index != null) {
            send.put("index", index.intValue());
        }
        send.put("category", category);
        send.put("id", id);
        ServiceFactory.getServiceClient(context).handle(send);


    }

    /**
     * Builds the same click event as logNewsClick, field for field.
     */
    public static void logNewsTap(Context context,String category,Integer index,String id){
        final Event send = createEvent(context,"YouJuEvent");
        send.put("Type","click");
        if (index != null) {
            send.put("index", index.intValue());
        }
        send.put("category", category);
        send.put("id", id);
        ServiceFactory.getServiceClient(context).handle(send);


    }

        public static void logDhMau(Context context) {
        final Event send = createEvent(context, "minusone_dh_mau");
        ServiceFactory.getServiceClient(context).handle(send);

    }

    public static void logDhClick(Context context) {
        final Event send = createEvent(context,"minusone_dh_click");
        ServiceFactory.getServiceClient(context).handle(send);

    }
   /**
    * millis is sent unchanged as time_taken, with no unit conversion.
    */
   public static void logDhTime(Context context,long millis){
       final Event send = createEvent(context,"minusone_dh_time");
       send.put("time_taken",millis);
       ServiceFactory.getServiceClient(context).handle(send);

    }
    /**
     * A click event that also records in source where the click came from; unlike logNewsClick it
     * carries no index.
     */
    public static void logYouJuClickSource(Context context,String id,String category,String source){
        final Event send = createEvent(context,"YouJuEvent");
        send.put("Type","click");
        send.put("id",id);
        send.put("category",category);
        send.put("source",source);
        ServiceFactory.getServiceClient(context).handle(send);



    }
    public static void logCustomizeOrder(Context context,String recommendedResult) {
        final Event send = createEvent(context,"minusone_customize_order");
        send.put("recommendedResult",recommendedResult);
        ServiceFactory.getServiceClient(context).handle(send);
    }

    public static void logAudioCardLang(Context context,String selectedLang) {
        final Event send = createEvent(context, "minusone_audiocard_lang");
        send.put("language_selected",selectedLang);
        ServiceFactory.getServiceClient(context).handle(send);
    }

    public static void logHoroscopeCardLang(Context context,String selectedLang) {
        final Event send = createEvent(context,"minusone_horoscopecard_lang");
        send.put("language_selected",selectedLang);
        ServiceFactory.getServiceClient(context).handle(send);

    }

    public static void logHoroscopeDefaultSign(Context context, String sunSign) {
        final Event send = createEvent(context, "minusone_horoscopecard_default_sign");
        send.put("sunsign_selected",sunSign);
        ServiceFactory.getServiceClient(context).handle(send);

    }

    /**
     * The passed value is stored under id, while category always holds the fixed read-more label.
     */
    public static void logHoroscopeReadMore(Context context,String category) {
        final Event send = createEvent(context, "YouJuEvent");
        send.put("Type","click");
        send.put("category", "hororscope_read_more_clicked");
        send.put("id", category);
        ServiceFactory.getServiceClient(context).handle(send);

    }

    /**
     * Sends no event of its own: it asks AudioAnalyticsDbHelper to send its stored events, then
     * records the current time under last_shared_ts.
     */
    public static void logShared(Context context){
        AudioAnalyticsDbHelper.getInstance(context).sendStoredEvents(context);
        PreferenceStore.getInstance(context).setLong("last_shared_ts",System.currentTimeMillis());
    }

    /**
     * timeTaken is a String here and may be null, which is what the four-argument overload passes.
     */
    public static void logPodcastTime(Context context,String id,String category,String source,String timeTaken){
        android.util.Log.d("AudioEvents","sending event for Id : "+id);
        final Event send = createEvent(context,"minusone_podcast_time");
        send.put("id", id);
        send.put("source", source);
        send.put("category", category);
        send.put("time_taken", timeTaken);
        ServiceFactory.getServiceClient(context).handle(send);
    }
    /**
     * Overload for callers that have no duration; it delegates with timeTaken set to null.
     */
    public static void logPodcastTime(Context context,String id,String category,String source){
        logPodcastTime(context, id, category, source, null);
    }
    public static void logEngageTime(Context context,String timeTaken){
        final Event send = createEvent(context, "minusone_engage_time");
        send.put("time_taken", timeTaken);
        ServiceFactory.getServiceClient(context).handle(send);

    }
    public static void logViewMore(Context context,String category) {
        final Event send = createEvent(context, "minusone_view_more");
        send.put("category", category);
        android.util.Log.d("ViewMoreDebug","view more context : "+context);
        ServiceFactory.getServiceClient(context).handle(send);

    }

    public static void logYouJuClickCategory(Context context, String category) {
        final Event send =createEvent(context, "YouJuEvent");
        send.put("Type","click");
        send.put("category", category);
        ServiceFactory.getServiceClient(context).handle(send);

    }

    /**
     * Marks the event as an impression through Type impression_new, where the other YouJu helpers
     * send click.
     */
    public static void logYouJuImpression(Context context, String category) {
        final Event send = createEvent(context,"YouJuEvent");
        send.put("Type","impression_new");
        send.put("category", category);
        ServiceFactory.getServiceClient(context).handle(send);

    }
}
