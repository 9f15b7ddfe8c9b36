package com.selberio.minusone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import app.search.R;
import app.search.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityExoPlayerTest {

    private static ActivityController<FullscreenActivityExoPlayer> start(boolean showingAds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullscreenActivityExoPlayer.class)
                .putExtra("uri", "https://video.example/stream/master.m3u8")
                .putExtra("duration", 5000L)
                .putExtra("showingAds", showingAds);
        ActivityController<FullscreenActivityExoPlayer> controller = Robolectric.buildActivity(FullscreenActivityExoPlayer.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Intent lastPositionBroadcast() {
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = null;
        for (Intent intent : sent) {
            if ("com.selberio.minusone.VIDEO_POSITION".equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void playsMutedTogglesTheSoundAndBroadcastsItsPositionOnBack() {
        FullscreenActivityExoPlayer activity = start(false).get();
        ImageView volume = activity.findViewById(R.id.volume_btn);
        assertEquals(R.drawable.ic_indus_volume_up_2, shadowOf(volume.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.spinner).getVisibility());

        volume.performClick();
        assertEquals(R.drawable.ic_indus_volume_off_2, shadowOf(volume.getDrawable()).getCreatedFromResId());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.findViewById(R.id.back_btn).performClick();
        Intent position = lastPositionBroadcast();
        assertTrue(Long.parseLong(position.getStringExtra("setPos")) >= 8000);
        assertFalse(position.getBooleanExtra("isMute", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPreRollPlaysInTheOverlayAndIsRecorded() {
        FullscreenActivityExoPlayer activity = start(true).get();
        FrameLayout overlay = ((SimpleExoPlayerView) activity.findViewById(R.id.player_view)).getOverlayFrameLayout();
        assertEquals(1, overlay.getChildCount());
        assertTrue(((TextView) overlay.getChildAt(0)).getText().toString().contains("output=vast"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, overlay.getChildCount());
        String info = PreferenceStore.getInstance(activity).readString("additional_info", "");
        assertTrue(info, info.contains("pre-roll") && info.contains("@100.0%"));
    }

    @Test
    public void thePlayerIsRebuiltWhenTheScreenComesBackAfterStop() {
        ActivityController<FullscreenActivityExoPlayer> controller = start(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().stop();
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        controller.get().findViewById(R.id.back_btn).performClick();
        assertTrue(Long.parseLong(lastPositionBroadcast().getStringExtra("setPos")) >= 7000);
    }
}
