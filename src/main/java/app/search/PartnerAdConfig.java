package app.search;

/**
 * What a partner SDK is given to show an ad with.
 */
public interface PartnerAdConfig {
}
