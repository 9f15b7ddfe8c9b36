package analytics;

import android.content.Context;

import com.zenreren.serviceclient.ServiceFactory;
import com.zenreren.servicelib.Event;

/**
 * Clicks inside a minus-one card: the score table and a match.
 */
public final class CardAnalytics {

    private CardAnalytics() {
    }

    public static void logTableClick(Context context, String card) {
        logClick(context, card, "table");
    }

    public static void logMatchClick(Context context, String card) {
        logClick(context, card, "match");
    }

    private static void logClick(Context context, String card, String target) {
        Event event = ServiceFactory.createEvent(context, "minusone_card_click");
        event.put("card", card);
        event.put("target", target);
        ServiceFactory.getServiceClient(context).handle(event);
    }
}
