// Stand-in for Google Mobile Ads (play-services-ads 11-19): com.google.android.gms.ads.VideoController. The stand-in
// ads have no video, so the callbacks are kept and never called.
package com.google.android.gms.ads;

public final class VideoController {

    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
