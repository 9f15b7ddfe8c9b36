/*
 * Declares a start and stop contract for objects with a lifecycle.
 */
package app.search;

public interface Lifecycle {
    void stop();
    void start();
}
