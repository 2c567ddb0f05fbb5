/*
 * Callback for a task's lifecycle: start, text messages, then stop.
 */
package com.unicom.center.common.task;

public interface TaskListener {

    /**
     * 开始
     */
    void onStart();

    /**
     * 数据信息
     */
    void onMessage(String message);

    /**
     * 结束
     */
    void onStop();
}
