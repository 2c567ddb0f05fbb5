package com.unicom.center.common.task;

/**
 * A named start task that ApiClient runs: run() does the work, then onFinished() follows it.
 * Both do nothing unless a task overrides them.
 */
public class ApiInterceptor {
    /**
     * The key ApiClient finds the task by; tasks that share a name resolve to the first one.
     */
    private final String name;

    public ApiInterceptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void run() {
    }

    public void onFinished() {
    }
}
