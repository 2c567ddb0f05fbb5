/*
 * Sets up the process-wide application object: it records itself as a static instance, builds the
 * React Native host lazily, and configures the shared ApiClient at startup. The host's list of
 * packages is fixed, and GdLogger.enabled picks either a development host, which is given
 * AppBuildConfig.class, or a release host. In onCreate, the API interceptor and the startup tasks
 * are added to a ClientConfig builder only in the main process; the config is then set on
 * ApiClient before init is called.
 */
package com.unicom.wohall;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.BV.LinearGradient.LinearGradientPackage;
import com.beefe.picker.PickerViewPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.kishanjvaghela.cardview.RNCardViewPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.unicom.center.common.app.CommonApplication;
import com.unicom.center.common.react.host.DevelopReactNativeHost;
import com.unicom.center.common.react.host.ReleaseReactNativeHost;
import com.unicom.center.common.react.packages.CommonReactPackage;
import com.unicom.center.common.react.packages.ExtendedReactPackage;
import com.unicom.center.common.util.DeviceUtils;
import com.unicom.center.common.util.GdLogger;
import com.unicom.center.common.task.ApiClient;
import com.unicom.center.common.task.ApiInterceptor;
import com.unicom.center.common.util.task.ClientConfig;
import com.unicom.wohall.startup.InitManagersTask;
import com.unicom.wohall.startup.PushInitTask;
import com.unicom.wohall.react.packages.WohallReactPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    /**
     * Set in onCreate. Until then getInstance returns null, so ActivityTracker and
     * UDPSocketActivity only work once onCreate has run.
     */
    private static MainApplication sInstance;

    public static MainApplication getInstance() {
        return sInstance;
    }

    private ReactNativeHost mReactNativeHost;

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Created on the first call and returned unchanged afterwards, so the choice between hosts
        // is fixed by the value of GdLogger.enabled at that first call.
        if (mReactNativeHost == null) {
            List<ReactPackage> packages = Arrays.asList(
                    new WohallReactPackage(),
                    new CommonReactPackage(),//通用Package
                    new ExtendedReactPackage(),//扩展Package
                    new RNGestureHandlerPackage(),
                    new LinearGradientPackage(),
                    new AsyncStoragePackage(),
                    new PickerViewPackage(),
                    new RNCardViewPackage(),
                    new RNCWebViewPackage()
            );
            if (GdLogger.enabled) {
                mReactNativeHost = new DevelopReactNativeHost(this, packages, AppBuildConfig.class);
            } else {
                mReactNativeHost = new ReleaseReactNativeHost(this, packages);
            }
        }
        return mReactNativeHost;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached and before onCreate, so classes in
        // secondary dex files can be loaded by the time onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ClientConfig.Builder builder = new ClientConfig.Builder();

        // The interceptor is created in every process, but it is added to the builder only in the
        // main process.
        ApiInterceptor interceptors = new CommonApplication()
                .createReactHost(sInstance);

        PushInitTask pushInitTask = new PushInitTask();
        //只在主进程执行
        if (DeviceUtils.isMainProcess(this)) {
            //api拦截
            builder.add(interceptors);
            //推送
            builder.add(pushInitTask);
            builder.add(new InitManagersTask());//全局管理类初始化业务
        }

        // In other processes nothing has been added, so the built config carries no interceptor or
        // tasks. setConfig comes before init so that the client starts with this config.
        ClientConfig clientConfig = builder.build();
        ApiClient.getInstance(sInstance).setConfig(clientConfig);
        ApiClient.getInstance(sInstance).init();
    }
}
