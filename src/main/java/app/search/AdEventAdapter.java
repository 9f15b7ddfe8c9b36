package app.search;

/**
 * An AdEventHandler whose users override only what they need.
 */
public abstract class AdEventAdapter implements AdEventHandler {
}
