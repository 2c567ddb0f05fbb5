/*
 * Lifecycle callbacks that keep a stack of live activities and show a toast when the app goes to
 * the background. Created activities are pushed once and removed when destroyed, so the top of the
 * stack is the most recently created live activity; finishAll pops and finishes all of them. When
 * an activity whose simple class name is in tipActivities pauses, inBackground is set and this
 * runnable is posted with a 1000 ms delay; a resume or destroy in that time clears the flag, so no
 * toast appears. Each resume also emits UpdateInfoNotification to React Native.
 */
package com.unicom.wohall.runtime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.unicom.center.common.ui.AppLifecycleHelper;
import com.unicom.center.common.util.ScreenUtils;
import com.unicom.wohall.MainApplication;

import java.util.Stack;

/**
 * 应用运行时管理
 *
 */
public class ActivityTracker
        implements Application.ActivityLifecycleCallbacks, Runnable {
    private static volatile ActivityTracker instance;
    private Stack<Activity> activityStack = new Stack<>(); // activity栈(有序)

    /**
     * Creates the single tracker on the first call and returns that same object afterwards.
     */
    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                instance = new ActivityTracker();
            }
        }
        return instance;
    }

    private String backgroundTip = "已进入到后台";
    // 暂停时需要提示已进入后台的Activity类名
    private String[] tipActivities;

    private boolean inBackground = false;

    private ActivityTracker() {
    }

    private boolean isTipActivity(Activity activity) {
        if (tipActivities != null) {
            for (int i = 0; i < tipActivities.length; i++) {
                if (TextUtils.equals(activity.getClass().getSimpleName(), tipActivities[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setBackgroundTip(String backgroundTip) {
        this.backgroundTip = backgroundTip;
    }

    public void setTipActivities(String[] tipActivities) {
        this.tipActivities = tipActivities;
    }

    public String getBackgroundTip() {
        return backgroundTip;
    }

    /**
     * 获得Activity栈。（以后退顺序排列）
     */
    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * 获得栈顶activity
     */
    public Activity getTopActivity() {
        // Stack.peek throws EmptyStackException when no activity is tracked.
        return getActivityStack().peek();
    }

    /**
     * 结束所有的Activity(退出应用)
     */
    public void finishAll() {
        Activity activity;
        // Pops before finishing, so the stack is empty afterwards, and the later
        // onActivityDestroyed calls find nothing to remove.
        while (!activityStack.empty()) {
            activity = activityStack.pop();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /********************Callback*********************/

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The contains check keeps an activity from being pushed twice.
        if (!activityStack.contains(activity)) activityStack.push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        inBackground = false;
        AppLifecycleHelper.onAppResumed(activity.getApplication());

        // Requires MainApplication.getInstance to be set already. The event has no payload and is
        // not sent when no React context exists yet.
        ReactInstanceManager instanceManager = MainApplication.getInstance().getReactNativeHost()
                .getReactInstanceManager();
        if (instanceManager != null) {
            ReactContext reactContext = instanceManager.getCurrentReactContext();
            if (reactContext != null) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("UpdateInfoNotification", null);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only listed activities start the delayed check. When the app moves to another of its own
        // activities, that activity's resume clears inBackground before the 1000 ms pass, so no
        // toast is shown.
        if (isTipActivity(activity)) {
            inBackground = true;
            activity.getWindow().getDecorView().postDelayed(this, 1000);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        inBackground = false;
        // Also clears inBackground, so a listed activity that is destroyed right after it pauses
        // shows no toast.
        activityStack.remove(activity);
    }

    @Override
    public void run() {
        // Posted through the decor view, so it runs on the main thread and shows the toast only if
        // no resume or destroy came first.
        if (inBackground) {
            ScreenUtils.showToast(backgroundTip);
        }
    }
}
