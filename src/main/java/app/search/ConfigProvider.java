package app.search;

/**
 * Hands out the current ad configuration.
 */
public interface ConfigProvider {
    AdConfig getConfig();
}
