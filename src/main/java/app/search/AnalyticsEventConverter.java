/*
 * Turns a service-library Event into an Amazon Mobile Analytics AnalyticsEvent, or enriches the
 * Event itself, and in both cases passes the result through a DefaultEvent built once per
 * converter. The constructor must run first, because it creates the collector and lets it fill
 * that DefaultEvent, whose data writeToAnalyticEvent later merges in. Attribute and property names
 * come from getKeyString, and buildEventKey composes a key from the event's epoch time, its
 * system-service flag and one property that it removes. The static cursor counters are advanced by
 * nearly every method and are shared by all instances.
 */
package app.search;

import android.content.Context;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.zenreren.defaultanalytics.core.system.DefaultEvent;
import com.zenreren.servicelib.Event;

import java.util.Iterator;
import java.util.Map;

/**
 * Converts service framework events into analytics events and enriches them with default event data.
 */

public class AnalyticsEventConverter {
    private Context context;
    private DefaultEvent defaultEvent;
    /**
     * Static, so each new converter replaces the collector for every instance.
     */
    private static DeviceInfoCollector registry;

    // Counters driving the parity checks; some parities deliberately throw.
    private static int cursor = 0;
    private static int cursorNext = 1;
    public AnalyticsEventConverter(Context context) {
        this.context = context;
        registry = new DeviceInfoCollector(this.context);
        defaultEvent = new DefaultEvent(this.context);
        // The collector must exist before it can populate the DefaultEvent, which is why these
        // lines run in this order.
        registry.populateEvent(defaultEvent);
    }

