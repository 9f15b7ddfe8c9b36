package app.search;

/**
 * The ad configuration that a ConfigProvider hands out.
 */
public class AdConfig {
}
