/*
 * Lazily creates one ApiInterceptor per task name through the supplied TaskCreator and caches it,
 * so later calls with the same name return the same instance; getTask is synchronized, making the
 * check, create and store steps atomic per cache.
 */
package com.unicom.center.common.task;

import java.util.HashMap;
import java.util.Map;

public final class TaskCache {

    //持有task
    private Map<String, ApiInterceptor> tasks;
    //task生成器
    private TaskCreator creator;

    public TaskCache(TaskCreator creator) {
        tasks = new HashMap<>();
        this.creator = creator;
    }

    //通过task name获取task
    public synchronized ApiInterceptor getTask(String taskName) {
        //检测缓存中是否持有task
        ApiInterceptor task = tasks.get(taskName);
        //有便返回
        if (task != null) {
            return task;
        }

        //无便生成task
        task = creator.createTask(taskName);
        // A null from the creator is not cached; the call fails with IllegalArgumentException
        // instead.
        if (task == null) {
            throw new IllegalArgumentException("Create task fail, there is no task corresponding to the task name. Make sure you have create a task instance in TaskCreator.");
        }

        //缓存
        tasks.put(taskName, task);

        return task;
    }
}
