package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.model.ad.AdType;
import com.aerserv.sdk.model.ad.HTMLProviderAd;
import com.aerserv.sdk.model.ad.MraidProviderAd;
import com.aerserv.sdk.model.ad.ProviderAd;
import com.aerserv.sdk.model.ad.VASTProviderAd;
import com.aerserv.sdk.model.ad.VideoWithEndCardProviderAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdActivitiesTest {
    private static final String VIDEO = "https://ads.example/standin.mp4";
    private final List<AerServEvent> events = new ArrayList<>();
    private String adId;

    @Before
    public void listen() {
        adId = "placement-" + System.nanoTime();
        AdEventDispatcher.register(adId, new AdEventAdapter() {
            @Override
            public void onEvent(AerServEvent event, List<Object> data) {
            }

            @Override
            public void onEventReceived(AerServEvent event, List<Object> data) {
                events.add(event);
            }
        });
    }

    private <T extends Activity> T start(Class<T> type, ProviderAd ad) {
        Bundle payload = new Bundle();
        payload.putSerializable("providerAd", ad);
        payload.putString("adId", adId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("payload", payload);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void skippableVideoCountsDownUnmutesAndSkips() {
        SkippableVideoActivity activity = start(SkippableVideoActivity.class, new VASTProviderAd(true, VIDEO, 5000));
        View root = activity.getWindow().getDecorView();
        VideoView video = find(root, VideoView.class);
        ShadowVideoView player = shadowOf(video);
        assertEquals(VIDEO, player.getVideoURIString());
        MediaPlayer mediaPlayer = new MediaPlayer();
        player.getOnPreparedListener().onPrepared(mediaPlayer);
        assertEquals(0f, shadowOf(mediaPlayer).getLeftVolume(), 0f);
        assertTrue(events.contains(AerServEvent.AD_IMPRESSION));
        assertTrue(events.contains(AerServEvent.SHOW_TRANSACTION));

        player.setDuration(15000);
        video.seekTo(3000);
        idle(250);
        MuteButton mute = find(root, MuteButton.class);
        assertEquals(View.VISIBLE, mute.getVisibility());
        com.aerserv.sdk.view.component.SkipButton skip = find(root, com.aerserv.sdk.view.component.SkipButton.class);
        assertEquals("Skip in 2", skip.getText().toString());

        find(mute, Button.class).performClick();
        assertEquals(1f, shadowOf(mediaPlayer).getLeftVolume(), 0f);

        video.seekTo(6000);
        idle(250);
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        assertTrue(events.contains(AerServEvent.AD_DISMISSED));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vastVideoPlaysToItsEndAndCloses() {
        VastActivity activity = start(VastActivity.class, new VASTProviderAd(false, VIDEO, null));
        VideoView video = find(activity.getWindow().getDecorView(), VideoView.class);
        ShadowVideoView player = shadowOf(video);
        assertEquals(VIDEO, player.getVideoURIString());
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(AerServEvent.AD_LOADED, events.get(0));
        assertEquals(AerServEvent.AD_IMPRESSION, events.get(1));

        player.getOnCompletionListener().onCompletion(null);
        assertTrue(events.contains(AerServEvent.AD_COMPLETED));
        assertTrue(events.contains(AerServEvent.AD_DISMISSED));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialShowsItsEndCardAfterTheVideoAndClosesFromIt() throws Exception {
        InterstitialActivity activity = start(InterstitialActivity.class,
                new VideoWithEndCardProviderAd(VIDEO, "<p>Stand-in end card</p>", null, "50%"));
        View root = activity.getWindow().getDecorView();
        VideoView video = find(root, VideoView.class);
        ShadowVideoView player = shadowOf(video);
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(events.contains(AerServEvent.AD_IMPRESSION));

        player.setDuration(10000);
        video.seekTo(6000);
        for (int i = 0; i < 40 && find(root, SkipButton.class) == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        ProgressBar2 countdown = find(root, ProgressBar2.class);
        assertEquals("4", countdown.getText().toString());
        assertNotNull("skip is offered past 50%", find(root, SkipButton.class));

        player.getOnCompletionListener().onCompletion(null);
        assertTrue(events.contains(AerServEvent.VIDEO_COMPLETED));
        WebView endCard = find(root, WebView.class);
        assertTrue(((ShadowWebView) shadowOf(endCard)).getLastLoadDataWithBaseURL().data.contains("Stand-in end card"));
        find(root, SkipButton.class).performClick();
        assertTrue(events.contains(AerServEvent.AD_DISMISSED));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialWithoutVideoCloses() {
        InterstitialActivity activity = start(InterstitialActivity.class,
                new VideoWithEndCardProviderAd("", "<p>end card</p>", null, null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void htmlAdShowsItsMarkupAndCloses() {
        AdStrategyActivity activity = start(AdStrategyActivity.class, new HTMLProviderAd(AdType.HTML, "<p>Stand-in ad</p>"));
        View root = activity.getWindow().getDecorView();
        BaseWebView ad = find(root, BaseWebView.class);
        assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("Stand-in ad"));
        assertTrue(events.contains(AerServEvent.AD_LOADED));
        TextView close = find(root, SkipButton.class);
        assertEquals("Close", close.getText().toString());
        close.performClick();
        assertTrue(events.contains(AerServEvent.AD_DISMISSED));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mraidAdGetsTheBridgeAndClosesItself() {
        AdStrategyActivity activity = start(AdStrategyActivity.class,
                new MraidProviderAd(AdType.MRAID, "<div>Stand-in MRAID ad</div>"));
        MraidWebView ad = find(activity.getWindow().getDecorView(), MraidWebView.class);
        String page = shadowOf(ad).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("mraidBridge.checkReady()"));
        MraidJsBridge bridge = (MraidJsBridge) shadowOf(ad).getJavascriptInterface("mraidBridge");
        assertEquals("loading", bridge.getState());

        bridge.isReady();
        idle(0);
        assertEquals("default", bridge.getState());
        bridge.close();
        idle(0);
        assertTrue(events.contains(AerServEvent.AD_DISMISSED));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adWithoutPayloadCloses() {
        Activity activity = Robolectric.buildActivity(AdStrategyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdStrategyActivity.class).putExtra("payload", new Bundle())).setup().get();
        assertTrue(activity.isFinishing());
    }
}
