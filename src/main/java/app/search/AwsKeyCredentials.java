package app.search;

import com.amazonaws.auth.AWSCredentials;

public class AwsKeyCredentials implements AWSCredentials {
    private static int opaqueState = 0;
    private static int opaqueStep = 1;
    private static char[] encodedChars = {};
    private static long xorKey = 822697729626368432L;

    @Override
    public String getAWSAccessKeyId() {
        int padding = 2 % 2;
        int step = opaqueState + 69;
        opaqueStep = step % 128;
        if (step % 2 == 0) {
        }
        String accessKeyId = decodeChars(20, '\u0000', 0).intern();
        int nextStep = opaqueStep + 41;
        opaqueState = nextStep % 128;
        if (nextStep % 2 == 0) {
            return accessKeyId;
        }
        try {
            Object[] objects = null;
            int length = objects.length;
            return accessKeyId;
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    @Override
    public String getAWSSecretKey() {
        int padding = 2 % 2;
        int current;
        try {
            current = opaqueStep;
        } catch (Exception e) {
            throw e;
        }
        int step = current + 47;
        int nextState = step % 128;
        try {
            opaqueState = nextState;
        } catch (Exception e) {
            throw e;
        }
        if (step % 2 != 0) {
        }
        String secretKey = decodeChars(40, '\u0000', 20).intern();
        int nextStep = opaqueStep + 75;
        opaqueState = nextStep % 128;
        if (nextStep % 2 == 0) {
            return secretKey;
        }
        try {
            int quotient = 76 / 0;
            return secretKey;
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    // Decodes length chars of encodedChars starting at offset with the xor key and mask
    private static String decodeChars(int length, char mask, int offset) {
        int padding = 2 % 2;
        char[] decoded = new char[length];
        int index = 0;
        int step = opaqueStep + 71;
        opaqueState = step % 128;
        if (step % 2 == 0) {
            int evenPadding = 2 % 2;
        }
        while (index < length) {
            int charStep = opaqueStep + 61;
            opaqueState = charStep % 128;
            if (charStep % 2 != 0) {
            }
            decoded[index] = (char) (int) (encodedChars[offset + index] ^ index * xorKey ^ mask);
            index++;
            int current;
            try {
                current = opaqueStep;
            } catch (Exception e) {
                throw e;
            }
            int loopStep = current + 107;
            int nextState = loopStep % 128;
            try {
                opaqueState = nextState;
            } catch (Exception e) {
                throw e;
            }
            if (loopStep % 2 != 0) {
                int quotientPadding = 2 / 2;
            } else {
                int remainderPadding = 2 % 2;
            }
        }
        return new String(decoded);
    }
}
