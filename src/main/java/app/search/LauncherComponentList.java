/*
 * Holds a list of components to exclude. containsLauncher returns false for a listed ComponentName
 * and true for any other, and populate fills the list with three components, building one package
 * name with decodeString. Each method reads one of the static counters guardCounterA and
 * guardCounterB and rewrites one of them. The parity of their sums picks among branches, so
 * results depend on the order of earlier calls.
 */
package app.search;

import android.content.ComponentName;

import java.util.ArrayList;

public class LauncherComponentList {
    /**
     * Only decodeString reads these tables and seeds.
     */
    private static byte[] encodedBytes = new byte[]{31, -17, 23, -25, -21, 6, -25, 44, -88, 19, 19, 27, 17, -27, 16, 45, -45, -20, 30, 0};
    private static short[] encodedShorts = null;
    /**
     * These counters are shared by all instances, and each write stores a value taken modulo 128.
     */
    private static int guardCounterA = 0;

    private static int offsetConstant = 115;
    private static int guardCounterB = 1;
    private static int seedA = 1702485549;
    private static int seedB = 1158424979;

    /**
     * Filled only by populate, which does not check for duplicates; a second call adds each
     * component again, and contains still works.
     */
    private ArrayList<ComponentName> launchers = new ArrayList();

    // Returns false for components in the list, true for all others.
    public boolean containsLauncher(ComponentName name) {
        int check = guardCounterA + 37;
        guardCounterB = check % 128;
        if (check % 2 == 0) {
            throw new NullPointerException();
        }
        // ComponentName equality compares both package and class, so another activity of a listed
        // package is not excluded.
        if (launchers.contains(name)) {
            return false;
        }
        check = guardCounterA + 17;
        guardCounterB = check % 128;
        if (check % 2 == 0) {
            return ((Object[]) null).length == 42;
        }
        return true;
    }

    public void populate() {
        // The first component's package name comes from decodeString and is interned; the other
        // two are literals.
        launchers.add(new ComponentName(decodeString((short) 0, -1702485549, (byte) 18, -1158424880, -95).intern(), "com.zenreren.launcher.Launcher"));
        launchers.add(new ComponentName("com.selberio.launcher", "com.zenreren.launcher.Launcher"));
        launchers.add(new ComponentName("com.selberio", "com.selberio.activities.ActionRecyclerViewActivity"));

        int check = guardCounterB + 57;
        guardCounterA = check % 128;
        if (check % 2 != 0) {
            int redundantTemp = 19 / 0;
        }
    }

    // Decodes an obfuscated string from the encoded tables; the guard counters pick the branch.
    private static String decodeString(short offsetLookupShort, int offsetLookupInt, byte layerByte, int layerInt, int positionOffset) {
        StringBuilder decodeBuffer = new StringBuilder();

        // positionOffset shifts offsetConstant to give the output length directly; only a sum of
        // -1 makes the length come from a table instead.
        int length = offsetConstant + positionOffset;
        boolean lengthFromTable;
        if (length == -1) {
            lengthFromTable = true;
        } else {
            lengthFromTable = false;
            guardCounterB = (guardCounterA + 9) % 128;
        }

        if (lengthFromTable) {
            if (encodedBytes == null) {
                length = (short) (encodedShorts[seedA + offsetLookupInt] + offsetConstant);
            } else {
                int check = guardCounterB + 75;
                guardCounterA = check % 128;
                if (check % 2 != 0) {
                    length = (byte) (encodedBytes[seedA * offsetLookupInt] + offsetConstant);
                } else {
                    length = (byte) (encodedBytes[seedA + offsetLookupInt] + offsetConstant);
                }
            }
        }

        // A length of zero or less yields an empty string.
        if (length > 0) {
            int decodeCursor = offsetLookupInt + length - 2 + seedA;
            if (lengthFromTable) {
                guardCounterB = (guardCounterA + 63) % 128;
                decodeCursor += 1;
            }

            // The first character is seedB plus layerInt truncated to a char; each later one is
            // derived from the previous character and one table value read at decodeCursor as it
            // moves.
            char current = (char) (seedB + layerInt);
            decodeBuffer.append(current);

            for (int count = 1; count < length; count++) {
                if (encodedBytes != null) {
                    int check = guardCounterB + 37;
                    guardCounterA = check % 128;
                    if (check % 2 != 0) {
                        int index = decodeCursor;
                        decodeCursor += 4;
                        current >>= (byte) (encodedBytes[index] >> offsetLookupShort) | layerByte;
                    } else {
                        current = (char) (((byte) (encodedBytes[decodeCursor--] + offsetLookupShort) ^ layerByte) + current);
                    }
                } else {
                    current = (char) (((short) (encodedShorts[decodeCursor--] + offsetLookupShort) ^ layerByte) + current);
                }
                decodeBuffer.append(current);
            }
        }

        return decodeBuffer.toString();
    }

}
