package app.search;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.model.ad.VASTProviderAd;

/**
 * Plays the media file of a VAST ad and reports its progress, every 250 ms, with the ad's skip
 * offset.
 */
public class AdVideoView extends FrameLayout {
    private static final String TAG = AdVideoView.class.getSimpleName();
    private static final long PROGRESS_INTERVAL = 250L;
    private final AdVideoListener listener;
    private final VASTProviderAd ad;
    private final String adId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoView videoView;
    private MediaPlayer mediaPlayer;
    private boolean muted;
    private boolean prepared;
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (videoView != null && videoView.isPlaying()) {
                listener.onProgress(videoView.getCurrentPosition(), videoView.getDuration(), ad.getSkipOffset());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private AdVideoView(Activity activity, AdVideoListener listener, VASTProviderAd ad, String adId) {
        super(activity);
        this.listener = listener;
        this.ad = ad;
        this.adId = adId;
        this.muted = ad.isMuted();
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public static AdVideoView create(Activity activity, AdVideoListener listener, VASTProviderAd ad, String adId) {
        return new AdVideoView(activity, listener, ad, adId);
    }

    public void start() {
        videoView = new VideoView(getContext());
        videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                setVolume();
                if (!prepared) {
                    prepared = true;
                    listener.onEvent(AerServEvent.AD_LOADED);
                    listener.onEvent(AerServEvent.AD_IMPRESSION);
                    listener.onEvent(AerServEvent.VIDEO_START);
                    listener.onVideoReady(new LifecycleCallback() {
                        @Override
                        public void onPause() {
                            if (videoView != null) {
                                videoView.pause();
                            }
                        }

                        @Override
                        public void onResume() {
                            if (videoView != null) {
                                videoView.start();
                            }
                        }
                    });
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                listener.onEvent(AerServEvent.VIDEO_COMPLETED);
                listener.onEvent(AerServEvent.AD_COMPLETED);
                listener.onStop();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AdLogger.error(TAG, "Cannot play ad " + adId + ": " + what + "/" + extra);
                handler.removeCallbacks(progressTask);
                listener.onDismiss();
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(ad.getMediaFileUrl()));
        addView(videoView);
    }

    public void startPlayback() {
        videoView.start();
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    /**
     * The video ended or was skipped: the ad is dismissed and its activity closes.
     */
    public void AdStopped() {
        handler.removeCallbacks(progressTask);
        listener.onEvent(AerServEvent.AD_DISMISSED);
        listener.onClose();
    }

    public void skip() {
        handler.removeCallbacks(progressTask);
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    public void mute() {
        muted = true;
        setVolume();
    }

    public void unmute() {
        muted = false;
        setVolume();
    }

    private void setVolume() {
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void handleConfigurationChange(Configuration newConfig) {
        requestLayout();
    }

    public void destroy() {
        handler.removeCallbacks(progressTask);
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        mediaPlayer = null;
        removeAllViews();
    }
}
