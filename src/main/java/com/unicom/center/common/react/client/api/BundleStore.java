/*
 * Bundle records per module: initPackages prepares them from a packages JSON, the load methods
 * read a bundle from assets or a file, and saveBundleInfo records a downloaded version.
 */
package com.unicom.center.common.react.client.api;

import android.content.res.AssetManager;

import com.unicom.center.common.react.client.data.ScriptType;

public interface BundleStore {
    boolean initPackages(String packageDir, String appVersion, String packagesJsonPath);

    String getAppVersion();

    boolean loadAssetBundle(AssetManager assetManager, String assetBundlePath);

    boolean loadExternalBundle(String externalBundlePath);

    ScriptType getScriptType(String module);

    String getBundleVersion(String module);

    void saveBundleInfo(String module, String version, String packagesJsonPath);
}
