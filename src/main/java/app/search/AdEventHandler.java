package app.search;

import com.aerserv.sdk.AerServEvent;

import java.util.List;

/**
 * Registered with AdEventDispatcher under an ad id; told each event fired for that id.
 */
public interface AdEventHandler {
    void onEvent(AerServEvent event, List<Object> data);

    void onEventReceived(AerServEvent event, List<Object> data);
}
