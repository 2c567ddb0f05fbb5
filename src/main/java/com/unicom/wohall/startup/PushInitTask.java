/*
 * Starts the Getui push service and keeps re-registering its intent service every 15 minutes while
 * a user with a developPersonId is known. The handler reschedules itself on every message, so one
 * call to run starts a chain that lasts as long as the process.
 */
package com.unicom.wohall.startup;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.unicom.center.common.util.GdLogger;
import com.unicom.center.common.task.ApiInterceptor;
import com.unicom.wohall.MainApplication;
import com.unicom.wohall.runtime.UserInfoManager;
import com.unicom.wohall.bean.data.UserInfo;
import com.unicom.wohall.getui.MyIntentService;
import com.unicom.wohall.getui.MyPushService;

public class PushInitTask extends ApiInterceptor {
    /**
     * One message code is used for both the first send and every later send.
     */
    private static final int MSG_REGISTER = 301;
    // 15分钟
    private static final int REGISTER_INTERVAL_MS = 15 * 60 * 1000;
    private PushRegisterHandler registerHandler;

    static class PushRegisterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            // Registration is skipped while no user is loaded or the user has an empty
            // developPersonId, but the timer keeps going.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getDevelopPersonId())) {
                PushManager.getInstance().registerPushIntentService(MainApplication.getInstance(),
                        MyIntentService.class);
            }
            // With a 900000 ms interval, each pass queues the next, so registration is retried
            // about four times an hour.
            sendEmptyMessageDelayed(MSG_REGISTER, REGISTER_INTERVAL_MS);
        }
    }

    public PushInitTask() {
        super("GetuiTask");
        // A no-argument Handler binds to the constructing thread's Looper, so this constructor
        // must run on a thread that has one.
        registerHandler = new PushRegisterHandler();
    }

    @Override
    public void run() {
        GdLogger.logError("init push...");
        //个推服务初始化
        PushManager.getInstance().initialize(MainApplication.getInstance(), MyPushService.class);
        // The first check happens 15 minutes after initialize, not immediately, and each call to
        // run starts another chain.
        registerHandler.sendEmptyMessageDelayed(MSG_REGISTER, REGISTER_INTERVAL_MS);
    }
}
