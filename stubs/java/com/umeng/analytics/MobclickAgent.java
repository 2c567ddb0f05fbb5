/*
 * Stand-in for the analytics SDK's MobclickAgent (not served): keeps and logs what it is told,
 * sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    public enum EScenarioType {E_UM_NORMAL}

    public static final List<String> calls = new ArrayList<>();

    private static void record(String call) {
        calls.add(call);
        Log.i("Analytics", call);
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        record("setCatchUncaughtExceptions " + enabled);
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        record("setScenarioType " + type);
    }

    public static void openActivityDurationTrack(boolean enabled) {
        record("openActivityDurationTrack " + enabled);
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getSimpleName());
    }
}
