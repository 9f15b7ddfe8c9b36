package app.search;

import com.aerserv.sdk.AerServEvent;

/**
 * What an AdVideoView reports to the activity that shows it.
 */
public interface AdVideoListener {
    void onClose();

    void onStop();

    void onDismiss();

    void onProgress(int position, int duration, Integer skipInterval);

    void onEvent(AerServEvent event);

    void onVideoReady(LifecycleCallback playerCallback);
}
