/*
 * Loads one React bundle module at a time. load stores a LoadState and asks the VersionChecker; in
 * AUTO mode with an update the app supports, the archive is downloaded, MD5-checked, unzipped and
 * loaded as a file, otherwise the bundle the BundleStore records is loaded. The result reaches the
 * listener on the main thread, then release cancels both calls and drops the state. Modules that
 * finished loading are answered at once until clearLoadedModules or init. init must come first; it
 * takes the collaborators from ClientConfig and prepares the packages JSON.
 */
package com.unicom.center.common.react.client.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unicom.center.common.react.client.api.BundleStore;
import com.unicom.center.common.react.client.api.CheckCallback;
import com.unicom.center.common.react.client.api.Downloader;
import com.unicom.center.common.react.client.api.DownloadCallback;
import com.unicom.center.common.react.client.api.FileVerifier;
import com.unicom.center.common.react.client.api.JsBundlePrepareListener;
import com.unicom.center.common.react.client.api.PathProvider;
import com.unicom.center.common.react.client.api.ReactClient;
import com.unicom.center.common.react.client.api.VersionChecker;
import com.unicom.center.common.react.client.data.CheckResponse;
import com.unicom.center.common.react.client.data.LoadMode;
import com.unicom.center.common.react.client.data.LoadState;
import com.unicom.center.common.react.client.data.ScriptType;
import com.unicom.center.common.react.client.errors.BundleException;
import com.unicom.center.common.react.client.errors.HotUpdateException;
import com.unicom.center.common.react.client.errors.ProcessException;
import com.unicom.center.common.react.client.errors.UnzipException;
import com.unicom.center.common.react.client.errors.VerifyException;
import com.unicom.center.common.react.client.util.FileUtils;
import com.unicom.center.common.react.client.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ReactClientImpl implements ReactClient {

    private PathProvider pathProvider;
    private FileVerifier fileVerifier;
    private Downloader downloader;
    private VersionChecker versionChecker;
    private BundleStore bundleStore;
    private Context context;
    /**
     * Modules that finished loading; load answers these straight away with the BundleStore's
     * script type and no version check.
     */
    private List<String> loadedModules = new ArrayList<>();
    /**
     * Built with Handler's no-argument constructor, so posts run on the Looper of the thread that
     * created this client; build it on the main thread for answers to reach the listener there.
     */
    private ReactLoaderHandler mainHandler = new ReactLoaderHandler();
    /**
     * The single active load, or null when idle; release sets it to null and posted runnables
     * compare against it to drop stale answers.
     */
    private LoadState loadState;

    private static class ReactLoaderHandler extends Handler {
    }

    //region 核心流程
    private Call startVersionCheck() {
        // Reads the module from loadState, so load must set it first; the bundle directory goes in
        // the appName slot and the stored bundle version is sent for comparison.
        final String module = loadState.getModule();
        String rootDir = pathProvider.getBundleDir();
        String appVersion = bundleStore.getAppVersion();
        String bundleVersion = bundleStore.getBundleVersion(module);
        return versionChecker.checkVersion(rootDir, module, appVersion, bundleVersion, new CheckCallback() {
            @Override
            public void onResult(boolean updated, CheckResponse response) {
                // Download only in AUTO mode when the checker reports an update; JUST_CHECK or no
                // update falls through to the local load below.
                if (loadState.getLoadMode() == LoadMode.AUTO && updated) {
                    // Any compareVersion result of 1 or more means this app is too old for the new
                    // bundle, so the local bundle loads instead.
                    if (FileUtils.compareVersion(response.getAndroidSupportVersion(), bundleStore.getAppVersion()) < 1) {
                        String localPath = pathProvider.getDownloadPath(module);
                        File file = new File(localPath);
                        // Removes a leftover file at the download path before the new download
                        // writes there.
                        if (file.exists()) file.delete();
                        Call downloadCall = startDownload(response.getDownloadUrl(), file.getAbsolutePath(), response.getBundleVersion(), response.getMd5());
                        // Stored so release can cancel the download; returning skips the local
                        // load, which onSuccess performs later.
                        loadState.setDownloadCall(downloadCall);
                        return;
                    }
                }
                // The BundleStore's record decides the type, so a JUST_CHECK load or an
                // unsupported update still loads the last saved bundle, from assets or file.
                ScriptType scriptType = bundleStore.getScriptType(module);
                loadBundle(scriptType);
            }

            @Override
            public void onError(HotUpdateException exception) {
                // A failed check ends the load through notifyError, which also releases the state.
                notifyError(exception);
            }
        });
    }

    /**
     * On success, checks the MD5, unzips into the temp dir, saves the new version and loads the
     * bundle as FILE; each failed step reports its own exception. onSuccess deletes the archive
     * once all of this has run, whatever the outcome.
     */
    private Call startDownload(String urlString, String localPath, final String version, final String md5) {
        return downloader.download(urlString, localPath, new DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                //没有md5时视为校验失败
                if (TextUtils.isEmpty(md5)) {
                    notifyError(new VerifyException());
                } else if (fileVerifier.verifyMd5(file, md5)) {
                    Logger.info("checkMD5 --> success...");
                    String destDir = pathProvider.getTempDir();
                    if (fileVerifier.unzipTo(file, destDir)) {
                        final String module = loadState.getModule();
                        String packagesJson = pathProvider.getPackagesJsonPath();
                        // The version is saved only after a good unzip, so a failed install keeps
                        // the old version for the next check.
                        bundleStore.saveBundleInfo(module, version, packagesJson);
                        loadBundle(ScriptType.FILE);
                    } else {
                        Logger.error("unzip --> fail...");
                        notifyError(new UnzipException());
                    }
                } else {
                    Logger.error("checkMD5 --> fail...");
                    notifyError(new VerifyException());
                }
                file.delete();
            }

            @Override
            public void onFailure(Exception exception) {
                Logger.error("download --> fail...");
                // The Downloader must pass a HotUpdateException here; any other type throws
                // ClassCastException at this cast.
                notifyError((HotUpdateException) exception);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * Synchronized on the client, as notifyError is. Picks the asset or external path by
     * scriptType and hands it to the BundleStore; success reaches the listener on the main thread,
     * a false result becomes a BundleException.
     */
    private synchronized void loadBundle(ScriptType scriptType) {
        final String module = loadState.getModule();
        boolean loadSuccess;
        if (scriptType == ScriptType.ASSET) {
            String assetBundlePath = pathProvider.getAssetBundlePath(module);
            Logger.debug("prepare-->load--> assetBundlePath=" + assetBundlePath);
            loadSuccess = bundleStore.loadAssetBundle(context.getAssets(), assetBundlePath);
        } else {
            String externalBundlePath = pathProvider.getExternalBundlePath(module);
            Logger.debug("prepare-->load--> externalBundlePath=" + externalBundlePath);
            loadSuccess = bundleStore.loadExternalBundle(externalBundlePath);
        }

        if (loadSuccess) {
            // With no listener the module is neither added to loadedModules nor released.
            final JsBundlePrepareListener listener = loadState.getJsBundlePrepareListener();
            if (listener != null) {
                // Check and download callbacks may arrive on other threads; only then is the
                // answer posted to mainHandler.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    finishLoad(listener, scriptType, module);
                } else {
                    // Captured now because release may set the loadState field to null before the
                    // runnable runs.
                    final LoadState state = loadState;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A load cancelled or replaced meanwhile gets no answer.
                            if (state == loadState) {
                                finishLoad(listener, scriptType, module);
                            }
                        }
                    });
                }
            }
        } else {
            notifyError(new BundleException());
        }
    }

    /**
     * The module is recorded and the state released before onReady, so a load started inside
     * onReady keeps its new state and sees this module as loaded.
     */
    private void finishLoad(JsBundlePrepareListener listener, ScriptType scriptType, String module) {
        loadedModules.add(module);
        release();
        listener.onReady(scriptType);
    }
    //endregion

    private synchronized void notifyError(final HotUpdateException e) {
        // With no active load or no listener nothing is reported and the state is left as it is.
        if (loadState != null && loadState.getJsBundlePrepareListener() != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                // Here the listener runs before release, the reverse of finishLoad, so any
                // LoadState set up inside onError is the one released.
                loadState.getJsBundlePrepareListener().onError(e);
                release();
            } else {
                final LoadState state = loadState;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A load cancelled or replaced meanwhile gets no answer.
                        if (state == loadState) {
                            loadState.getJsBundlePrepareListener().onError(e);
                            release();
                        }
                    }
                });
            }
        }
    }

    //cancels pending calls and drops the current load state
    private void release() {
        if (loadState != null) {
            Logger.debug("ReactClient---> release LoadState..." + loadState);
            if (loadState.getCheckCall() != null) {
                loadState.getCheckCall().cancel();
                loadState.setCheckCall(null);
            }

            if (loadState.getDownloadCall() != null) {
                loadState.getDownloadCall().cancel();
                loadState.setDownloadCall(null);
            }

            if (loadState.getJsBundlePrepareListener() != null) {
                loadState.setJsBundlePrepareListener(null);
            }

            if (loadState.getLoadMode() != null) {
                loadState.setLoadMode(null);
            }
            if (loadState.getModule() != null) {
                loadState.setModule(null);
            }
            // Any answer already posted for the old load now finds a different loadState and is
            // dropped.
            loadState = null;
        }
    }

    @Override
    public void init(ClientConfig config) {
        if (config == null)
            throw new NullPointerException("ReactClient--->init--->ReactClientEngine must not be null...");
        // Re-init drops the current state and the loaded-module list without cancelling calls
        // still pending.
        loadState = null;
        loadedModules.clear();
        this.pathProvider = config.getPathProvider();
        this.fileVerifier = config.getUnzipper();
        this.downloader = config.getDownloader();
        this.versionChecker = config.getUpdateChecker();
        this.context = config.getContext();
        this.bundleStore = config.getBundleLoader();
        // The temp dir is created up front because downloads are unzipped into it.
        String tempDir = pathProvider.getTempDir();
        File file = new File(tempDir);
        //create cache dir
        if (!file.exists()) {
            file.mkdirs();
        }
        String bundleDir = pathProvider.getBundleDir();
        // The app version comes from the installed package's version name, not from the
        // BundleStore.
        String appVersion = FileUtils.getAppVersionName(context);
        String packagesJsonPath = pathProvider.getPackagesJsonPath();
        // A false result throws, but the collaborators are already assigned.
        boolean success = bundleStore.initPackages(bundleDir, appVersion, packagesJsonPath);
        //初始化失败直接抛出异常
        if (!success) {
            throw new IllegalArgumentException("ReactClient--->init--->packagesJson init failed ...");
        }
    }

    @Override
    public void load(String module, LoadMode loadMode, JsBundlePrepareListener listener) {
        ensureInitialized();
        // Only one load is active at a time: the earlier one is cancelled and its listener gets no
        // answer.
        release();
        loadState = new LoadState();
        // The listener is stored before validation so an empty module name can still be reported
        // through notifyError.
        loadState.setJsBundlePrepareListener(listener);

        if (TextUtils.isEmpty(module)) {
            Logger.error("ReactClient --> load --> module must not be null...");
            notifyError(new ProcessException());
            return;
        }

        // A null mode throws after the earlier load was already cancelled, leaving a LoadState
        // that holds only the listener.
        if (loadMode == null)
            throw new NullPointerException("ReactClient --> load --> loadMode must not be null...");

        //当前模块未被加载则进行模块加载，否则直接回调
        if (!loadedModules.contains(module)) {
            Logger.info("ReactClient--->未加载过该bundle准备进行加载...");
            // Module and mode must be set before startVersionCheck, which reads both from
            // loadState.
            loadState.setModule(module);
            loadState.setLoadMode(loadMode);
            loadState.setCheckCall(startVersionCheck());
        } else {
            Logger.debug("ReactClient--->It has load,Needn't to update...");
            // Answers synchronously on the caller's thread and keeps the new LoadState, which
            // holds only the listener, until the next release.
            listener.onReady(bundleStore.getScriptType(module));
        }
    }

    @Override
    public void cancelLoad(String module) {
        // TextUtils.equals treats two nulls as equal, so cancelLoad(null) also ends a load whose
        // module was never set, such as one answered from loadedModules.
        if (loadState != null && TextUtils.equals(module, loadState.getModule())) {
            release();
        }
    }

    @Override
    public String getBundlePath(ScriptType scriptType, String module) {
        ensureInitialized();
        // Any type other than ASSET, null included, resolves to the external path.
        if (scriptType == ScriptType.ASSET)
            return pathProvider.getAssetBundlePath(module);
        else
            return pathProvider.getExternalBundlePath(module);
    }

    @Override
    public String getRootDir() {
        ensureInitialized();
        return pathProvider.getRootDir();
    }

    @Override
    public String getIndexBundlePath() {
        ensureInitialized();
        return pathProvider.getBundleDir() + "/android.index.bundle";
    }

    /**
     * Cancels the current load task and forgets all loaded modules,
     * so they are checked and loaded again on the next load
     */
    @Override
    public void clearLoadedModules() {
        release();
        loadedModules.clear();
    }

    private void ensureInitialized() {
        // bundleStore marks initialisation because init assigns it, so even an init whose
        // initPackages failed passes this check.
        if (bundleStore == null) {
            throw new NullPointerException("Please call ReactClient->getInstance->init first...");
        }
    }
}
