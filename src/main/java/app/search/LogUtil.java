/*
 * Static logger that sends each message to the Android log at debug, info, warning or error level
 * and, when loggingEnabled is true, also appends it to a file. The file's directory, name and the
 * separators in each line come from decodeString, which copies a slice of the shared character
 * table and transforms it. Two static counters, stateIndexA and stateIndexB, are shared by most
 * methods, kept in 0..127 by % 128, and each method sets one from the other. File appends are
 * serialized on the class lock.
 */
package app.search;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class LogUtil {
    /**
     * When false, appendToLogFile returns at once, so messages reach only the Android log.
     */
    public static boolean loggingEnabled = false;

    /**
     * Shared source for decodeString; each call copies a slice of it by start and length, so those
     * offsets must lie within this array.
     */
    private static char[] decodeTable;
    private static int stateIndexA = 0;
    private static int stateIndexB = 1;
    /**
     * Builds one line from the current time in milliseconds, the tag and the message, joined by
     * decoded separators. It appends the line only if the decoded directory is writable, and it
     * catches any exception and reports it through Log.e, so a failed write never reaches the
     * caller.
     */
    private static void appendToLogFile(String tag, String message) {
        if (loggingEnabled) {
            String timestamp = System.currentTimeMillis() + decodeString(new int[]{}, new byte[]{}, false).intern();
            String tagMessage = timestamp + tag + decodeString(new int[]{}, new byte[]{}, false).intern() + message + decodeString(new int[]{}, new byte[]{}, false).intern();
            
            // Holding the class lock keeps appends from concurrent callers from interleaving;
            // closing the buffered writer flushes the line to the file.
            synchronized (LogUtil.class) {
                try {
                    File logDirectory = new File(decodeString(new int[]{}, new byte[]{}, true).intern());
                    if (logDirectory.canWrite()) {
                        File logFile = new File(logDirectory, decodeString(new int[]{}, new byte[]{}, true).intern());
                        FileWriter fileWriter = new FileWriter(logFile, true);
                        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                        bufferedWriter.write(tagMessage);
                        bufferedWriter.close();
                    }
                } catch (Exception e) {
                    Log.e(LogUtil.class.getSimpleName(), decodeString(new int[]{}, new byte[]{}, true).intern());
                }
            }
        }
    }

    /**
     * Example: with stateIndexB at 1, stateIndexA becomes (1 + 125) % 128 = 126 before the message
     * is logged.
     */
    public static void logDebug(String tag, String message) {
        int i = 2 % 2;
        int i1 = stateIndexB + 125;
        stateIndexA = i1 % 128;
        Log.d(tag, message);
        appendToLogFile(tag, message);
        int i2 = stateIndexB + 39;
        stateIndexA = i2 % 128;
        // State-dependent deliberate failure
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Same pattern as logDebug at info level, except that stateIndexB is derived from stateIndexA.
     */
    public static void logInfo(String tag, String message) {
        int i = 2 % 2;
        int i1 = stateIndexA + 121;
        stateIndexB = i1 % 128;
        Log.i(tag, message);
        appendToLogFile(tag, message);
        // State-dependent deliberate failure
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public static void logWarning(String tag, String message) {
        int i = 2 % 2;
        int i1 = stateIndexA + 51;
        stateIndexB = i1 % 128;
        Log.w(tag, message);
        appendToLogFile(tag, message);
        // State-dependent deliberate failure
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public static void logError(String tag, String message) {
        int i = 2 % 2;
        int i1 = stateIndexB + 39;
        stateIndexA = i1 % 128;
        Log.e(tag, message);
        appendToLogFile(tag, message);
        // State-dependent deliberate failure
        if (i1 % 2 != 0) {
            int i2 = 99 / 0;
        }
    }

    // Decodes a string from a slice of the character table
    private static String decodeString(int[] offsets, byte[] modifiers, boolean stage) {
        int i = 2 % 2;
        int i2 = stateIndexB;
        int i3 = i2 + 95;
        stateIndexA = i3 % 128;
        if (i3 % 2 != 0)
            ;
        // offsets needs at least four entries: the start in the table, the length, a value
        // subtracted from every char, and a left-rotation count.
        int startIndex = offsets[0];
        int length = offsets[1];
        int shiftLeft = offsets[2];
        int rotate = offsets[3];
        char[] encodedString = decodeTable;
        char[] stringBuilder = new char[length];
        System.arraycopy(encodedString, startIndex, stringBuilder, 0, length);
        // Each output char is twice the input char, plus 1 when its modifier is 1, minus the
        // previous output char, so modifiers needs at least length entries. Example: input 5 with
        // modifier 1 gives 11, then input 7 with modifier 0 gives 14 - 11 = 3.
        if (modifiers != null) {
            int i4 = stateIndexB + 21;
            stateIndexA = i4 % 128;
            if (i4 % 2 != 0)
                ;
            char[] reversalBuilder = new char[length];
            char previousChar = 0;
            int i5 = 2 % 2;
            for (int j = 0; j < length;) {
                int i6 = stateIndexA + 79;
                stateIndexB = i6 % 128;
                if (i6 % 2 == 0)
                    ;
                if (modifiers[j] == 1) {
                    reversalBuilder[j] = (char) ((stringBuilder[j] << 1) + 1 - previousChar);
                } else {
                    reversalBuilder[j] = (char) ((stringBuilder[j] << 1) - previousChar);
                }
                previousChar = reversalBuilder[j];
                int i7 = 2 % 2;
                j++;
            }
            stringBuilder = reversalBuilder;
        }
        // Rotates left by rotate places, so rotate must not exceed length. Example: length 5,
        // rotate 2 turns "abcde" into "cdeab".
        if (rotate > 0) {
            char[] rotateBuilder = new char[length];
            System.arraycopy(stringBuilder, 0, rotateBuilder, 0, length);
            System.arraycopy(rotateBuilder, 0, stringBuilder, length - rotate, rotate);
            System.arraycopy(rotateBuilder, rotate, stringBuilder, 0, length - rotate);
        }
        // When stage is true, the chars are reversed, after the rotation and before the
        // subtraction.
        if (stage) {
            char[] stringBuilderReversed = new char[length];
            for (int l = 0; l < length;) {
                int i8 = stateIndexA + 119;
                stateIndexB = i8 % 128;
                if (i8 % 2 == 0)
                    ;
                stringBuilderReversed[l] = stringBuilder[length - l - 1];
                l++;
            }
            stringBuilder = stringBuilderReversed;
        }
        if (shiftLeft > 0) {
            int i9 = stateIndexA + 97;
            stateIndexB = i9 % 128;
            if (i9 % 2 == 0) {
                int i10 = 2 % 2;
            } else {
                int i11 = 5 % 4;
            }
            // Subtracts offsets[2], the same value as shiftLeft, from every char.
            for (int k = 0; k < length; k++) {
                stringBuilder[k] -= offsets[2];
            }
        }
        return new String(stringBuilder);
    }

    /**
     * Called from the static initializer, so the table is set before any decodeString call.
     */
    static void initDecodeTable() {
        decodeTable = new char[] {};
    }

    static {
        initDecodeTable();
        int i = stateIndexB + 63;
        stateIndexA = i % 128;
        // State-dependent deliberate failure
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }
}
