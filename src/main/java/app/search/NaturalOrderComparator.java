/*
 * Orders objects by their toString forms so that runs of digits compare as numbers, ignoring
 * spaces and leading zeros, while other characters compare by code. compare walks both strings and
 * hands each pair of digit runs to compareNumericRuns.
 */
package app.search;

import java.util.Comparator;

public class NaturalOrderComparator implements Comparator<Object> {
    // Returns \0 for positions past the end of the string
    protected static char charAtOrNul(String str, int i) {
        if (i >= str.length()) {
            return '\0';
        } else {
            return str.charAt(i);
        }
    }

    /**
     * Returns -1, 0, or 1 if a < b, a == b, or a > b.
     */
    protected int compareNumericRuns(String a, String b) {
        // result records the first differing digit, but it only decides when both runs have the
        // same length; a longer run wins first. Example "12" vs "9": 1 < 9 sets -1, then "12"
        // still has a digit while "9" has ended, so 1 is returned.
        int indexA = 0, indexB = 0;
        int result = 0;

        while (true) {
            char digitA = charAtOrNul(a, indexA);
            char digitB = charAtOrNul(b, indexB);

            if (!Character.isDigit(digitA) && !Character.isDigit(digitB))
                return result;
            if (!Character.isDigit(digitA))
                return -1;
            if (!Character.isDigit(digitB))
                return 1;

            if (digitA < digitB) {
                if (result == 0) {
                    result = -1;
                }
            } else if (digitA > digitB) {
                if (result == 0) {
                    result = 1;
                }
            } else if (digitA == '\0' && digitB == '\0') {
                return result;
            }

            indexA++;
            indexB++;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        String a = o1.toString();
        String b = o2.toString();
        int indexA = 0, indexB = 0;
        int zeroA = 0, zeroB = 0;
        int compareResult;
        char digitA, digitB;

        while (true) {
            zeroA = zeroB = 0;
            digitA = charAtOrNul(a, indexA);
            digitB = charAtOrNul(b, indexB);

            // Skips spaces and zeros, counting the zeros just before the next character; a space
            // resets the count.
            while (Character.isSpaceChar(digitA) || (digitA == '0')) {
                if (digitA == '0') {
                    zeroA++;
                } else {
                    zeroA = 0;
                }

                digitA = charAtOrNul(a, ++indexA);
            }

            while (Character.isSpaceChar(digitB) || digitB == '0') {
                if (digitB == '0') {
                    zeroB++;
                } else {
                    zeroB = 0;
                }

                digitB = charAtOrNul(b, ++indexB);
            }

            // Example "file9" vs "file10": at index 4 the runs "9" and "10" are compared, "10" is
            // longer, so -1 is returned.
            if (Character.isDigit(digitA) && Character.isDigit(digitB) &&
                    (compareResult = compareNumericRuns(a.substring(indexA), b.substring(indexB))) != 0) {
                return compareResult;
            }

            if (digitA == '\0' && digitB == '\0') {
                // When both strings end, the one that had more skipped zeros sorts later.
                return zeroA - zeroB;
            }

            if (digitA < digitB) {
                return -1;
            } else if (digitA > digitB) {
                return 1;
            }

            ++indexA;
            ++indexB;
        }
    }
}
