/*
 * Builds an analytics upload by wrapping each incoming Event in a KinesisEvent. Each KinesisEvent
 * carries the event name, the current time, app version info, device make and model, platform name
 * and release, and the event's properties with its id and source added. getJsonCompress serializes
 * the whole object with Gson, logs the JSON and gzips it. Keys and labels are produced at runtime
 * by decoder methods that combine per-class key fields and tables with their arguments. Each class
 * keeps a static opCounter/opIndex pair stepped modulo 128, and in some methods the parity of that
 * pair changes what runs.
 */
package com.zenreren.defaultanalytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.zenreren.servicelib.Event;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import app.search.BlockDecryptor;
import app.search.CharPermuter;

/**
 * Gson writes only version, metadata and eventList, because static fields are excluded by default.
 */
public class KinesisPayload {
    private  String  version;
    private  Metadata metadata;
    private List<KinesisEvent> eventList;

    private static int opCounter = 0;
    private static int opIndex = 1;
    /**
     * decodeString uses keyA to shift table indexes and adds keyB to arrayOffset to form the first
     * char.
     */
    private static int keyA = -1213247044;
    private static int keyB = -1064653951;
    private static short[] shortTable;
    private static byte[] byteTable = {};
    public KinesisPayload(String version, Metadata metadata,
                          List<Event> events, Context context){

        this.version = version;
        this.metadata = metadata;

        // Conversion happens here, so every event's timestamp is this construction time rather
        // than the upload time.
        this.eventList = getKinesisEventList(events, context);

    }

