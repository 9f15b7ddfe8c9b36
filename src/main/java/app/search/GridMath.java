package app.search;

/**
 * Cell arithmetic on a square grid of the given width, stored row by row.
 */
final class GridMath {
    private GridMath() {
    }

    static int rowOf(char c, char width) {
        return c / width;
    }

    static int columnOf(char c, char width) {
        return c % width;
    }

    static int shift(int index, char width) {
        return (index + 1) % width;
    }

    static int cellIndex(int row, int column, char width) {
        return row * width + column;
    }
}
