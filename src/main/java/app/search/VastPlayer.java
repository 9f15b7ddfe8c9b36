package app.search;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.aerserv.sdk.model.ad.VASTProviderAd;

/**
 * Plays a VAST ad's media file to its end, reporting progress every second. A tap on the video
 * counts as a click.
 */
public class VastPlayer {
    private final VASTProviderAd ad;
    private final VastPlayerListener listener;
    private final String adId;
    private final boolean muted;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout view;
    private VideoView videoView;
    private boolean started;
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (videoView != null && videoView.isPlaying() && videoView.getDuration() > 0) {
                int position = videoView.getCurrentPosition();
                listener.onProgress(position / 1000, position * 100 / videoView.getDuration());
            }
            handler.postDelayed(this, 1000L);
        }
    };

    public VastPlayer(Activity activity, VASTProviderAd ad, VastPlayerListener listener, String adId, boolean muted) {
        this.ad = ad;
        this.listener = listener;
        this.adId = adId;
        this.muted = muted || ad.isMuted();
        view = new FrameLayout(activity);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView = new VideoView(activity);
        videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        view.addView(videoView);
    }

    public View getView() {
        return view;
    }

    public void play() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (muted) {
                    mp.setVolume(0f, 0f);
                }
                if (!started) {
                    started = true;
                    listener.onAdReady(new LifecycleCallback() {
                        @Override
                        public void onPause() {
                            pause();
                        }

                        @Override
                        public void onResume() {
                            resume();
                        }
                    });
                    listener.onStarted();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                listener.onFinished(false);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(progressTask);
                listener.onError("Cannot play ad " + adId + ": " + what + "/" + extra);
                return true;
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    listener.onClicked();
                }
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(ad.getMediaFileUrl()));
        videoView.start();
        handler.postDelayed(progressTask, 1000L);
    }

    public void pause() {
        handler.removeCallbacks(progressTask);
        videoView.pause();
    }

    /**
     * Throws IllegalStateException once the player is destroyed.
     */
    public void resume() {
        if (videoView == null) {
            throw new IllegalStateException("VAST player " + adId + " is destroyed");
        }
        videoView.start();
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, 1000L);
    }

    public void destroy() {
        handler.removeCallbacks(progressTask);
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        view.removeAllViews();
    }
}
