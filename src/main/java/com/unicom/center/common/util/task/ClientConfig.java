/*
 * An ordered, read-only list of start tasks made through Builder. build copies the builder's list
 * and the config wraps that copy as unmodifiable, so later add calls on the builder leave a built
 * config unchanged.
 */
package com.unicom.center.common.util.task;

import com.unicom.center.common.task.ApiInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The start tasks ApiClient runs, in the order they were added.
 */
public class ClientConfig {
    private final List<ApiInterceptor> tasks;

    private ClientConfig(List<ApiInterceptor> tasks) {
        this.tasks = Collections.unmodifiableList(tasks);
    }

    public List<ApiInterceptor> getTasks() {
        return tasks;
    }

    public static class Builder {
        private final List<ApiInterceptor> tasks = new ArrayList<>();

        public Builder add(ApiInterceptor task) {
            tasks.add(task);
            return this;
        }

        public ClientConfig build() {
            return new ClientConfig(new ArrayList<>(tasks));
        }
    }
}
