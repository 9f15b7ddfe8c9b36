package app.search;

public class CharPermuter {
    // Chars whose pattern bit is set fill the first four slots; the rest go from index 4 on.
    public static char[] permuteChars(long pattern, char[] arr) {
        char[] p = new char[arr.length];
        int mid = 4, left = 0;
        for (int j = 0; j != p.length; j++) {
            if ((pattern >>> j & 1L) == 1 && left < 4 || mid >= p.length) {
                p[left] = arr[j];
                left++;
            } else {
                p[mid] = arr[j];
                mid++;
            }
        }
        return p;
    }
}
