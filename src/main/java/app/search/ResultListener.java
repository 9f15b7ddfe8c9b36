/*
 * Receives a finished task's TaskResult, whatever its status.
 */
package app.search;

public interface ResultListener<R> {
    void onResult(TaskResult<R> taskResult);
}
