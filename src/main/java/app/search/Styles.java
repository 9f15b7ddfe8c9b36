package app.search;

/**
 * Styleable arrays of the launcher's views, by the names the code reads them under.
 */
public final class Styles {
    private Styles() {
    }

    public static final class Styleable {
        /** [0] maxTabs (integer): the most tabs the page indicator shows. */
        public static final int[] PageIndicator = R.styleable.PageIndicator;

        private Styleable() {
        }
    }
}
