/*
 * Keeps only the last 25 chars of text, e.g. a 30-char string loses its first 5.
 */
package app.search;

public class TextTail {
    public static String tail(String text) {
        String brief;
        int length = text.length();
        int maxIndex = 25;
        if (length > maxIndex) brief = text.substring(length - maxIndex);
        else brief = text;
        return brief;
    }
}
