package app.search;

import com.aerserv.sdk.AerServEvent;

import java.util.List;

/**
 * Receives AerServ SDK events together with their extra arguments.
 */
public interface AdEventListener {
    void onEvent(AerServEvent aerServEvent, List<Object> args);
}
