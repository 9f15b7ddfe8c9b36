package app.search;

import com.aerserv.sdk.model.vast.MediaFile;

/**
 * What a VastPlayer reports: start, progress in seconds and percent, errors, the end (timed out or
 * played through) and clicks.
 */
public interface VastPlayerListener {
    void onStarted();

    void onProgress(int seconds, int progress);

    void onError(String message);

    void onFinished(boolean timedOut);

    void onClicked();

    void onMediaFile(MediaFile mediaFile);

    void onAdReady(LifecycleCallback playerCallback);
}
