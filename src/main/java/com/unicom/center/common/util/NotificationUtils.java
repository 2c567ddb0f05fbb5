/*
 * Builds and shows push notifications. createPushIntent turns push data into a one-shot
 * PendingIntent for a splash activity, showNotification posts a titled notification that fires
 * such an intent when tapped, and playRingtoneByField plays a raw sound resource found by field
 * name. On API 26 and above, showNotification first registers a fixed high-importance channel;
 * older versions use the compatibility builder with the same title, text, icons and vibration.
 */
package com.unicom.center.common.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.lang.reflect.Field;

/**
 * @describe:推送工具类
 */
public class NotificationUtils {
    /**
     * Channel name and ID are fixed, so every notification posted here shares one channel.
     */
    public static final String channelName = "chanel_name";
    private static final String channelId = "channel_id";

    /**
     * If the activity class cannot be loaded the intent has no target component, yet a
     * PendingIntent is still returned. The request code follows the push data, so each push has
     * its own PendingIntent, firing once (FLAG_ONE_SHOT).
     */
    public static PendingIntent createPushIntent(Context context, String pushData) {
        Intent intent = new Intent();
        try {
            // The activity is loaded by name at runtime, so this module holds no compile-time
            // reference to it.
            Class mainActivityClass = Class.forName("com.unicom.wohall.SplashActivity");
            intent.setClass(context, mainActivityClass);
            intent.putExtra("push_data", pushData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // String.valueOf turns a null pushData into "null", so the hash can always be computed.
        return PendingIntent.getActivity(context, String.valueOf(pushData).hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);
    }

    public static void playRingtoneByField(Context context, Class resClz, String ringtoneRawName) {
        try {
            // The field must be a public static int, such as a raw resource ID, and its value
            // forms an android.resource URI from the package name and that ID. Any failure,
            // including a missing field or a null ringtone, is printed and ignored.
            Field field = resClz.getField(ringtoneRawName);
            Uri soundUri =
                    Uri.parse("android.resource://" + context.getPackageName() + "/" + field.getInt(null));
            Ringtone r = RingtoneManager.getRingtone(context, soundUri);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(26)
    public static void showNotification(Context context, String contentTitle, String contentText, final int iconId, PendingIntent notificationPendingIntent) {
        // Pattern in milliseconds: wait 100, vibrate 200, pause 300.
        final long[] vibrates = { 100, 200, 300 };
        NotificationCompat.Builder builder = null;
        NotificationChannel mNotificationChannel = null;
        // Channels exist only on API 26 and above, so the channel is built only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            mNotificationChannel = new NotificationChannel(channelId, channelName, importance);
            mNotificationChannel.enableLights(true);
            mNotificationChannel.setLightColor(Color.GREEN);
            mNotificationChannel.setShowBadge(false);
            mNotificationChannel.enableVibration(true);
            mNotificationChannel.setVibrationPattern(vibrates);
        }

        // The small-icon resource is also decoded as the bitmap for the large icon.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), iconId);

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            notification = new Notification.Builder(context, channelId)
                    .setAutoCancel(true)
                    .setContentIntent(notificationPendingIntent)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(iconId)
                    .setLargeIcon(bm)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setVibrate(vibrates)
                    .build();
        } else {
            builder =  new NotificationCompat.Builder(context).setAutoCancel(true).setContentTitle(contentTitle)
                    .setContentIntent(notificationPendingIntent)
                    .setContentText(contentText).setWhen(System.currentTimeMillis())
                    .setSmallIcon(iconId)
                    .setLargeIcon(bm)
                    .setVibrate(vibrates)
                    .setDefaults(Notification.DEFAULT_VIBRATE);
            notification = builder.build();
        }

        // Truncating the current time to int gives a new ID on nearly every call, so each
        // notification is added rather than replacing the last one.
        int notificationId = (int) System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is registered before notify so that the notification, which names channelId,
        // has a channel to post to on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(mNotificationChannel);
        }
        notificationManager.notify(notificationId, notification);
    }
}
