/*
 * Shared static settings: three mutable feature flags, two key strings and a fixed default limit
 * of five.
 */
package app.search;

public abstract class AppConstants {
    public static Boolean cardsEnabled = true;
    public static Boolean adsEnabled = true;
    public static Boolean newsEnabled = true;
    public static String endpointKey = "endpoint";
    public static String gamezopKey = "gamezop";
    public static final Integer defaultLimit = 5;
}
