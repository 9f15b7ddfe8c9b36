/*
 * Callbacks for a loaded VAST object and for completion.
 */
package app.search;

import com.aerserv.sdk.model.vast.VAST;

public interface VastListener {

    void onVastLoaded(VAST vast);

    void onFinished();
}
