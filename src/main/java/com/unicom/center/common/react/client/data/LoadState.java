/*
 * Holds the one load in progress in ReactClientImpl: module, mode, listener and the pending check
 * and download calls, so release can cancel both calls and clear everything together. Posted
 * main-thread answers keep the LoadState they were made for and compare it by identity with the
 * current one, so an answer for a released or replaced load is dropped.
 */
package com.unicom.center.common.react.client.data;

import android.support.annotation.Keep;

import com.unicom.center.common.react.client.api.JsBundlePrepareListener;

import okhttp3.Call;

@Keep
public class LoadState {
    private Call checkCall;                                  //标记更新call
    private Call downloadCall;                               //标记下载call
    private JsBundlePrepareListener jsBundlePrepareListener; //回调
    private LoadMode loadMode;                               //加载模式
    private String module;                                   //模块名称

    public Call getCheckCall() {
        return checkCall;
    }

    public Call getDownloadCall() {
        return downloadCall;
    }

    public JsBundlePrepareListener getJsBundlePrepareListener() {
        return jsBundlePrepareListener;
    }

    public LoadMode getLoadMode() {
        return loadMode;
    }

    public String getModule() {
        return module;
    }

    public void setCheckCall(Call checkCall) {
        this.checkCall = checkCall;
    }

    public void setDownloadCall(Call downloadCall) {
        this.downloadCall = downloadCall;
    }

    public void setJsBundlePrepareListener(JsBundlePrepareListener jsBundlePrepareListener) {
        this.jsBundlePrepareListener = jsBundlePrepareListener;
    }

    public void setLoadMode(LoadMode loadMode) {
        this.loadMode = loadMode;
    }

    public void setModule(String module) {
        this.module = module;
    }

    @Override
    public String toString() {
        // Leaves out loadMode and module, so the line release logs shows only the calls and the
        // listener.
        return "LoadState{" +
                "checkCall=" + checkCall +
                ", downloadCall=" + downloadCall +
                ", jsBundlePrepareListener=" + jsBundlePrepareListener +
                '}';
    }
}
