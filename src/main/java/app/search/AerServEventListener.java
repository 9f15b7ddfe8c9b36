package app.search;

import com.aerserv.sdk.AerServEvent;

import java.util.List;

/**
 * Receives the events of an AerServ banner, with their extra arguments.
 */
public interface AerServEventListener {
    void onEvent(AerServEvent aerServEvent, List<Object> args);
}
