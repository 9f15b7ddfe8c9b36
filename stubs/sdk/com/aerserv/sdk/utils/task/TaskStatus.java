// Stand-in for the AerServ SDK: com.aerserv.sdk.utils.task.TaskStatus.
package com.aerserv.sdk.utils.task;

public enum TaskStatus {
    OK,
    FAILED,
    TIMED_OUT,
    ERROR
}
