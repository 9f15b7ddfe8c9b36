package app.search;

/**
 * How a tab strip's selection indicator moves between tabs: mode 0 linear, 1 smart (the leading
 * edge moves first, the trailing edge follows).
 */
public class IndicationInterpolator {
    private final int mode;

    private IndicationInterpolator(int mode) {
        this.mode = mode;
    }

    public static IndicationInterpolator create(int mode) {
        return new IndicationInterpolator(mode);
    }
}
