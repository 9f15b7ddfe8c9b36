/*
 * Builds CONTENT_URI once, when UriHolder loads, by joining three slices decoded from a char table
 * with StringConstants.defaultValue and parsing the result with Uri.parse. initTables must run
 * first, because decodeString reads data and key.
 */
package app.search;

import android.net.Uri;

public class UriConstants {

    public static final class UriHolder {
        private static char[] data;
        private static long key;
        private static int seed = 1;
        private static int counter = 0;
        public static final Uri CONTENT_URI;

        // Decodes length chars of the table from start, each XORed with its index times the key and the mask.
        private static String decodeString(int start, int length, char mask) {
            seed = (counter + 67) % 128;
            char[] result = new char[length];
            for (int i = 0; i < length; ) {
                try {
                    counter = (seed + 81) % 128;
                    // Only the low 16 bits of the long product i*key survive the char cast; at i=0
                    // the key term is 0, leaving the table char XOR mask.
                    result[i] = (char) (data[start + i] ^ i * key ^ mask);
                    i++;
                } catch (Exception exception) {
                    throw exception;
                }
            }
            return new String(result);
        }

        static void initTables() {
            data = new char[]{};

            key = 4321272990318794927L;
        }

        static {
            initTables();
            CONTENT_URI = Uri.parse(decodeString(0, 10, (char) 0x8CAE).intern() +
                            StringConstants.defaultValue +
                            decodeString(10, 1, (char) 0).intern() +
                            decodeString(11, 13, (char) 0).intern());
            seed = (counter + 55) % 128;
        }

    }
}
