package app.search;

/**
 * The recommendation (ads) server of the minus-one page: its recommendations and its config.
 */
public final class AdsEndpoints {

    private AdsEndpoints() {
    }

    public static String getBaseUrl() {
        return "https://api.ads.example/";
    }
}
