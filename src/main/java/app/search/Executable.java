/*
 * Runs a task with any number of parameters of type P.
 */
package app.search;

public interface Executable<P, R> {
    void execute(P... params);
}
