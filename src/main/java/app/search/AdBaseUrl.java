package app.search;

/**
 * The base URL that ad markup is loaded with.
 */
public final class AdBaseUrl {

    private AdBaseUrl() {
    }

    public static String get() {
        return "about:blank";
    }
}
