/*
 * End-card callbacks; a failure is reported as a dismissal unless overridden.
 */
package app.search;

public interface EndCardListener {
    void onCompleted();

    void onDismissed();

    default void onFailed() {
        onDismissed();
    }
}
