package com.unicom.center.common.task;

/**
 * Makes the task for a name, or null when it knows no such task; TaskCache caches what it makes.
 */
public interface TaskCreator {
    /**
     * Returns null when no task has that name.
     */
    ApiInterceptor createTask(String taskName);
}
