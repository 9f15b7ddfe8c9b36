package app.search;

/**
 * Told the orientation an MRAID ad asks for.
 */
public interface OrientationPropertiesListener {
    void onOrientationPropertiesChanged(boolean allowOrientationChange, String forceOrientation);
}
