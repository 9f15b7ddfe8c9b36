package app.search;

/**
 * Base of the ad SDK's parts.
 */
public abstract class AdComponent {
}
