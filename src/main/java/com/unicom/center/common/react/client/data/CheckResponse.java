/*
 * Holds one version-check answer for a bundle: its version, the lowest app version it supports,
 * the download URL, the archive's MD5 and a file name. ReactClientImpl reads it to decide whether
 * to download and to check the downloaded file.
 */
package com.unicom.center.common.react.client.data;

import android.support.annotation.Keep;

/**
 * JSBundle检查更新的网络相应的数据化.用于描述jsbundle版本信息及下载路径
 */
@Keep
public class CheckResponse {
    /**
     * ReactClientImpl downloads only when FileUtils.compareVersion of this value against the
     * installed app version is below 1.
     */
    private String androidSupportVersion; //minimum app version that supports this bundle
    private String bundleVersion;
    private String downloadUrl;           //DownloadUrl
    /**
     * A null or empty MD5 makes ReactClientImpl reject the downloaded file.
     */
    private String md5;
    private String fileName;

    public String getAndroidSupportVersion() {
        return androidSupportVersion;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getFileName() {
        return fileName;
    }

    public void setAndroidSupportVersion(String androidSupportVersion) {
        this.androidSupportVersion = androidSupportVersion;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
