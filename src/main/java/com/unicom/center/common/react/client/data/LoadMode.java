/*
 * Only AUTO lets a found update download; JUST_CHECK loads the local bundle.
 */
package com.unicom.center.common.react.client.data;

import android.support.annotation.Keep;

/**
 * 加载模式枚举，标记加载的模式
 * AUTO,执行完整的模块加载流程，版本校验下载解压模块
 * JUST_CHECK仅进行版本校验，不下载，直接加载本地模块
 */
@Keep
public enum LoadMode {
    AUTO, JUST_CHECK
}
