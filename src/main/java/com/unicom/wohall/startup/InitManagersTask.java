/*
 * Sets up app-wide managers in two stages. The constructor runs immediately: it loads the stored
 * user info, configures and registers the activity tracker, and starts the hot-update manager.
 * run, executed later by the task framework, initializes the Mob SDK, screen adaptation and Umeng
 * analytics. A package name containing "test" switches both the update checker and the analytics
 * channel.
 */
package com.unicom.wohall.startup;

import android.content.Context;

import com.mob.MobSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unicom.center.common.react.client.HotUpdateManager;
import com.unicom.center.common.react.client.impl.ClientConfig;
import com.unicom.center.common.react.client.impl.DefaultBundleLoader;
import com.unicom.center.common.react.client.impl.DefaultDownloader;
import com.unicom.center.common.react.client.impl.DefaultUnzipper;
import com.unicom.center.common.react.client.impl.DefaultUpdateChecker;
import com.unicom.center.common.react.client.paths.BundlePathFactory;
import com.unicom.center.common.task.ApiInterceptor;
import com.unicom.wohall.MainApplication;
import com.unicom.wohall.runtime.ActivityTracker;
import com.unicom.wohall.runtime.UserInfoManager;
import com.unicom.wohall.qrcode.ScreenAdapter;

public class InitManagersTask extends ApiInterceptor {
    public InitManagersTask() {
        super("InitManagersTask");

        // The tip activities and text are set before the tracker is registered, so its first
        // lifecycle callbacks already see them.
        UserInfoManager.getInstance().loadUserInfo();
        // Pausing an activity with one of these simple names arms the background tip.
        ActivityTracker.getInstance().setTipActivities(new String[]{
                "MainReactActivity",
                "DebugMainReactActivity",
        });
        ActivityTracker.getInstance().setBackgroundTip("沃厅助手已进入后台");
        MainApplication.getInstance().registerActivityLifecycleCallbacks(ActivityTracker.getInstance());

        // Bundles live under the "wohall" name inside the app's internal files directory.
        ClientConfig config = new ClientConfig.Builder()
                .setBundleLoader(new DefaultBundleLoader())
                .setDownloader(new DefaultDownloader())
                .setUnzipper(new DefaultUnzipper())
                .setPathProvider(new BundlePathFactory("wohall", MainApplication.getInstance().getFilesDir().getAbsolutePath()))
                .setUpdateChecker(new DefaultUpdateChecker(MainApplication.getInstance().getPackageName().contains("test")))
                .build(MainApplication.getInstance());
        HotUpdateManager.getInstance().init(config);
    }

    /**
     * Analytics settings must be applied before UMConfigure.init, which comes last.
     */
    private void initAnalytics(Context context) {
        UMConfigure.setLogEnabled(false);
        // With this off, Umeng does not record uncaught exceptions.
        MobclickAgent.setCatchUncaughtExceptions(false);
        boolean isDebug = context.getPackageName().contains("test");
        String channel = isDebug ? "test" : "17wo";
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(true);
        // 初始化统计SDK，测试包使用test渠道
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", channel,
                1, null);
    }

    /**
     * Adaptation runs before analytics, and both run after MobSDK.init on the application
     * instance.
     */
    @Override
    public void run() {
        MainApplication app = MainApplication.getInstance();
        MobSDK.init(app);

        initScreenAdapter(app);
        initAnalytics(app);
    }

    private void initScreenAdapter(MainApplication context) {
        // init must come before adaptWithMode, which receives the 375.0F value, BASE_WIDTH and
        // MODE_DENSITY.
        ScreenAdapter.init(context);
        ScreenAdapter.adaptWithMode(context, 375.0F, ScreenAdapter.BASE_WIDTH, ScreenAdapter.MODE_DENSITY);
    }

}
