/*
 * Receives the outcome of a version check: whether to download, with the server's response, or a
 * HotUpdateException.
 */
package com.unicom.center.common.react.client.api;

import com.unicom.center.common.react.client.data.CheckResponse;
import com.unicom.center.common.react.client.errors.HotUpdateException;

public interface CheckCallback {
    void onResult(boolean needDownload, CheckResponse response);

    void onError(HotUpdateException e);
}
