/*
 * Supplies the paths the client uses: temp and download locations, per-module asset and external
 * bundle paths, the bundle, root and packages JSON locations.
 */
package com.unicom.center.common.react.client.api;

import android.support.annotation.NonNull;

public interface PathProvider {
    @NonNull
    String getTempDir();

    @NonNull
    String getDownloadPath(String module);

    @NonNull
    String getExternalBundlePath(String module);

    @NonNull
    String getExternalDir();

    @NonNull
    String getAssetBundlePath(String module);

    @NonNull
    String getBundleDir();

    @NonNull
    String getPackagesJsonPath();

    @NonNull
    String getRootDir();
}
