/*
 * Wraps android.util.Log behind one static switch: every logging method does nothing until enabled
 * is true. initDebugFlag sets that switch from the app's debuggable flag, so it should run once at
 * startup before any logging. logError routes through logLongError, which splits long messages
 * into pieces.
 */
package com.unicom.center.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class GdLogger {
    /**
     * Public and mutable, so other code can read it to branch on debug builds; ReactLauncher reads
     * it to pick the debug activity.
     */
    public static boolean enabled = false;
    private static final String logTag = "UNICOM_GD";

    /**
     * Throws even when reached by reflection, so the class stays purely static.
     */
    private GdLogger() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void initDebugFlag(Context context) {
        enabled = isDebuggable(context);
    }

    public static void logError(String logMessage) {
        logLongError(logTag, logMessage);
    }

    public static void logException(String tag, Exception exception) {
        if (enabled) {
            Log.e(tag, "错误信息", exception);
            // Also prints the trace to standard error, so the exception appears in both outputs.
            exception.printStackTrace();
        }
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void logInfoWithThrowable(String tag, String msg, Exception exception) {
        if (enabled) {
            Log.i(tag, msg, exception);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void logDebugWithThrowable(String tag, String msg, Exception exception) {
        if (enabled) {
            Log.d(tag, msg, exception);
        }
    }

    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;

        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            // True when FLAG_DEBUGGABLE is set in the application flags; any exception leaves the
            // result false.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            // ignore
        }
        return debuggable;
    }

    /**
     * 分片log输出
     * @param TAG 方法标识
     * @param msg 打印的信息
     */
    public static void logLongError(String TAG, String msg) {
        if (enabled) {
            // Each chunk is at most 2001 minus the tag length. With a 9-character tag that is
            // 1992, so a 5000-character message logs as 1992, 1992 and 1016 characters.
            int len = 2001 - TAG.length();
            while (msg.length() > len) {
                Log.e(TAG, msg.substring(0, len));
                msg = msg.substring(len);
            }
            Log.e(TAG, msg);
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }
}
