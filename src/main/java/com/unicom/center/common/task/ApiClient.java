/*
 * A process-wide runner of start tasks. setConfig must come before init: it keeps the config and
 * builds a TaskCache whose creator finds a task by name in that config. init walks the config's
 * tasks in order, gets each one from the cache by its name, and calls run then onFinished on the
 * calling thread.
 */
package com.unicom.center.common.task;

import android.content.Context;

import com.unicom.center.common.util.task.ClientConfig;

/**
 * Runs the app's start tasks: init() takes the configured tasks in order, each run() then
 * onFinished(). The tasks are kept by name in a TaskCache.
 */
public class ApiClient {
    private static ApiClient instance;

    private final Context context;
    private ClientConfig config;
    private TaskCache taskCache;

    private ApiClient(Context context) {
        this.context = context;
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds on to no activity.
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    public void setConfig(final ClientConfig config) {
        this.config = config;
        // Each setConfig makes a new cache, so anything cached for an earlier config is no longer
        // used.
        taskCache = new TaskCache(new TaskCreator() {
            @Override
            public ApiInterceptor createTask(String taskName) {
                // The first task with a matching name is returned; when names repeat, later tasks
                // of that name are never returned.
                for (ApiInterceptor task : config.getTasks()) {
                    if (task.getName().equals(taskName)) {
                        return task;
                    }
                }
                return null;
            }
        });
    }

    public void init() {
        if (config == null) {
            // Without setConfig there are no tasks and no cache, so init fails fast.
            throw new IllegalStateException("ApiClient--->setConfig must be called before init");
        }
        for (ApiInterceptor task : config.getTasks()) {
            ApiInterceptor cached = taskCache.getTask(task.getName());
            cached.run();
            cached.onFinished();
        }
    }
}
