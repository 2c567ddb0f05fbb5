/*
 * ASSET loads through the AssetManager; FILE, used after every download, loads from the external
 * path.
 */
package com.unicom.center.common.react.client.data;

import android.support.annotation.Keep;

/**
 * JSBundle文件模式(FILE和ASSET) 根据读取版本信息确定
 * 如果从assets读取js则传入ASSET,如果从文件读取js则传入FILE
 */
@Keep
public enum ScriptType {
    ASSET,
    FILE
}
