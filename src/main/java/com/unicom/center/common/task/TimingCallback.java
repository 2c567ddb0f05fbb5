/*
 * Receives elapsed times in milliseconds, either singly or as a tag-to-duration map.
 */
package com.unicom.center.common.task;

import java.util.Map;

public interface TimingCallback {

    /**
     * 上报时间
     */
    void reportDuration(long ms);

    /**
     * 上报时间
     */
    void reportDurations(Map<String, Long> tagAndMs);
}
