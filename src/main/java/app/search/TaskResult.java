/*
 * Holds a task's outcome as a status, an optional value and an optional message, fixed at
 * construction since no setters exist. The factories set one of four statuses: success carries the
 * value with a null message, while failure, timeout and error carry a null value and a message,
 * timeout's being fixed. isSuccess is true only for OK.
 */
package app.search;

import com.aerserv.sdk.utils.task.TaskStatus;

public class TaskResult<T> {
    private TaskStatus status;
    private T value;
    private String message;

    public TaskResult(TaskStatus status, T value, String message) {
        this.status = status;
        this.value = value;
        this.message = message;
    }

    public boolean isSuccess() {
        return getStatus() == TaskStatus.OK;
    }

    public static <T> TaskResult<T> success(T value) {
        return new TaskResult<>(TaskStatus.OK, value, null);
    }

    public static <T> TaskResult<T> failure(String message) {
        return new TaskResult<>(TaskStatus.FAILED, null, message);
    }

    public static <T> TaskResult<T> timeout() {
        return new TaskResult<>(TaskStatus.TIMED_OUT, null, "Task timed out");
    }

    public static <T> TaskResult<T> error(String message) {
        return new TaskResult<>(TaskStatus.ERROR, null, message);
    }

    public TaskStatus getStatus() {
        return this.status;
    }

    public T getValue() {
        return this.value;
    }

    public String getMessage() {
        return this.message;
    }
}
