/*
 * Receives push events from the igexin SDK and turns transmitted messages into local
 * notifications. A transmitted payload is acknowledged, parsed into PushBean, and shown through
 * NotificationUtils with a click intent that carries the raw JSON. It is then optionally followed
 * by a ringtone, forwarded to JavaScript as PushNotification when a React context exists, and
 * counted on the launcher badge. The click intent leads to NotificationClickReceiver, which reads
 * the same PUSH_DATA_EXTRA. When a client id arrives, the stored user's developPersonId is bound
 * as alias, and the remaining callbacks only log.
 */
package com.unicom.wohall.getui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.ReactInstanceManager;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.unicom.center.common.ui.AppLifecycleHelper;
import com.unicom.center.common.util.GdLogger;
import com.unicom.center.common.util.NotificationUtils;
import com.unicom.wohall.MainApplication;
import com.unicom.wohall.R;
import com.unicom.wohall.runtime.UserInfoManager;
import com.unicom.wohall.bean.data.PushBean;
import com.unicom.wohall.bean.data.UserInfo;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class MyIntentService extends GTIntentService {

    /**
     * The push payload's extra: buildClickIntent puts it, NotificationClickReceiver reads it and
     * hands it on to SplashActivity.
     */
    public static final String PUSH_DATA_EXTRA = "push_data";

    /**
     * Builds the broadcast fired when a shown notification is tapped. Payloads with equal hash
     * codes, such as two identical messages, share one request code, so FLAG_UPDATE_CURRENT
     * overwrites the extra and both notifications deliver the latest data; a null payload hashes
     * the string "null".
     */
    public static PendingIntent buildClickIntent(Context context,String pushData){
        Intent resultIntent = new Intent(context, NotificationClickReceiver.class);
        resultIntent.putExtra(PUSH_DATA_EXTRA, pushData);
        // The request code follows the payload, so each notification keeps its own PendingIntent
        // and a click delivers that notification's data.
        return PendingIntent.getBroadcast(context, String.valueOf(pushData).hashCode(), resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
    }


    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("GTIntentService", "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        // The payload is the only part used beyond logging; the ids serve the feedback call and
        // the log.
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // The feedback result only changes this log line; processing goes on either way.
        Log.d("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        Log.d("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkg + "\ncid = " + cid);

        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null");
        } else {
            try {
                // new String(byte[]) uses the platform default charset, which is UTF-8 on Android.
                String data = new String(payload);

                Log.d("GTIntentService", "receiver payload = " + data);
                // Gson returns null for empty input, which ends handling without a notification;
                // malformed JSON throws and lands in the catch below.
                PushBean bean = new Gson().fromJson(data, PushBean.class);
                if(bean == null){
                    return;
                }

                // A payload with no message object throws here, so the catch logs it and no
                // ringtone, event or badge change follows.
                NotificationUtils.showNotification(context, bean.getMessage().getMessageTitle(),
                        bean.getMessage().getMessageContent(), R.mipmap.icon_launcher, buildClickIntent(context, data));
                //播放铃声
                if (!TextUtils.isEmpty(bean.getAudio())){
                    // The sound is picked by name from R.raw, lowercased because Android resource
                    // names are lowercase; an empty or absent audio plays nothing.
                    NotificationUtils.playRingtoneByField(context,R.raw.class, bean.getAudio().toLowerCase());
                }
                ReactInstanceManager reactInstanceManager = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager();
                // The JS side gets PushNotification only when the instance and its current context are
                // non-null. The notification is shown either way.
                if(reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null) {
                    reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).
                            emit("PushNotification", data);
                }

                // The badge rises by one per shown message, whether or not JavaScript received the
                // event.
                AppLifecycleHelper.setBadgeCount(context, AppLifecycleHelper.getBadgeCount() + 1);

                Log.d("GTIntentService", "收到通知");
            }catch (Exception e){
                e.printStackTrace();
                Log.d("GTIntentService", "通知报错了："+e.getMessage());
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        GdLogger.logLongError("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);

        // Binds developPersonId as the alias every time a client id is delivered, when a user is
        // stored. The result is only logged, and only when GdLogger.enabled is set.
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        // With no stored user the alias is not bound; it is tried again only on a later client-id
        // callback.
        if (user == null) {
            return;
        }
        boolean result = PushManager.getInstance().bindAlias(context, user.getDevelopPersonId());
        if (result) {
            if (GdLogger.enabled) {
                GdLogger.logLongError("GTIntentService", "别名绑定成功:" + user.getDevelopPersonId());
            }
        }

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("GTIntentService", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("GTIntentService", "onReceiveCommandResult -> " + cmdMessage);
    }

    /**
     * Only logs; for SDK notification messages nothing is shown, counted or sent to JavaScript,
     * unlike transmitted ones.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        Log.d("GTIntentService", "onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkg + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    /**
     * Only logs the click; no activity is started and no event is emitted here.
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        Log.d("GTIntentService", "onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkg + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }
}
