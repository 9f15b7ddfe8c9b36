/*
 * Builds the request task a caller needs: PostRequestTask when usePost is set, otherwise
 * ApiRequestTask. Both get the same context, URL, parameters and network detector. The private
 * constructor leaves the static createRequest as the only entry point. decodeString produces the
 * debug log text from a static character table, controlled by the static switches.
 */
package app.search;

import android.content.Context;

import androidx.collection.ArrayMap;

public final class RequestFactory {
    /**
     * Subtracted from every table character that decodeString reads.
     */
    private static int charShift = 159;
    /**
     * Chooses the index array decodeString uses. Byte indices win over char indices, and the int
     * array is used only when both switches are false.
     */
    private static boolean useByteIndices = true;
    private static boolean useCharIndices = true;

    private RequestFactory(){

    }

    public static HttpRequestTask createRequest(Context context, String baseUrl, ArrayMap<String,
            String> queryParameters, boolean usePost, NetworkTypeDetector networkTypeDetector) {

        if (usePost) {
            LogUtil.logDebug(RequestFactory.class.getSimpleName(), decodeString(null, 127, new byte[]{}, null).intern());
            return new PostRequestTask(context, baseUrl, queryParameters, networkTypeDetector);
        }else {
            LogUtil.logDebug(RequestFactory.class.getSimpleName(), decodeString(null, 127, new byte[]{}, null).intern());
            return new ApiRequestTask(context, baseUrl, queryParameters, networkTypeDetector);
        }

    }

    // Decodes a string by reading table characters at the given indices in reverse order
    private static String decodeString(int[] indices, int offset, byte[] byteIndices, char[] charIndices) {
        char[] table = stringTable;
        int shift = charShift;
        if (useByteIndices) {
            int length = byteIndices.length;
            char[] decoded = new char[length];
            for (int i = 0; i < length; i++) {
                // Output is built from the last index backwards, with offset added for byte
                // indices. For example, byteIndices {2,5} with offset 127 read table[132] and then
                // table[129], each minus 159.
                decoded[i] = (char) (table[byteIndices[length - 1 - i] + offset] - shift);
            }
            return new String(decoded);
        }
        if (useCharIndices) {
            int length = charIndices.length;
            char[] decoded = new char[length];
            for (int i = 0; i < length; i++) {
                // Char and int indices subtract the offset instead of adding it.
                decoded[i] = (char) (table[charIndices[length - 1 - i] - offset] - shift);
            }
            return new String(decoded);
        }
        int length = indices.length;
        char[] decoded = new char[length];
        for (int i = 0; i < length; i++) {
            decoded[i] = (char) (table[indices[length - 1 - i] - offset] - shift);
        }
        return new String(decoded);
    }


    private static char[] stringTable = {};
}
