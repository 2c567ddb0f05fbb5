/*
 * Builds every file path the hot-update client uses from an app name and an external storage root.
 * Asset paths are relative to the APK's assets root and start with the app name. External paths
 * sit under externalPath/appName, and downloads go in its "download" subfolder, which the
 * constructor creates.
 */
package com.unicom.center.common.react.client.paths;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.unicom.center.common.react.client.api.PathProvider;

import java.io.File;

/**
 * bundle文件的路径生成器：
 * 1。提供RN相关的bundle路径生成
 * 2.提供packages.json文件路径生成
 * 3.提供热更新相关的文件路径生成
 */
public class BundlePathFactory implements PathProvider {

    private static final String DOT = ".";

    private static final String PACKAGES_JSON_NAME = "packages.json";
    private static final String BUNDLE_SUFFIX = ".bundle";
    private static final String DOWNLOAD_DIR_NAME = "download";
    private String appName;
    private String externalAppDir;
    private String assetsPackagesJsonPath;
    private String downloadDir;
    private String externalPackagesJsonPath;


    /**
     * An empty appName or externalPath throws NullPointerException. Construction also creates the
     * download folder on disk as a side effect.
     */
    public BundlePathFactory(String appName, String externalPath) {
        if (TextUtils.isEmpty(appName)) {
            throw new NullPointerException("BundlePathFactory --> appName must not be null...");
        }
        if (TextUtils.isEmpty(externalPath)) {
            throw new NullPointerException("BundlePathFactory --> externalPath must not be null...");
        }
        this.appName = appName;
        externalAppDir = TextUtils.concat(externalPath, File.separator, appName).toString();


        assetsPackagesJsonPath = TextUtils.concat(appName, File.separator, PACKAGES_JSON_NAME).toString();
        externalPackagesJsonPath = TextUtils.concat(externalAppDir, File.separator, PACKAGES_JSON_NAME).toString();

        File downloadDir = new File(externalAppDir, DOWNLOAD_DIR_NAME);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        this.downloadDir = downloadDir.getAbsolutePath();
    }


    @NonNull
    @Override
    public String getBundleDir() {
        return appName;
    }

    @NonNull
    @Override
    public String getAssetBundlePath(String bundleName) {
        // With appName "app" and bundle "home" this gives "app/home/app.home.bundle";
        // getExternalBundlePath builds the same layout under the external folder.
        return TextUtils.concat(appName, File.separator, bundleName, File.separator, appName, DOT, bundleName, BUNDLE_SUFFIX).toString();
    }

    @NonNull
    @Override
    public String getExternalDir() {
        return externalAppDir;
    }

    @NonNull
    @Override
    public String getExternalBundlePath(String bundleName) {
        return TextUtils.concat(externalAppDir, File.separator, bundleName, File.separator, appName, DOT, bundleName, BUNDLE_SUFFIX).toString();
    }

    @NonNull
    @Override
    public String getPackagesJsonPath() {
        return externalPackagesJsonPath;
    }

    @NonNull
    @Override
    public String getDownloadPath(String fileName) {
        // Puts the name directly in the download folder, so "v.zip" becomes
        // externalPath/app/download/v.zip.
        return TextUtils.concat(downloadDir, File.separator, fileName).toString();
    }

    @NonNull
    @Override
    public String getTempDir() {
        // Returns the same folder as getExternalDir, so temporary files share the external app
        // folder.
        return externalAppDir;
    }

    @NonNull
    @Override
    public String getRootDir() {
        // A fixed asset path built with a literal "/", which gives
        // "app/basic/platform.android.bundle" for appName "app".
        return TextUtils.concat(appName, "/basic/platform.android.bundle").toString();
    }
}
