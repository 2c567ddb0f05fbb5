/*
 * Reports the downloaded file, the failure, or integer progress.
 */
package com.unicom.center.common.react.client.api;

import java.io.File;

public interface DownloadCallback {
    void onSuccess(File file);

    void onFailure(Exception exception);

    void onProgress(int progress);
}