    // Decodes an obfuscated string from the byte or short table.
    private static String decodeString(short offset, int key, byte init,
                                          int arrayOffset, int arrayLength)
    {
        StringBuilder sb = new StringBuilder();
        // length is byteOffset plus arrayLength, and only a sum of exactly -1 makes it read the
        // length from the table; for example arrayLength -80 gives 82-80 = 2 chars.
        int length = byteOffset + arrayLength;
        boolean fromTable = length == -1;
        if (fromTable) {
            if (byteTable != null) {
                // The sum is narrowed to byte or short, so the length wraps into that type's
                // range.
                length = (byte) (byteTable[keyA + key] + byteOffset);
            } else {
                length = (short) (shortTable[keyA + key] + byteOffset);
            }
        }
        // A length of zero or less yields an empty string.
        if (length > 0) {
            int p = opIndex + 23;
            opCounter = p % 128;
            // After the adjustment below, j points at the last entry of the run, and it is walked
            // downward, one entry per char after the first.
            int j = key + length - 2 + keyA;
            if (fromTable) {
                // When the length came from the table, the run starts one entry past that length
                // entry and ends length-1 entries later.
                j += 1;
            } else {
                int q = opCounter + 57;
                opIndex = q % 128;
            }
            char c = (char) (keyB + arrayOffset);
            sb.append(c);
            for (int i = 1; i < length; i++) {
                if (byteTable != null) {
                    // Each char is the previous char plus the table entry (offset added, narrowed,
                    // XORed with init), so the table stores running differences between chars.
                    c = (char) (((byte) (byteTable[j--] + offset) ^ init) + c);
                } else {
                    c = (char) (((short) (shortTable[j--] + offset) ^ init) + c);
                    int r = opIndex + 119;
                    opCounter = r % 128;
                }

                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The result is never null: it is the gzip bytes, or on any exception the default-charset
     * bytes of a decoded string.
     */
    public byte[] getJsonCompress(){
        byte[] pbytes;
        try {
            Gson gson = new Gson();
            // toJson already returns a String, so toString() gives back the same text.
            String json = gson.toJson(this).toString();

            Log.d(decodeString((short) 0, 1213247044,
                    (byte) 0, 1064654035, -78).intern(), json);

            // The JSON length is only an initial capacity, and the stream grows if the compressed
            // data needs more room.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(json.length());
            GZIPOutputStream gzipOut = new GZIPOutputStream(baos);
            gzipOut.write(json.toString().getBytes());
            // close() must run before toByteArray() so the remaining deflated data and the gzip
            // trailer reach baos.
            gzipOut.close();
            pbytes = baos.toByteArray();
            baos.close();
        }catch (Exception e){
            return decodeString((short) 0, 1213247047,
                    (byte) 0, 1064654020, -61).intern().getBytes();
        }

        int p = opIndex + 11;
        opCounter = p % 128;
        return pbytes;
    }


    /**
     * Event order is preserved and an empty list gives an empty eventList, while a null list
     * throws in the for-each.
     */
    private List<KinesisEvent> getKinesisEventList(List<Event> events, Context context){

        List<KinesisEvent> tempList = new ArrayList<>();
        int p = opIndex + 27;
        opCounter = p % 128;
        for (Event event : events ) {
            tempList.add(new KinesisEvent(event, context));
            int q = opCounter + 99;
            opIndex = q % 128;
        }

        return tempList;
    }

    /**
     * Static initializers finish before any method call, so placing this field after decodeString
     * does not matter.
     */
    static private int byteOffset = 0x52;
    /**
     * Has no fields, so Gson writes an empty object here, or leaves metadata out entirely when it
     * is null.
     */
    static public class Metadata {

    }

    static public class KinesisEvent {
        private static final String eventid = "eventid";
        private static final String eventsource = "eventsource";
        private static int opCounter = 0;
        private static int opIndex = 1;
        /**
         * These four key chars go to BlockDecryptor.decryptBlock for every block in decodeComp.
         */
        private static char keyF = 0x40AA;private static char keyE = 0x83CC;private static char keyD = 0x90DE;private static char keyC = 0x276D;
        private String event_type;
        private long event_timestamp;
        private Application application;
        private Device device;
        private Map<String, String> attributes;


        private KinesisEvent(Event event, Context context){
            this.event_type = event.getEventName();
            this.event_timestamp =System.currentTimeMillis();
            this.application =  new Application(context);
            this.device =  new Device();
            // The puts below go into whatever map getProperties returned, and a null map would
            // throw NullPointerException.
            this.attributes =  event.getProperties();

            // The event id is stored under a decoded key and replaces any entry already under that
            // key.
            this.attributes.put(decodeComp(new char[]{}).intern(), event.getEventid());
            String sourceKey = decodeComp(new char[]{}).intern();
            String eventSource;
            // A null source is stored as an empty string, so the source attribute is always
            // present.
            if (event.getEventSource() != null) {
                eventSource = event.getEventSource();
                int p = opCounter + 73;
                opIndex = p % 128;
            } else {
                eventSource = "";
                int p = opCounter + 95;
                opIndex = p % 128;
            }
            this.attributes.put(sourceKey, eventSource);

        }

        // Decodes an obfuscated string two chars at a time; the first decoded char holds the length.
        private static String decodeComp(char[] pairs){
            int p = opIndex + 93;
            opCounter = p % 128;
            char[] retChar = new char[pairs.length];
            int i;
            char[] block;
            // An odd p starts at index 1 and leaves retChar[0] as 0, which makes the result empty.
            if (p % 2 != 0) {
                i = 1;
                block = new char[4];
            } else {
                i = 0;
                block = new char[2];
            }
            // Blocks are read two chars at a time, so a trailing single char would index past the
            // end.
            while (i < pairs.length) {
                int q = opIndex + 21;
                opCounter = q % 128;
                block[0] = pairs[i];
                block[1] = pairs[i + 1];
                BlockDecryptor.decryptBlock(block, keyF, keyD, keyC, keyE);
                retChar[i] = block[0];
                retChar[i + 1] = block[1];
                i += 2;
            }
            // For example, retChar {3,'a','b','c'} yields "abc", so the stored length must not
            // exceed retChar.length - 1.
            int stringLength = retChar[0];
            return new String(retChar, 1, stringLength);
        }
    }

    public static class Application{

        private static final String packageName = "com.example.warranty";
        private static int opCounter = 0;
        private static int opIndex = 1;
        private static long key = 7141217964928416805L;
        private String version_code;
        private String version_name;

        public Application(Context context){

            try {

                // If the package is not installed, getPackageInfo throws and the catch fills both
                // fields with decoded fallback strings.
                PackageInfo  pinfo = context.getPackageManager().getPackageInfo(decodeName(new char[]{}).intern(),0);
                this.version_code = Integer.toString(pinfo.versionCode);
                this.version_name = pinfo.versionName;
            }catch (Exception e){
                this.version_code = decodeName(new char[]{}).intern();
                this.version_name = decodeName(new char[]{}).intern();
            }
            int p = opIndex + 43;
            opCounter = p % 128;
            if (p % 2 != 0) {
                int length = ((Object[]) null).length;
            }
        }

        // Decodes an obfuscated string; the first four chars are the key block.
        private static String decodeName(char[] pairs){
            char[] chars = CharPermuter.permuteChars(key, pairs);
            for (int i = 4; i < chars.length; i++) {
                // After CharPermuter.permuteChars, chars 0..3 repeat as a key: char i is XORed
                // with chars[i % 4] and (i - 4) * key, truncated to 16 bits; i=5 uses chars[1] and
                // 1*key.
                chars[i] = (char) (int) (chars[i] ^ chars[i % 4] ^ (i - 4) * key);
                int p = opIndex + 15;
                opCounter = p % 128;
            }
            // The four key chars are dropped, so n input chars give n-4, and fewer than four
            // throw.
            String ret = new String(chars, 4, chars.length - 4);
            int p = opCounter + 39;
            opIndex = p % 128;
            return ret;
        }
    }

    /**
     * make and model are read from Build when the Device is created, and Platform adds the OS name
     * and release.
     */
    public static class Device {
        private String make = Build.MANUFACTURER;
        private String model = Build.MODEL;
        private Platform platform;

        public  Device(){
            platform = new Platform();
        }
        public static class Platform{
            private static int opCounter = 0;
            private static int opIndex = 1;
            private static char[] table = {};
            private String name;
            private String version;


            public Platform(){
                name = decodeCode(true, new byte[]{}, new int[]{}).intern();
                version = Build.VERSION.RELEASE;
            }

            // Decodes an obfuscated string from the char table.
            private static String decodeCode(boolean reverse, byte[] flags, int[] args)
            {
                // args must hold at least four ints, in order: start, length, amount subtracted
                // and rotation size.
                int begPos = args[0];
                int length = args[1];
                int xorOffset = args[2];
                int chunkSize = args[3];
                char[] src = table;
                char[] buffer = new char[length];
                System.arraycopy(src, begPos, buffer, 0, length);
                // Each char is doubled, plus one where flags[i] is 1, minus the previous output
                // char; buffer {3,5} with flags {1,0} gives 7, then 10-7 = 3.
                if (flags != null){
                    char[] args2 = new char[length];
                    char c2 = '\0';
                    for (int i = 0; i < length; i++){
                        if (flags[i] == 1) {
                            args2[i] = (char)((buffer[i] << 1) + 1 - c2);
                        } else {
                            args2[i] = (char)((buffer[i] << 1) - c2);
                            int p = opIndex + 91;
                            opCounter = p % 128;
                        }
                        c2 = args2[i];
                    }
                    buffer = args2;
                }
                // This rotates left by chunkSize, so "abcde" with chunkSize 2 becomes "cdeab".
                if (chunkSize > 0){
                    char[] args2 = new char[length];
                    System.arraycopy(buffer, 0, args2, 0, length);
                    System.arraycopy(args2, 0, buffer, length - chunkSize, chunkSize);
                    System.arraycopy(args2, chunkSize, buffer, 0, length - chunkSize);
                }
                if (reverse) {
                    char[] args2 = new char[length];
                    for (int i = 0; i < length; i++){
                        args2[i] = buffer[(length - i - 1)];
                    }
                    buffer = args2;
                }
                // xorOffset is subtracted from each char, and when p is even the first char is
                // skipped.
                if (xorOffset > 0){
                    int p = opCounter + 53;
                    opIndex = p % 128;
                    int i = p % 2 == 0 ? 1 : 0;
                    for (; i < length; i++){
                        buffer[i] = (char)(buffer[i] - xorOffset);
                    }
                }
                String result = new String(buffer);
                int p = opCounter + 13;
                opIndex = p % 128;
                if (p % 2 == 0) {
                    int size = ((Object[]) null).length;
                }
                return result;
            }
        }
    }

}
