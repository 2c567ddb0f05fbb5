/*
 * Receives the ScriptType telling where to read the ready bundle from, or the HotUpdateException
 * that stopped the load.
 */
package com.unicom.center.common.react.client.api;

import com.unicom.center.common.react.client.data.ScriptType;
import com.unicom.center.common.react.client.errors.HotUpdateException;

public interface JsBundlePrepareListener {
    void onReady(ScriptType scriptType);

    void onError(HotUpdateException exception);
}
