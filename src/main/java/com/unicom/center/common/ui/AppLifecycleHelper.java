package com.unicom.center.common.ui;

import android.app.Application;
import android.content.Context;

/**
 * The app's unread badge: push messages raise it, coming back to the app clears it.
 */
public class AppLifecycleHelper {
    /**
     * Held in memory only, so the badge count starts at 0 in every new process.
     */
    private static int badgeCount;

    public static void onAppResumed(Application application) {
        setBadgeCount(application, 0);
    }

    public static void setBadgeCount(Context context, int count) {
        // Negative counts are raised to 0; for example, -3 becomes 0.
        badgeCount = Math.max(count, 0);
    }

    public static int getBadgeCount() {
        return badgeCount;
    }
}
