/*
 * Speaks text through one shared TextToSpeech engine that is created lazily. speak starts the
 * engine when its state is unknown or failed and parks the text. onInit then marks success and
 * speaks the parked text, or marks failure so the next speak retries. Any exception while speaking
 * drops the engine and marks failure, so the next call creates a new one. State changes happen
 * under lock, which speak takes inside its own monitor.
 */
package app.search;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.indus.ttsclient.TtsInitializedInfo;

public class TtsSpeaker implements TextToSpeech.OnInitListener {
    private static TtsSpeaker instance; 
    private final static String TAG = TtsSpeaker.class.getName();
    private static final Object lock = new Object();
    private TextToSpeech tts;
    private TtsInitializedInfo initInfo;
    /**
     * Only the latest text is kept while the engine starts; earlier requests are overwritten.
     */
    private String pendingText;

    private TtsSpeaker() { 
        TtsSpeaker.this.getTag();
        initInfo = new TtsInitializedInfo(); 
        initInfo.setState(TtsInitializedInfo.TtsState.INIT_UNKNOWN);
    }

    public static synchronized TtsSpeaker getInstance() {
        if (instance == null)
            instance = new TtsSpeaker();
        return instance;
    }

    public String getTag() { return TextTail.tail(TAG); }

    @Override
    public void onInit(int status) {        
        TtsSpeaker.this.getTag();
        synchronized(lock) {
            if (status == TextToSpeech.SUCCESS) {
                TtsSpeaker.this.getTag();
                initInfo.setState(TtsInitializedInfo.TtsState.INIT_SUCCEEDED);
                // The parked text is cleared before speaking, so it is spoken once.
                String pt = new String(pendingText);
                pendingText = null;
                speakNow(pt);
            } else {
                initInfo.setState(TtsInitializedInfo.TtsState.INIT_FAILED);
                TtsSpeaker.this.getTag();
            }
        }
    }

    // Speaks at once when the engine is ready, otherwise keeps the text until onInit.
    public void speak(String text, Context ctxt) {
        synchronized(this) {
            synchronized(lock) {
                switch(initInfo.getState()) {
                    case INIT_FAILED:
                    case INIT_UNKNOWN:
                        // The engine reports back through onInit on this object; until then later
                        // calls land in INIT_REQUESTED.
                        tts = new TextToSpeech(ctxt, this, 
                                               "com.indus.texttospeech");
                        pendingText = text;
                        initInfo.setState(TtsInitializedInfo.TtsState.INIT_REQUESTED);
                        break;
                    case INIT_SUCCEEDED:
                        speakNow(text);
                        return;
                    case INIT_REQUESTED:           
                        pendingText = text;
                        break;
                }
            }
        }
    }

    private void speakNow(String text) {
        if (tts != null) {
            try {
                // QUEUE_FLUSH drops anything still queued, so a new text interrupts the previous
                // one.
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
            } catch (IllegalArgumentException ignore) {
                TtsSpeaker.this.getTag();
                ignore.getMessage();
                initInfo.setState(TtsInitializedInfo.TtsState.INIT_FAILED);
                tts = null;
            } catch (Exception ignore) {
                TtsSpeaker.this.getTag();
                ignore.getMessage();
                initInfo.setState(TtsInitializedInfo.TtsState.INIT_FAILED);
                tts = null;
            }
        } else {
            TtsSpeaker.this.getTag();
        }
    }
}
