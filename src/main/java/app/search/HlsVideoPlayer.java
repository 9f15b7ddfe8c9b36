/*
 * Holds one process-wide ExoPlayer that streams an HLS playlist from a URL and can be moved
 * between player views without being rebuilt. getInstance creates the holder on its first call.
 * attachPlayer builds and prepares the player on its first call that has a usable context and
 * view. Every call then rebinds the video output to the given view. pause records whether playback
 * was requested before stopping it, and resume reapplies exactly that request, so resume only
 * restarts playback after a pause that found it playing.
 */
package app.search;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;
import java.util.Map;

public class HlsVideoPlayer {

    /**
     * The single holder returned by getInstance; being static, it and its player outlive any one
     * screen.
     */
    private static HlsVideoPlayer instance;
    private static Map<String, HlsVideoPlayer> instances = new HashMap<>();
    /**
     * Play-when-ready flag saved by pause and reapplied by resume; false until pause has run once.
     */
    private boolean wasPlaying;
    /**
     * Null until attachPlayer runs with non-null arguments; pause and resume do nothing while it
     * is null.
     */
    private SimpleExoPlayer player;
    private Uri uri;
    
    public static HlsVideoPlayer getInstance(String url){
        if(instance == null) {
            instance = new HlsVideoPlayer(url);
        }
            return instance;
    }
    

    private HlsVideoPlayer(String url){
        uri = Uri.parse(url);
    }

    public void attachPlayer(Context context, SimpleExoPlayerView playerView){
        // Returning here leaves the player unbuilt or unbound, and nothing tells the caller.
        if(context == null || playerView == null){
            return;
        }
        // Built and prepared once; later calls reuse the same player and its playback position.
        if(player == null) {
            player = ExoPlayerFactory.newSimpleInstance(
                    new DefaultRenderersFactory(context),
                    new DefaultTrackSelector(), new DefaultLoadControl());
            Handler mainHandler = new Handler();
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            DefaultDataSourceFactory dataSourceFactory =
                                    new DefaultDataSourceFactory(context,
                                    Util.getUserAgent(context, "Exo2"), bandwidthMeter);
            HlsMediaSource videoSource = new HlsMediaSource(uri, dataSourceFactory, mainHandler, null);
            player.prepare(videoSource);
        }

        // The old surface is released before the new view's surface is bound, so frames go to one
        // view at a time.
        player.clearVideoSurface();
        player.setVideoSurfaceView((SurfaceView) playerView.getVideoSurfaceView());
        // Seeks one millisecond past the current position, e.g. from 5000 ms to 5001 ms, so
        // playback carries on from about where the previous view left it.
        player.seekTo(player.getCurrentPosition() + 1);
        playerView.setPlayer(player);
    }
    public void pause(){
        if(player != null){
            // Saved before it is cleared; a second pause in a row would overwrite it with false.
            wasPlaying = player.getPlayWhenReady() ;
            player.setPlayWhenReady(false);
        }
    }
    public void resume(){
        if(player != null){
            player.setPlayWhenReady(wasPlaying);
        }
    }


}
