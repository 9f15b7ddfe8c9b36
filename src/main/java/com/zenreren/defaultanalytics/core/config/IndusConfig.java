/*
 * Builds the analytics configuration from a root JSON object by reading a version number and four
 * nested values, turning each nested value into its Gson model: Ama, Kinesis, DefaultEvent and a
 * list of Event. The log tag and every key name come from decryptString and are interned. Steps
 * run in a fixed order inside one try block, so the first missing or mistyped key ends parsing and
 * is logged, leaving the fields after it null, or 0 for version.
 */
package com.zenreren.defaultanalytics.core.config;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IndusConfig {

    public long version;

    public Ama ama;

    public Kinesis kinesis;

    public DefaultEvent defaultEvent;

    public List<Event> events;

    private String TAG;

    public IndusConfig(JSONObject rootObject) {
        TAG = (decryptString(null, 127, new byte[]{}, null)).intern();
        try {
            // getLong throws JSONException when the key is absent or its value is not numeric,
            // which sends control to the catch below.
            version = rootObject.getLong((decryptString(null, 127, new byte[]{}, null)).intern());
            // getString coerces a nested object or array to its JSON text, which Gson then parses
            // into the model class.
            String amazonConfigObject = rootObject.getString((decryptString(null, 127, new byte[]{}, null)).intern());
            ama = new Gson().fromJson(amazonConfigObject, Ama.class);

            String kinesisConfigObject = rootObject.getString((decryptString(null, 127, new byte[]{}, null)).intern());
            kinesis = new Gson().fromJson(kinesisConfigObject, Kinesis.class);

            String defaultEventConfigObject = rootObject.getString((decryptString(null, 127, new byte[]{}, null)).intern());
            defaultEvent = new Gson().fromJson(defaultEventConfigObject, DefaultEvent.class);

            // The anonymous TypeToken subclass keeps Event as the element type, which erasure
            // would drop from a plain List class literal.
            Type type = new TypeToken<List<Event>>() {
            }.getType();
            String eventsObject = rootObject.getString((decryptString(null, 127, new byte[]{}, null)).intern());
            events = new Gson().fromJson(eventsObject, type);

        } catch (JSONException e) {
            Log.e(TAG, (decryptString(null, 127, new byte[]{}, null)).intern());
        }
        // Obfuscation counter
        int counter = seedA + 113;
        seedB = counter % 128;
        if (counter % 2 == 0) {
            ((Object) null).hashCode();
        }
    }
    private static int seedA = 0;
    private static int seedB = 1;
    private static int offset = 277;
    private static boolean useTable = true;
    private static boolean reverse = true;
    private static char[] charTable = {};

    // Decodes an obfuscated string: reads the codes in reverse and maps each through the character table
    private static String decryptString(int[] chars,int key,byte[] encText,char[] encChars) {
        int a = 2 % 2;
        char[] map = charTable;
        int inc = offset;
        // This branch reads only encText and key, so null chars and encChars, as the constructor
        // passes them, are never touched.
        if (useTable) {
            int counter = seedB + 31;
            seedA = counter % 128;
            char[] text = new char[encText.length];
            for (int i = 0; i < text.length; i++) {
                // The index is the byte plus key, so that sum must fall within charTable; the
                // table entry minus offset gives each output character.
                text[i] = (char) (map[encText[text.length - i - 1] + key] - inc);
            }
            return new String(text);
        }
        // Reached only when useTable is false; reverse then chooses chars or encChars, and key is
        // subtracted instead of added.
        if (!reverse) {
            char[] text = new char[chars.length];
            for (int i = 0; i < text.length; i++) {
                text[i] = (char) (map[chars[text.length - i - 1] - key] - inc);
                int b = 2 % 2;
            }
            return new String(text);
        }
        char[] text = new char[encChars.length];
        for (int i = 0; i < text.length; i++) {
            text[i] = (char) (map[encChars[encChars.length - i - 1] - key] - inc);
        }
        String text1 = new String(text);
        int a1 = seedB + 109;
        seedA = a1 % 128;
        if (a1 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return text1;
    }
}
