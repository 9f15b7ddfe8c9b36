/*
 * Receives a URL with its error and timeout lists, and a separate completion call.
 */
package app.search;

import java.util.List;

public interface ResponseListener2 {

    public void onComplete();

    public void onResponse(String url, List<Asplc> errors, List<Integer> timeouts);

}
