/*
 * Forwards service events to a mobile analytics event client and then to one optional downstream
 * listener. onEvent checks the event, stamps a source chosen from the config, records it and
 * notifies the listener. onRefresh submits queued events when the stored last-submit time is more
 * than six hours old. The manager and event client are static, so all instances share whichever
 * were built first; if creation fails both stay null and recording and submitting quietly do
 * nothing. All log texts and preference keys come from decode.
 */
package app.search;

import android.content.Context;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.internal.core.system.AndroidSystem;
import com.zenreren.defaultanalytics.core.config.IndusConfig;
import com.zenreren.servicelib.Event;

import java.io.Closeable;
import java.io.IOException;

public class AnalyticsTracker implements ServiceEventListener, Closeable{

    /**
     * Character table read by decode, where each string is a slice given by an offset and a
     * length.
     */
    private static char[] encodedChars = {};
    private static long decodeKey = -8702065148124837264L;
    private  final EventDatabase settings;
    private  ServiceEventListener listener;
    private   AnalyticsEventConverter converter;
    private  static MobileAnalyticsManager analyticsManager;
    private  static EventClient eventClient;
    private  Context context;
    private  IndusConfig config;
    /**
     * Chooses one of three labels: one when ama is disabled and kinesis enabled, another when both
     * are enabled, and otherwise the default set on the first line.
     */
    private String resolveSource(IndusConfig config) {
        String source = decode(3, '\uf9f7', 0).intern();
        if (!config.ama.enabled && config.kinesis.enabled)
            return decode(11, '\0', 3).intern();
        if (config.kinesis.enabled)
            source = decode(7, '\0', 14).intern();
        return source;
    }
    public  AnalyticsTracker(Context context,EventDatabase settings,IndusConfig config) {
        this.context=context;
        this.settings = settings;
        this.config=config;
        converter = new AnalyticsEventConverter(this.context);
        // Must run after context and config are assigned, because creating the manager reads both.
        initEventClient();

    }
    @Override
    public void addListener(ServiceEventListener listener) {
        this.listener = listener;
    }
    /**
     * Reads the time from the analytics preferences opened with the decrypted app id; -1 means the
     * key is absent or the read threw.
     */
    private long readLastSubmitTime(){
       long lastsaved;
       String sharedpref = decode(35, '\u7625', 21).intern();
       try {
           lastsaved = new AndroidSystem(context, AesDecryptor.decrypt(config.ama.appId)).getPreferences()
                   .getLong(sharedpref, -1L);
       } catch (Exception ex) {
           LogUtil.logError(getTagName(), decode(29, '\0', 56).intern());
           lastsaved = -1;
       }
       return lastsaved;

    }
    /**
     * Writes 0 under the same key that readLastSubmitTime reads.
     */
    private void resetLastSubmitTime(){
        String sharedpref = decode(35, '\u7625', 21).intern();
        try {
            new AndroidSystem(context, AesDecryptor.decrypt(config.ama.appId)).getPreferences().putLong(sharedpref, 0L);
            LogUtil.logDebug(getTagName(), decode(35, '\uc9db', 85).intern());
        } catch (Exception ex) {
            LogUtil.logError(getTagName(), decode(45, '\ucf03', 120).intern());
        }

    }
    private void validateSubmitTime(){
        long lastsaved= readLastSubmitTime();
        if(lastsaved==-1){
            LogUtil.logError(getTagName(), decode(124, '\0', 165).intern());

        }
        long curTime=System.currentTimeMillis();
        // A saved time later than now would make the age in onRefresh negative, so the six-hour
        // test would never pass; resetting it to 0 lets the same refresh submit.
        if(lastsaved>curTime){
            resetLastSubmitTime();
        }
    }
        private void recordEvent(Event event) {
            try {
                // Null when manager creation failed, in which case the event is dropped without
                // any log.
                if (eventClient != null) {
                    LogUtil.logDebug(getTagName(), event.getEventName() + decode(9, '\u7f91', 289).intern());
                    eventClient.recordEvent(converter.createAnalyticsEvent(eventClient, event));
                }
            } catch (Exception ex) {
                LogUtil.logDebug(getTagName(), decode(40, '\u6a83', 298).intern() + ex.getMessage());
            }
        }

        private void submitPendingEvents() {
        try {
            if (eventClient != null) {
                LogUtil.logDebug(getTagName(), decode(25, '\u212e', 338).intern());
                eventClient.submitEvents();
            }
        } catch (Exception ex) {
            LogUtil.logDebug(getTagName(), decode(40, '\u8515', 363).intern() + ex.getMessage());
        }

    }

        private void initEventClient() {
        //Initializes the Amazon SDK with Cognito credentials.
                initManager();
                // An existing static client is kept, so later instances do not apply their own
                // context or config.
                if (eventClient == null && analyticsManager != null)
                    eventClient = analyticsManager.getEventClient();

            }
            private void initManager(){
        // Only a successful call creates the manager; after a failure it stays null and the next
        // construction tries again.
        if(analyticsManager==null) {
            try {
                    analyticsManager = MobileAnalyticsManager.getOrCreateInstance(context,
                            AesDecryptor.decrypt(config.ama.appId), AesDecryptor.decrypt(config.ama.cognitoId));

            } catch (Exception ex) {
                LogUtil.logError(getTagName(), decode(44, '\0', 403).intern() + ex.getMessage());
            }
            }
        }
    private String getTagName() {
        return AnalyticsTracker.class.getSimpleName();
    }
    @Override
    public void onEvent(Event event) {
        LogUtil.logDebug(decode(7, '\u2121', 447).intern(), decode(10, '\0', 454).intern() + event.getEventid());

        Preconditions.validateEvent(Preconditions.concatenate(getTagName(), decode(11, '\ue440', 464).intern(), decode(5, '\u48b9', 475).intern()), event);
        event.setEventsource(resolveSource(config));
        recordEvent(event);
        // The listener receives the event after it is recorded, with its source already set.
        if(listener!=null)
            listener.onEvent(event);
    }

    @Override
    public void onRefresh() {
            validateSubmitTime();
            // The threshold is 6*60*60*1000 = 21,600,000 ms. If the last submit was at 1,000 and
            // now is 21,601,001, the age is 21,600,001, so events are sent; a stored value of -1
            // gives now+1, which also submits.
            if(System.currentTimeMillis()- readLastSubmitTime()>6*60*60*1000)
               submitPendingEvents();
            if(listener!=null)
                listener.onRefresh();
    }

    @Override
    public void close() throws IOException {
        if(settings!=null) {
        }
    }

    // Decodes a string from the encoded character table.
    private static String decode(int length, char mask, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each character is the table character XORed with i times the key and then with the
            // mask, keeping only the low 16 bits.
            chars[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ mask);
        }
        return new String(chars);
    }
}
