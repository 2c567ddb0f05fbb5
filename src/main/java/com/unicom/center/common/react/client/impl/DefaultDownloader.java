/*
 * Downloads a file over HTTP with the OkHttp client shared by React Native and streams the body
 * straight to disk. Everything runs asynchronously: the returned Call lets the caller cancel, and
 * the DownloadCallback receives progress, the finished File or an error on OkHttp's worker thread.
 * downloadWithVersion only prepares a folder and names the file after the version before handing
 * off to download.
 */
package com.unicom.center.common.react.client.impl;

import com.facebook.react.modules.network.OkHttpClientProvider;
import com.unicom.center.common.react.client.api.DownloadCallback;
import com.unicom.center.common.react.client.api.Downloader;
import com.unicom.center.common.react.client.errors.NetworkException;
import com.unicom.center.common.react.client.errors.ProcessException;
import com.unicom.center.common.react.client.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载器：采用OkHttp
 */
public class DefaultDownloader implements Downloader {


    @Override
    public Call downloadWithVersion(String url, String filePath, String version, DownloadCallback callback) {
        //创建路径
        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        //文件完整路径
        String absolutePath = filePath + File.separator+version;
        return download(url, absolutePath, callback);
    }

    @Override
    public Call download(String url,final String filePath, final DownloadCallback callback) {
        Logger.info("DefaultDownloader ---> start download...");
        // Asks for an uncompressed body so the reported content length matches the bytes written
        // and progress can be worked out.
        Request request = new Request.Builder().url(url).addHeader("Accept-Encoding", "identity").build();
        Call call = OkHttpClientProvider.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(new NetworkException());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                //文件总长度
                long total = 0;
                //文件写入进度
                long progress = 0;
                try {
                    // An error status carries no file, whatever its body holds.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    total = response.body().contentLength();
                    Logger.info("total------>" + total);
                    is = response.body().byteStream();
                    fos = new FileOutputStream(filePath);
                    while ((len = is.read(buf)) != -1) {
                        progress += len;
                        fos.write(buf, 0, len);
                        if (callback != null && total > 0) {
                            // Rounded to a whole percent: 1023 of 2048 bytes is 49.95 + 0.5, which
                            // gives 50. Progress is skipped when the length is unknown (-1) or 0.
                            callback.onProgress((int) ((progress * 100.0f / total) + 0.5f));
                        }
                    }
                    fos.flush();
                    if (callback != null) {
                        Logger.info("download --->success");
                        callback.onSuccess(new File(filePath));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        Logger.info("download --->fail");
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        callback.onFailure(new ProcessException());
                    }
                }finally {

                    // Both streams are closed whatever the outcome; a close error is only logged.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return call;
    }
}
