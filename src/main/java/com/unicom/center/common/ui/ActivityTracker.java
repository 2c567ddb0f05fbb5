/*
 * Tracks live activities in a stack and shows a toast when an activity from the tip list stays in
 * the background. Pausing a listed activity sets a pending flag and posts this runnable one second
 * later on its decor view. A resume or a destroy within that second clears the flag, so run()
 * shows the toast only if no activity came back in the meantime. The stack follows create and
 * destroy callbacks, and it backs getTopActivity and finishAll.
 */
package com.unicom.center.common.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.unicom.center.common.util.ScreenUtils;

import java.util.Stack;

/**
 * Activity监听,用于在退到后台的时候吐司提示
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks, Runnable {

    private static volatile ActivityTracker instance;

    private Stack<Activity> activityStack;

    private String backgroundMessage;// 退到后台的提示语

    private String[] tipActivities;// 当tipActivities包裹的Activity处于后台时，才有提示

    private boolean backgroundPending;// 退到后台后需要保持一段时间才会提示信息，以过滤返回、页面跳转等事件

    private ActivityTracker() {
        activityStack = new Stack<>();
        backgroundMessage = "已进入到后台";
        backgroundPending = false;
    }

    public static ActivityTracker getInstance() {

        if (instance == null) {
            synchronized (ActivityTracker.class) {
                instance = new ActivityTracker();
            }
        }

        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // An activity is pushed at most once, so the top of the stack is the most recently created
        // activity that has not been destroyed.
        if (!activityStack.contains(activity)) {
            activityStack.push(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Any resume cancels a pending toast. For example, pausing a listed page and resuming the
        // next page within one second shows nothing.
        backgroundPending = false;
        AppLifecycleHelper.onAppResumed(activity.getApplication());
    }

    @Override
    public void onActivityPaused(Activity activity) {

        if (isTipActivity(activity)) {

            backgroundPending = true;

            View decorView = activity.getWindow().getDecorView();
            decorView.postDelayed(this, 1000);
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

        // Destroying any activity also cancels a pending toast.
        backgroundPending = false;

        activityStack.remove(activity);
    }

    /**
     * 判断Activity是否在需要提示的列表中
     *
     * @param activity
     * @return
     */
    private boolean isTipActivity(Activity activity) {

        if (tipActivities != null) {
            for (int i = 0; i < tipActivities.length; i++) {
                // Compares simple class names only, so an entry such as MainActivity matches a
                // class of that name in any package.
                if (TextUtils.equals(activity.getClass().getSimpleName(), tipActivities[i])) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void run() {

        if (backgroundPending) {

            ScreenUtils.showToast(backgroundMessage);
        }
    }

    /**
     * 设置进入后台时的提示
     *
     * @param message 提示语
     */
    public void setBackgroundMessage(String message) {
        backgroundMessage = message;
    }

    /**
     * 设置进入后台时需要提示的Activity
     *
     * @param tipActivities 只对包含在此列表中的Activity生效
     */
    public void setTipActivities(String[] tipActivities) {
        this.tipActivities = tipActivities;
    }

    /**
     * 获取当前提示语
     */
    public String getBackgroundMessage() {
        return backgroundMessage;
    }

    /**
     * 获取活动的Activity栈
     */
    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * 获取顶部的Activity
     */
    public Activity getTopActivity() {

        // Stack.peek throws EmptyStackException when no activity is tracked.
        return getActivityStack().peek();
    }

    /**
     * 关闭所有的Activity
     */
    public void finishAll() {

        while (!activityStack.empty()) {

            // The activity is popped before finish, so its later destroy callback finds nothing
            // left to remove.
            Activity activity = activityStack.pop();

            if (activity != null) {
                activity.finish();
            }
        }
    }
}
