/*
 * Thin wrappers over android.util.Log under the fixed tag ReactClient. log is the same as info,
 * and String.valueOf turns a null message into the text "null".
 */
package com.unicom.center.common.react.client.util;

import android.util.Log;

/**
 * The hot-update client's log, written to Android's log under one tag.
 */
public class Logger {
    private static final String TAG = "ReactClient";

    public static void verbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        info(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
