/*
 * Keeps the hot-update state file (packages.json) in memory and on disk, recording each bundle's
 * version and whether it loads from external storage or from assets. initPackages must run first:
 * it creates or refreshes the file for the current app version and loads it, and until then every
 * getter returns its default. saveBundleInfo writes changes back to disk, while getBundleVersion
 * may add entries only in memory.
 */
package com.unicom.center.common.react.client.impl;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.unicom.center.common.react.client.api.BundleStore;
import com.unicom.center.common.react.client.data.ScriptType;
import com.unicom.center.common.react.client.util.FileUtils;
import com.unicom.center.common.react.client.util.Logger;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultBundleLoader implements BundleStore {

    /**
     * Null until initPackages parses the file, and each method checks for null before using it.
     */
    private JSONObject packagesJson;

    private static final String BUNDLE_VERSION_KEY = "bundleVersion";
    private static final String APP_VERSION_KEY = "appVersion";
    private static final String LOAD_EXTERNAL_BUNDLE_KEY = "loadExternalBundle";


    /**
     * Returns null on any read or parse error instead of throwing.
     */
    private JSONObject readPackagesJson(File packagesJson) {

        JSONObject jsonObject = null;
        try {
            String jsonStr = FileUtils.readFile(packagesJson);
            jsonObject = new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Overwrites the file with only appName and appVersion, which drops every per-bundle entry, so
     * afterwards all bundles resolve to ASSET.
     */
    private void copyInitBundleJson(final String appName, final String appVersion, String packagesJsonPath) {

        JSONObject json = new JSONObject();
        try {
            json.put("appName", appName);
            json.put(APP_VERSION_KEY, appVersion);
            FileUtils.writeFile(json.toString(),packagesJsonPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns an empty string when the file is not loaded or has no appVersion.
     */
    @Override
    public String getAppVersion() {
        String version = "";
        if (packagesJson != null) {
            try {
                version = packagesJson.getString(APP_VERSION_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    @Override
    public boolean loadAssetBundle(AssetManager assets, String assetPath) {
        Logger.info("DefaultBundleLoader->loadAssetBundle->assetBundlePath="+assetPath);
        boolean ret = true;
        try {
            assets.open(assetPath).close();
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    @Override
    public boolean loadExternalBundle(String externalBundlePath) {
        return new File(externalBundlePath).exists();
    }

    /**
     * The stored file is rewritten only when FileUtils.compareVersion(appVersion, stored) returns
     * 1. An empty version on either side, or any other comparison result, keeps the stored file.
     */
    @Override
    public boolean initPackages(String appName, String appVersion, String packagesJsonPath) {
        boolean ret = true;
        try {

            //同步packages.json
            File packagesJson = new File(packagesJsonPath);
            if (!packagesJson.exists()) {
                Logger.debug("DefaultBundleLoader-->syncInitBundleJson-->has not init bundle json,copying...");
                copyInitBundleJson(appName, appVersion, packagesJsonPath);
            } else {
                JSONObject externalJsonObj = readPackagesJson(packagesJson);
                if (externalJsonObj!=null) {
                    // Throws JSONException if the stored file lacks appVersion, which makes this
                    // method return false and leaves the in-memory copy unchanged.
                    String externalVersion = externalJsonObj.getString("appVersion");

                    if (TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(externalVersion) || FileUtils.compareVersion(appVersion, externalVersion) != 1) {
                        Logger.info("DefaultBundleLoader-->syncInitBundleJson-->needn't to copy bundle json");
                    } else {
                        Logger.debug("DefaultBundleLoader-->syncInitBundleJson-->need to update bundle json");
                        copyInitBundleJson(appName, appVersion, packagesJsonPath);
                    }
                }
            }

            //读取配置json
            String jsonStr = FileUtils.readFile(packagesJson).trim();
            Logger.info(jsonStr);
            this.packagesJson = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    @Override
    public ScriptType getScriptType(String bundleName) {
        ScriptType ret = ScriptType.ASSET;
        if (packagesJson != null) {
            JSONObject jsonObject = packagesJson.optJSONObject(bundleName);
            if (jsonObject != null && jsonObject.optBoolean(LOAD_EXTERNAL_BUNDLE_KEY)) {
                ret = ScriptType.FILE;
            }
        }
        return ret;
    }

    @Override
    public void saveBundleInfo(String bundleName, String bundleVersion, String packagesJsonPath) {

        if (packagesJson != null) {

            try {
                JSONObject bundleObj = packagesJson.optJSONObject(bundleName);
                //原本不存在该模块，则新建
                if (bundleObj == null) {
                    bundleObj = new JSONObject();
                    packagesJson.put(bundleName, bundleObj);
                }
                //检测bundle包是否发生变化
                String oldVersion = bundleObj.optString(BUNDLE_VERSION_KEY);
                if (!TextUtils.equals(oldVersion, bundleVersion)) {
                    bundleObj.put(BUNDLE_VERSION_KEY, bundleVersion);
                    bundleObj.put(LOAD_EXTERNAL_BUNDLE_KEY, true);
                    String jsonStr = packagesJson.toString();
                    //持久化到本地文件
                    FileUtils.writeFile(jsonStr, packagesJsonPath);
                    Logger.debug("DefaultBundleLoader->updatePackagesJson->packagesJson=" + jsonStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getBundleVersion(String bundleName) {
        String ret = "";
        if (packagesJson != null) {
            try {
                JSONObject bundleObj = packagesJson.optJSONObject(bundleName);
                if (bundleObj == null) {
                    bundleObj = new JSONObject();
                    bundleObj.put(BUNDLE_VERSION_KEY, packagesJson.getString(APP_VERSION_KEY) + ".0");
                    packagesJson.put(bundleName, bundleObj);
                }
                ret = bundleObj.getString(BUNDLE_VERSION_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
