/*
 * Base ad whose start and stop hooks do nothing, reporting unready, unloaded and without
 * placement.
 */
package app.search;

public abstract class BaseAd {

    public void onStart(){}
    public void onStop(){}

    public boolean isReady() {
        return false;
    }

    public String getPlacementId() {
        return null;
    }

    public boolean isLoaded() {
        return false;
    }
}
