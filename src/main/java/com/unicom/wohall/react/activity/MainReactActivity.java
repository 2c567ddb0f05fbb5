/*
 * Main React Native screen for release builds, marked with HotUpdateConfig set to false. Its
 * teardown runs in a fixed order: release ReactHelper, drop the hot-update manager's loaded
 * modules, then clear the application's React instance if one exists. Pause and resume are paired
 * with Umeng analytics calls.
 */
package com.unicom.wohall.react.activity;

import com.umeng.analytics.MobclickAgent;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.unicom.center.common.annotation.HotUpdateConfig;
import com.unicom.center.common.react.activity.ReleaseReactActivity;
import com.unicom.center.common.react.client.HotUpdateManager;
import com.unicom.center.common.react.helper.ReactHelper;

@HotUpdateConfig(value = false)
public class MainReactActivity extends ReleaseReactActivity {

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ReactHelper.release();

        HotUpdateManager.getInstance().clearLoadedModules();

        //销毁React实例
        ReactNativeHost reactNativeHost = ((ReactApplication) getApplication()).getReactNativeHost();
        if (reactNativeHost != null && reactNativeHost.hasInstance()) {
            reactNativeHost.clear();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


}
