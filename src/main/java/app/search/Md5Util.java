/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits, or null when any
 * exception is thrown.
 */
package app.search;

import androidx.annotation.Nullable;

import java.security.MessageDigest;

public class Md5Util {
    @Nullable
    public static String md5Hex(String string) {
        String result = null;
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(
                    string.getBytes("utf-8"));
            result = bytesToHex(bytes);
        } catch (Exception e) {
        }
        return result;
    }

    private static final String bytesToHex(byte[] bytes) {
        final StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Adding 0x100 forces three hex digits so substring(1) keeps the leading zero: byte
            // 0x0a becomes 0x10a, "10a", then "0a".
            builder.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }
        return builder.toString();
    }
}
