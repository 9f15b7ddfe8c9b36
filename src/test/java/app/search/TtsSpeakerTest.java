package app.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TtsSpeakerTest {

    @Test
    public void readAloudWaitsForTheEngineThenSpeaksTheLatestText() {
        ReflectionHelpers.setStaticField(TtsSpeaker.class, "instance", null);
        Context context = RuntimeEnvironment.getApplication();
        TtsSpeaker speaker = TtsSpeaker.getInstance();

        speaker.speak("first headline", context);
        speaker.speak("second headline \n its summary", context);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(null, engine.getLastSpokenText());

        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("second headline \n its summary", engine.getLastSpokenText());

        speaker.speak("third headline", context);
        assertEquals("third headline", engine.getLastSpokenText());
    }
}
