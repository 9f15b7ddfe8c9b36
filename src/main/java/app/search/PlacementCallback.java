/*
 * Reports either a placement or an error message string to the caller.
 */
package app.search;

import com.aerserv.sdk.model.Placement;

public interface PlacementCallback {

    public void onPlacement(Placement placement);
    public void onError(String error);
	
}
