package com.unicom.center.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.UUID;

/**
 * Helpers for installing an apk, sharing a file with another app and keeping a per-install id.
 */
public class AppUtils {
    private static final String PREFS = "app_utils";
    private static final String UNIQUE_ID_KEY = "unique_id";

    /**
     * Opens the system installer for the apk; from Android 7 the file goes through the app's
     * FileProvider.
     */
    public static void installApk(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(fileUri(activity, file, intent), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * The file's uri for another app: from Android 7 through the app's FileProvider, with read
     * access granted on the intent.
     */
    public static Uri fileUri(Activity activity, File file, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The grant goes on the passed intent, so that intent must be the one that is started.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus ".fileprovider" and must match the provider
            // declared in the manifest.
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        }
        // Before Android 7 a plain file uri is passed.
        return Uri.fromFile(file);
    }

    /**
     * An id made once for this install and kept, so it is the same on every call and start.
     */
    public static synchronized String getUniqueId(Context context) {
        // Private preferences, so clearing the app's data produces a new id.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(UNIQUE_ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes asynchronously. The lock keeps two calls in one process from making two
            // different ids.
            prefs.edit().putString(UNIQUE_ID_KEY, id).apply();
        }
        return id;
    }
}
