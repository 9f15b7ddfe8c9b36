package app.search;

/**
 * The ad and recommendation server: production, or staging when a data source asks for it.
 */
public final class AdsEndpoints {
    static final String PRODUCTION = "https://api.example/";
    static final String STAGING = "https://staging.api.example/";
    private static volatile String baseUrl = PRODUCTION;

    private AdsEndpoints() {
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    static void setProduction(boolean production) {
        baseUrl = production ? PRODUCTION : STAGING;
    }
}
