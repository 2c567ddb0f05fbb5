/*
 * Main React Native screen for debug builds. On destroy it releases ReactHelper and then clears
 * the application's React instance if one exists. It reports pause and resume to Umeng analytics.
 */
package com.unicom.wohall.react.activity;

import com.umeng.analytics.MobclickAgent;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.unicom.center.common.react.activity.DebugReactActivity;
import com.unicom.center.common.react.helper.ReactHelper;

/**
 * 调试版本使用的主React页面
 */
public class DebugMainReactActivity extends DebugReactActivity {

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ReactHelper.release();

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
