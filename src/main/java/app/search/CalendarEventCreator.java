/*
 * Turns a JSON event description into a calendar insert intent and starts the system calendar
 * editor with it. addEvent passes the stored context and JSON to insertEvent, which checks the API
 * level and required keys, maps JSON keys onto intent extras and converts times through parseTime
 * with the shared dateFormat. Any failure surfaces as one RuntimeException wrapping the cause.
 */
package app.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class CalendarEventCreator {

    private Context context;
    private String eventJson;
    /**
     * Shared by every parseTime call; the Z pattern expects an offset without a colon, such as
     * -0800.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");

    public CalendarEventCreator(Context context, String eventJson)
    {
        this.context = context;
        this.eventJson = eventJson;
    }

    public void addEvent()
    {
        CalendarEventCreator.insertEvent(context, eventJson);
    }

    private static void insertEvent(Context context, String eventJson)
    {
        Exception ex = null;
        try {
            // CalendarContract arrived in API 14, so older devices fail here and the error is
            // wrapped below.
            if(Build.VERSION.SDK_INT < 14) {
                throw new IllegalStateException("Calendar events are not supported on API "+Build.VERSION.SDK_INT);
            }

            JSONObject event = new JSONObject(eventJson);

            // Verify description and start time and throw exception if either is missing
            if(!event.has("description")) {
                // These IllegalArgumentExceptions are caught by the outer catch and rethrown
                // wrapped, so callers only see a RuntimeException.
                throw new IllegalArgumentException("Calendar event creation requires a description");
            }
            if(!event.has("start")) {
                throw new IllegalArgumentException("Calendar event creation requires a start time");
            }

            // Create intent
            Intent intent = new Intent(Intent.ACTION_INSERT).
                    setData(Events.CONTENT_URI);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Start time
            try {
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, parseTime(event, "start"));
            }
            catch(ParseException ex2) {
                throw new IllegalArgumentException("Start time must be formatted to ISO 8601 like 2014-10-20T19:45-08:00");
            }

            // Description
            intent.putExtra(Events.TITLE, event.getString("description"));

            // End time, if provided
            try {
                // A missing or unparseable end key throws here and is swallowed, so the event is
                // inserted with no end time.
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, parseTime(event, "end"));
            }
            catch(Exception ex2) {
                // This error doesn't need to be thrown.
            }

            // Location, if provided
            if(event.has("location")) {
                String location = event.getString("location");
                // Empty values and the literal text "null" are skipped, so no blank location is
                // prefilled.
                if(location.length() > 0 && !location.equals("null")) {
                    intent.putExtra(Events.EVENT_LOCATION, location);
                }
            }

            // Summary, if provided
            if(event.has("summary")) {
                String summary = event.getString("summary");
                if(summary.length() > 0 && !summary.equals("null")) {
                    // The JSON summary becomes the event description, while the JSON description
                    // above became the title.
                    intent.putExtra(Events.DESCRIPTION, summary);
                }
            }

            // Transparency, if provided
            if(event.has("transparency")) {
                String transparency = event.getString("transparency");
                // Case-insensitive: "Transparent" marks the event free, and any other value, such
                // as "opaque", marks it busy.
                intent.putExtra(Events.AVAILABILITY, transparency.toLowerCase().equals("transparent") ? Events.AVAILABILITY_FREE :
                    Events.AVAILABILITY_BUSY);
            }

            context.startActivity(intent);
            return;
        }
        catch(Exception ex2) {
            ex = ex2;
        }
        // Reached only from the catch, since the success path returns first.
        throw new RuntimeException("Exception while trying to create calendar event", ex);
    }

    private static long parseTime(JSONObject jTime, String key) throws Exception
    {
        // A missing key makes getString throw JSONException.
        String time = jTime.getString(key);

        // The date format can't parse an ISO 8601 offset with a colon separating the hours from the minutes
        // So remove the colon
        time = time.replaceFirst("([-+]\\d\\d):", "$1");

        // Example: "2014-10-20T19:45-08:00" becomes "2014-10-20T19:45-0800", since the -10 and -20
        // in the date aren't followed by a colon; that parses to 2014-10-21T03:45 UTC and its
        // epoch milliseconds are returned.
        Calendar calTime = Calendar.getInstance();
        calTime.setTime(dateFormat.parse(time));

        return calTime.getTimeInMillis();
    }
}