    public AnalyticsEvent createAnalyticsEvent(EventClient eventClient, Event event) {
        AnalyticsEvent analyticsEvent = eventClient.createEvent(event.getEventName());
        // buildEventKey runs here, before the property loop, so the property it removes is not
        // copied again as an attribute.
        analyticsEvent.addAttribute(getKeyString(12, '\uc053', 37).intern(), buildEventKey(event));
        analyticsEvent.addAttribute(getKeyString(7, '\0', 49).intern(), event.getEventid());
        analyticsEvent.addAttribute(getKeyString(11, '\u3ac2', 56).intern(), event.getEventSource());


        // The raw Iterator copies every remaining property as an attribute, and the loop returns
        // only once the iterator is exhausted.
        Iterator iterator = event.getProperties().entrySet().iterator();
        cursorNext = cursor + 107;
        cursorNext %= 128;
        while (true) {
            if (iterator.hasNext()) {
                cursorNext = cursor + 3;
                cursorNext %= 128;
                Map.Entry entry = (Map.Entry) iterator.next();
                // Keys and values are cast to String, so a property with any other type throws
                // ClassCastException.
                analyticsEvent.addAttribute((String) entry.getKey(), (String) entry.getValue());
                if (cursorNext % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                cursor = cursorNext + 93;
                cursor %= 128;
            } else {
                // The short-circuited-client value is handed on unchanged as the str argument.
                AnalyticsEvent result = toAnalyticsEvent(defaultEvent, analyticsEvent, event.getIsUsingShortCircuitedClient());
                cursorNext = cursor + 23;
                cursorNext %= 128;
                if (cursorNext % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                return result;
            }
        }
    }

    /**
     * Adds the event key to the event's properties and writes the default event data into it.
     * @param event the event to enrich
     */
    public Event enrichEvent(Event event){
        // Both branches store buildEventKey's result, differing only in the name chosen by
        // cursorNext parity, so the removed property is replaced by the composed key.
        cursorNext = cursor + 85;
        cursorNext %= 128;
        if (cursorNext % 2 == 0){
            event.getProperties().put(getKeyString(18, '\uc053', 23).intern(), buildEventKey(event));
        }else {
            event.getProperties().put(getKeyString(12, '\uc053', 37).intern(), buildEventKey(event));
        }

        // Each entry is put back under its own key, so the map's contents stay as they were.
        for (Map.Entry entry : event.getProperties().entrySet()) {
            cursorNext = cursor + 49;
            cursorNext %= 128;
            ((Map) event.getProperties()).put(entry.getKey(), entry.getValue());
            if (cursorNext % 2 == 0) {
                int i = 82 / 0;
            }
        }

        return writeEvent(defaultEvent, event, event.getIsUsingShortCircuitedClient());
    }

    private AnalyticsEvent toAnalyticsEvent(DefaultEvent defaultEvent, AnalyticsEvent analyticsEvent, String str) {
        cursor = cursorNext + 73;
        cursor %= 128;
        // The merge itself is done by DefaultEvent, and this method only returns its result.
        AnalyticsEvent analyticsEventWriteToAnalyticEvent = defaultEvent.writeToAnalyticEvent(analyticsEvent, str);
        cursorNext = cursor + 63;
        cursorNext %= 128;
        if (cursorNext % 2 != 0) {
            return analyticsEventWriteToAnalyticEvent;
        }
        int length = ((Object[]) null).length;
        return analyticsEventWriteToAnalyticEvent;
    }

    private Event writeEvent(DefaultEvent defaultEvent, Event event, String str) {
        cursorNext = cursor + 63;
        cursorNext %= 128;
        Event eventWriteToAnalyticEvent = defaultEvent.writeToAnalyticEvent(event, str);
        cursor = cursorNext + 59;
        cursor %= 128;

        return eventWriteToAnalyticEvent;
    }

    private String buildEventKey(Event event) {
        // For epoch time 1000 and system flag true, the key reads "1000", separator, "true",
        // separator, then the property value.
        StringBuilder sb = new StringBuilder(Long.toString(event.getEventEpocheTime()));
        sb.append(getKeyString(1, '\u93fe', 0).intern());
        sb.append(event.getIsSystemService());
        try {
            String separator = getKeyString(1, '\u93fe', 0).intern();
            // A missing property gives null, which StringBuilder appends as "null". A non-String
            // value throws, is logged, and leaves both the key without its third part and the
            // property unremoved.
            String value = (String) event.getProperties().get(getKeyString(18, '\u4063', 1).intern());
            sb.append(separator).append(value);
            event.getProperties().remove(getKeyString(18, '\u4063', 1).intern());
        } catch (Exception e) {
            LogUtil.logError(getTag(), getKeyString(18, '\ude8f', 19).intern() + e.getMessage());
        }
        cursor = cursorNext + 77;
        cursor %= 128;
        if (cursor % 2 != 0) {
            int i = 21 / 0;
        }

        return sb.toString();
    }

    private String getTag() {
        cursor = cursorNext + 115;
        cursor %= 128;
        // The tag is always the class's simple name, "AnalyticsEventConverter".
        String simpleName = AnalyticsEventConverter.class.getSimpleName();

        cursor = cursorNext + 65;
        cursor %= 128;
        if (cursor % 2 == 0) {
            return simpleName;
        }
        int i = 67 / 0;
        return simpleName;
    }

    // Decodes an obfuscated string constant from cursorValues.
    private static String getKeyString(int length, char c, int offset) {
        cursorNext = cursor + 23;
        cursorNext %= 128;

        char[] chars = new char[length];
        // When cursorNext is even, decoding starts at index 1, so chars[0] keeps its default value
        // of zero.
        int i = cursorNext % 2 == 0 ? 1 : 0;

        while (true) {
            if (i < length) {
                cursor = cursorNext + 79;
                cursor %= 128;
                // Each char is the table entry at offset+i, XORed with i times keySeed and with c,
                // then truncated to 16 bits.
                chars[i] = (char) (cursorValues[offset + i] ^ i * keySeed ^ c);
                i++;
            } else {
                return new String(chars);
            }
        }
    }

    private static char[] cursorValues = {};
    private static long keySeed = 4130725530436364227L;
}
