package app.search;

/**
 * The plain part of the ads content URI that UriConstants builds around its hidden parts.
 */
public final class StringConstants {
    public static final String defaultValue = "";

    private StringConstants() {
    }
}
