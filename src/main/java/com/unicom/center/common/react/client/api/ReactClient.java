package com.unicom.center.common.react.client.api;

import com.unicom.center.common.react.client.data.LoadMode;
import com.unicom.center.common.react.client.data.ScriptType;
import com.unicom.center.common.react.client.impl.ClientConfig;

/**
 * Client that checks, downloads and loads js bundles.
 * {@link ReactClient#init} must be called before {@link ReactClient#load}.
 * {@link ReactClient#clearLoadedModules} forgets all loaded modules so they are loaded again
 * {@link ReactClient#cancelLoad} cancels the current loading process of the given module
 */
public interface ReactClient {
    void init(ClientConfig config);

    void load(String moduleName, LoadMode loadMode, JsBundlePrepareListener jsBundlePrepareListener);

    void cancelLoad(String moduleName);

    void clearLoadedModules();

    /**
     * get jsbundle path
     *
     */
    String getBundlePath(ScriptType scriptType, String moduleName);

    /**
     * All path getters throw NullPointerException before init.
     */
    String getRootDir();

    /**
     * Always the bundle dir followed by "/android.index.bundle".
     */
    String getIndexBundlePath();
}
