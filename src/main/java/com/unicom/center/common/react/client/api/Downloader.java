/*
 * Starts a download to a local path and returns a cancellable OkHttp Call; results go to a
 * DownloadCallback.
 */
package com.unicom.center.common.react.client.api;

import okhttp3.Call;

public interface Downloader {
    Call download(String urlString, String localPath, DownloadCallback callback);

    Call downloadWithVersion(String urlString, String localPath, String localVersion, DownloadCallback callback);
}
