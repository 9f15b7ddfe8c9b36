package app.search;

import java.lang.ref.WeakReference;

/**
 * A web view ad whose tracking PageFinishedClient starts once its first page has loaded.
 */
abstract class AdWebHost {
    boolean loaded;
    WebAdTracker webAdTracker;
    WeakReference<?> viewRef;
    String placementId;
    StateListener trackerListener;
    String sessionId;

    abstract void startTracking();
}
