/*
 * Handles the tap broadcast built by MyIntentService.buildClickIntent. With no tracked activity it
 * cold-starts SplashActivity and passes the payload on as an extra. Otherwise it brings up the
 * main React activity, the debug one when GdLogger.enabled is set, and sends the payload to
 * JavaScript as ClickNotification.
 */
package com.unicom.wohall.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.ReactInstanceManager;
import com.unicom.wohall.runtime.ActivityTracker;
import com.unicom.center.common.util.GdLogger;
import com.unicom.wohall.MainApplication;
import com.unicom.wohall.SplashActivity;
import com.unicom.wohall.react.activity.DebugMainReactActivity;
import com.unicom.wohall.react.activity.MainReactActivity;

/**
 * 用于处理点击通知栏时的下一步跳转逻辑
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String data = intent.getStringExtra(MyIntentService.PUSH_DATA_EXTRA);
        if (ActivityTracker.getInstance().getActivityStack().size() == 0) {
            Intent i = new Intent(context, SplashActivity.class);
            // A receiver context is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK to
            // start one from here.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(MyIntentService.PUSH_DATA_EXTRA, data);
            context.startActivity(i);
        } else {
            Intent mainIntent = new Intent(context,
                    GdLogger.enabled ? DebugMainReactActivity.class : MainReactActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // In this branch the payload is not put on the intent; it reaches JavaScript only
            // through the event below, and is dropped when no React context exists.
            context.startActivity(mainIntent);
            //发送RN消息
            ReactInstanceManager reactInstanceManager = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager();
            if(reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null) {
                reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).
                        emit("ClickNotification", data);
            }
        }
    }
}
