/*
 * Maps a single character to its position in a fixed 37-symbol alphabet of digits, uppercase
 * letters and a dash, and back; null, empty or unknown input maps to the last index.
 */
package app.search;

class Base37Codec {
    private static final String base37Codec = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-";
    private static final int maxIndex = base37Codec.length() - 1;

    public Base37Codec() {
    }

    protected int charToIndex(String input) {
        if (input == null || input.isEmpty()) {
            return maxIndex;
        }
        input = input.substring(0, 1).toUpperCase();
        int results = base37Codec.indexOf(input);
        return (results != -1) ? results : maxIndex;

    }

    protected String indexToChar(int index) {
        return base37Codec.substring(index, index + 1);
    }

}
