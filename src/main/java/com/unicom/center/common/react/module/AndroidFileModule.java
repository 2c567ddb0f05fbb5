/*
 * Gives JavaScript file-system helpers and a file download whose progress travels as device
 * events. downloadFile resets the shared progress field and hands a callback to DefaultDownloader.
 * That callback emits download_event through sendEvent whenever the percentage changes, then once
 * on success or failure. The remaining methods are blocking synchronous calls that return their
 * value directly to JS.
 */
package com.unicom.center.common.react.module;

import android.os.Environment;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.unicom.center.common.react.client.api.DownloadCallback;
import com.unicom.center.common.react.client.impl.DefaultDownloader;

import java.io.File;

import javax.annotation.Nonnull;

@ReactModule(name = "AndroidFileModule")
public class AndroidFileModule extends ReactContextBaseJavaModule {
    private static final String DOWNLOAD_EVENT = "download_event";
    private static final String DOWNLOAD_EVENTTYPE = "eventType";
    private static final String DOWNLOAD_PROGRESS = "progress";
    /**
     * Last percentage emitted. Every download started on this module instance shares it, so
     * overlapping downloads share one de-duplication value.
     */
    private int progress;
    private long contentLength;
    private long totalBytes;

    @Override
    public
    @Nonnull
    String getName() {
        return "AndroidFileModule";
    }

    public AndroidFileModule(
            @Nonnull ReactApplicationContext reactContext
    ) {
        super(reactContext);
    }

    private void sendEvent(int eventType, int progress) {

        // Assumes the Application implements ReactApplication, or the cast throws. When no React
        // context is running, the event is dropped. A payload looks like {eventType: 0, progress:
        // 42}, emitted as download_event.
        ReactApplication app = (ReactApplication) getReactApplicationContext().getApplicationContext();
        ReactInstanceManager reactInstanceManager = app.getReactNativeHost().getReactInstanceManager();
        if (reactInstanceManager == null || reactInstanceManager.getCurrentReactContext() == null) {
            return;
        }
        WritableMap params = Arguments.createMap();
        params.putInt(DOWNLOAD_EVENTTYPE, eventType);
        params.putInt(DOWNLOAD_PROGRESS, progress);
        reactInstanceManager.getCurrentReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(DOWNLOAD_EVENT, params);
    }


    /**
     * 下载文件，进度通过 download_event 事件发送给JS
     */
    @ReactMethod
    public void downloadFile(String url, String fileName, String sign) {
        // Starting at -1 makes the first onProgress always emit, even when it reports 0.
        progress = -1;

        DefaultDownloader downloader = new DefaultDownloader();
        downloader.downloadWithVersion(url, fileName, sign, new DownloadCallback() {
            @Override
            public void onProgress(int percent) {
                // Repeated percentages are skipped: reports of 5, 5, 6 emit events for 5 and 6
                // only.
                if (progress != percent) {
                    progress = percent;
                    sendEvent(0, percent);
                }
            }

            @Override
            public void onSuccess(File file) {
                // eventType 1 means finished with progress 100, -1 below means failed with
                // progress 0, and 0 is an in-progress update.
                sendEvent(1, 100);
            }

            @Override
            public void onFailure(Exception e) {
                sendEvent(-1, 0);
            }
        });
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean mkdirs(String path) {
        // File.mkdirs returns false when the directory already exists, so false alone does not
        // mean failure.
        return new File(path).mkdirs();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getExternalStorageDirectory() {
        File file = Environment.getExternalStorageDirectory();
        return file.getAbsolutePath();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getInteriorStorageDirectory() {
        // The app's files directory, the same with or without a current activity.
        File file = getReactApplicationContext().getFilesDir();
        return file.getAbsolutePath();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getInteriorCacheDirectory() {
        File file = getReactApplicationContext().getCacheDir();
        return file.getAbsolutePath();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isExist(String path) {
        return new File(path).exists();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public void delete(String path) {
        File file = new File(path);
        // Non-existent paths are ignored, and the result of delete is discarded, so JS gets no
        // indication whether removal worked.
        if (file.exists()) {
            file.delete();
        }
    }
}
