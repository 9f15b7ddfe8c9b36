// Stand-in for ExoPlayer 2.8: com.google.android.exoplayer2.SimpleExoPlayer. It decodes and plays nothing: it
// keeps the state, the play/pause flag, the volume and a position that runs on the clock while ready and playing, and
// reports state changes and seeks to its listeners on the main thread. The duration is unknown (C.TIME_UNSET).
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {

    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaSource mediaSource;
    private SurfaceView surfaceView;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    private long positionMs;
    private long clockStartMs;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    public void prepare(final MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (this.mediaSource != null && this.mediaSource != mediaSource) {
            this.mediaSource.releaseSource();
        }
        this.mediaSource = mediaSource;
        if (resetPosition) {
            setPosition(0);
        }
        setState(STATE_BUFFERING);
        mediaSource.prepareSource(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SimpleExoPlayer.this.mediaSource == mediaSource && state == STATE_BUFFERING) {
                    setState(STATE_READY);
                }
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            long position = getCurrentPosition();
            this.playWhenReady = playWhenReady;
            setPosition(position);
            notifyState();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        setPosition(positionMs);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
                    listener.onSeekProcessed();
                }
            }
        });
    }

    public long getCurrentPosition() {
        if (state == STATE_READY && playWhenReady) {
            return positionMs + SystemClock.elapsedRealtime() - clockStartMs;
        }
        return positionMs;
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    public long getDuration() {
        return TIME_UNSET;
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    public boolean isPlayingAd() {
        return mediaSource != null && mediaSource.isPlayingAd();
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void clearVideoSurface() {
        surfaceView = null;
    }

    public void stop() {
        setPosition(getCurrentPosition());
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        if (mediaSource != null) {
            mediaSource.releaseSource();
            mediaSource = null;
        }
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    private void setPosition(long positionMs) {
        this.positionMs = positionMs;
        clockStartMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        if (this.state != state) {
            long position = getCurrentPosition();
            this.state = state;
            setPosition(position);
            notifyState();
        }
    }

    private void notifyState() {
        final boolean playWhenReady = this.playWhenReady;
        final int state = this.state;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }
}
