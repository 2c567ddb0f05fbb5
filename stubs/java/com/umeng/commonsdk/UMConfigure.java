/*
 * Stand-in for the analytics SDK's UMConfigure (not served): keeps and logs what it is told,
 * sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static boolean logEnabled;
    public static String appKey;
    public static String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * pushSecret is ignored here, unlike the real UMConfigure, which uses it for push.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        Log.i("Analytics", "init " + appKey + " channel " + channel + " deviceType " + deviceType);
    }
}
