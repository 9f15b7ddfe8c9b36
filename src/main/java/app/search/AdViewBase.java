package app.search;

/**
 * Base of the native ads that hold their own view.
 */
public abstract class AdViewBase {
}
