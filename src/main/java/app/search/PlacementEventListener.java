/*
 * Listener for placement progress: readiness, the placement itself, a failure with its message,
 * and lifecycle events.
 */
package app.search;

import com.aerserv.sdk.model.Placement;

public interface PlacementEventListener {

    public void onReady();

    public void onPlacement(Placement placement);

    public void onFailure(String error);

    public void onEvent(LifecycleCallback callback);

}
