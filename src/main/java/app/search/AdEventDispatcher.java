package app.search;

import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServTransactionInformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes the events of an ad to the handlers registered under its id.
 */
public final class AdEventDispatcher {
    private static final Map<String, List<AdEventHandler>> handlers = new HashMap<>();

    private AdEventDispatcher() {
    }

    public static void register(String adId, AdEventHandler handler) {
        synchronized (handlers) {
            List<AdEventHandler> list = handlers.get(adId);
            if (list == null) {
                list = new ArrayList<>();
                handlers.put(adId, list);
            }
            list.add(handler);
        }
    }

    public static void unregister(String adId, AdEventHandler handler) {
        synchronized (handlers) {
            List<AdEventHandler> list = handlers.get(adId);
            if (list != null) {
                list.remove(handler);
            }
        }
    }

    static void unregisterAll(String adId) {
        synchronized (handlers) {
            handlers.remove(adId);
        }
    }

    public static void fire(String adId, AerServEvent event) {
        dispatch(adId, event, Collections.emptyList());
    }

    public static void fireWithData(String adId, AerServEvent event, Object data) {
        dispatch(adId, event, Arrays.asList(data));
    }

    public static void fireWithTransaction(String adId, AerServEvent event, AerServTransactionInformation transaction) {
        fireWithData(adId, event, transaction);
    }

    private static void dispatch(String adId, AerServEvent event, List<Object> data) {
        AdLogger.debug(AdEventDispatcher.class.getSimpleName(), adId + ": " + event);
        List<AdEventHandler> list;
        synchronized (handlers) {
            list = handlers.containsKey(adId) ? new ArrayList<>(handlers.get(adId)) : Collections.<AdEventHandler>emptyList();
        }
        for (AdEventHandler handler : list) {
            handler.onEventReceived(event, data);
        }
    }
}
