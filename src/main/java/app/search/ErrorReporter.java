/*
 * Static sink that catch blocks across the package hand caught exceptions to.
 */
package app.search;

public final class ErrorReporter {

    public static void report(Exception t) {
    }
}
