package app.search;

/**
 * What a BindListener is told of.
 */
public enum BindEvent {
}
