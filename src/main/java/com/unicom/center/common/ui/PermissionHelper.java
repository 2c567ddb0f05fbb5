/*
 * Handles runtime permissions in two parts. Static methods show dialogs that can open this app's
 * page in system settings. Instance methods request permissions for one activity and report each
 * result through a PermissionCallback. On API 23 and above, only ungranted permissions go to the
 * system, under one fixed request code; below that level, every permission is reported granted at
 * once. The activity must forward its onRequestPermissionsResult to this helper, which sorts each
 * result into granted, denied or never-ask-again. Only one callback is kept, so a newer request
 * redirects the results of any request still pending.
 */
package com.unicom.center.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.unicom.center.common.util.GdLogger;
import com.unicom.center.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Android 6.0以上的权限申请管理类
 */
public class PermissionHelper {

    /**
     * Results that arrive with any other request code are ignored by onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x14;

    /**
     * Used for permission checks, for the system request and for rationale lookups.
     */
    private Activity activity;

    /**
     * Set by the request methods. While it is null, onRequestPermissionsResult does nothing at
     * all.
     */
    private PermissionCallback callback;

    /**
     * Holds the dialog most recently built by showPermissionDialogForResult. The other dialog
     * methods leave it untouched.
     */
    public static android.support.v7.app.AlertDialog dialog;
    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The caller's listener decides what the settings button does, and the cancel button only
     * closes the dialog.
     */
    public static void showSettingsDialog(Context context, DialogInterface.OnClickListener listener) {

        new android.support.v7.app.AlertDialog.Builder(context)
                .setMessage("需要开启权限才能使用此功能")
                .setPositiveButton("设置", listener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * The message is built by replacing the *** placeholder with permissionName. For example,
     * camera yields (camera) in the text.
     */
    public static void showPermissionDialog(final Context context, String permissionName) {

        new android.support.v7.app.AlertDialog.Builder(context)
                .setMessage("需要开启" + "(***)权限才能使用此功能，请点击 设置->权限管理 进入应用权限管理列表开启".replace("***", permissionName))
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI naming this app opens its own details page in system
                        // settings.
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }
    /**
     * The context must be an Activity, because both buttons cast it. Settings is opened with
     * requestCode, so the activity gets onActivityResult when the user returns; cancel finishes
     * the activity.
     */
    public static void showPermissionDialogForResult(final Context context, String permissionName, final int requestCode) {

        dialog=new android.support.v7.app.AlertDialog.Builder(context)
                .setMessage("需要开启" + "(***)权限才能使用此功能，请点击 设置->权限管理 进入应用权限管理列表开启".replace("***", permissionName))
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        ((Activity)context).startActivityForResult(intent,requestCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    ((Activity)context).finish();
                    }
                }).create();
            dialog.show();
    }

    /**
     * Same message as showPermissionDialog, but the settings action is left to the caller's
     * listener.
     */
    public static void showPermissionDialogWithListener(final Context context, String permissionName, DialogInterface.OnClickListener listener) {

        new android.support.v7.app.AlertDialog.Builder(context)
                .setMessage("需要开启" + "(***)权限才能使用此功能，请点击 设置->权限管理 进入应用权限管理列表开启".replace("***", permissionName))
                .setPositiveButton("设置", listener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * Like showPermissionDialog, but the listener runs whenever the dialog closes, whether by
     * either button or by dismissal.
     */
    public static void showPermissionDialogWithDismiss(final Context context, String permissionName, DialogInterface.OnDismissListener listener) {

        new android.support.v7.app.AlertDialog.Builder(context)
                .setMessage("需要开启" + "(***)权限才能使用此功能，请点击 设置->权限管理 进入应用权限管理列表开启".replace("***", permissionName))
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                })
                .setOnDismissListener(listener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    public static boolean isPermissionGranted(Context context, String permission) {

        // Below API 23, permissions are granted at install time, so true is returned without any
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED ? true : false;
        }

        return true;
    }

    /**
     * 在Activity的onRequestPermissionsResult方法中，添加以下代码
     * <pre>
     *     @Override
     *     public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
     *
     *          mRequestPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
     *     }
     * </pre>
     */
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        if (callback != null) {

            switch (requestCode) {
                case REQUEST_CODE_PERMISSION:

                    // grantResults is read at the same index as permissions, giving one callback
                    // per permission. Mismatched array lengths would break this pairing.
                    for (int index = 0; index < permissions.length; index++) {

                        if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {

                            callback.onGranted(permissions[index]);
                        } else if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[index])) {

                            // never ask again had been checked: denied with no rationale left to show
                            GdLogger.logLongError(getClass().getSimpleName(), "不再提醒：" + permissions[index]);
                            callback.onNeverAskAgain(permissions[index]);
                        } else {

                            // Denied while the system would still show a rationale, so the
                            // permission can be requested again later.
                            GdLogger.logLongError(getClass().getSimpleName(), "申请权限失败：" + permissions[index]);
                            callback.onDenied(permissions[index]);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    public void requestPermission(String permission, PermissionCallback callback) {

        // A null or empty permission shows a toast and returns without ever calling the callback.
        if (TextUtils.isEmpty(permission)) {

            ScreenUtils.showToast("申请权限参数有误");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // An already granted permission reports onGranted at once and never reaches the
            // system, so the stored callback is not replaced.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {

                if (callback != null) {

                    callback.onGranted(permission);
                }
            } else {

                // Asked even when denied once before (a true rationale flag); never-ask-again is
                // told from the result. The callback is stored only when a system request is
                // actually made; the granted path calls it directly.
                this.callback = callback;
                android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_PERMISSION);
            }
        } else {

            if (callback != null) {

                callback.onGranted(permission);
            }
        }
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {

        // A null or empty array shows a toast and returns. No callback is called.
        if (permissions == null || permissions.length == 0) {

            ScreenUtils.showToast("申请权限参数有误");
            return;
        }

        List<String> permissionsToRequest = new ArrayList<>();

        for (int index = 0; index < permissions.length; index++) {

            String permission = permissions[index];

            // Each permission is sorted into already granted or still to request, denied once
            // before included; only the last group goes to the system in one batch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Granted permissions are reported one by one during this loop, before any system
                // dialog appears.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {

                    if (callback != null) {

                        callback.onGranted(permission);
                    }
                } else {

                    permissionsToRequest.add(permission);
                }
            } else {

                if (callback != null) {

                    callback.onGranted(permission);
                }
            }
        }

        // Stored even when nothing is left to request, replacing any earlier callback. In that
        // case, every permission has already been reported granted.
        this.callback = callback;

        if (permissionsToRequest.size() > 0) {

            // Copies the list into an array because the system call takes a String array.
            String[] permissionArray = new String[permissionsToRequest.size()];

            for (int index = 0; index < permissionsToRequest.size(); index++) {

                permissionArray[index] = permissionsToRequest.get(index);
            }

            // One batch request for all of them; the results come back together and are split per
            // permission in onRequestPermissionsResult.
            android.support.v4.app.ActivityCompat.requestPermissions(activity, permissionArray, REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * Each method is called once per permission. One batch can mix grants reported right away with
     * results reported after the system dialog.
     */
    public interface PermissionCallback {

        /**
         * 该权限已获取
         */
        void onGranted(String permission);

        /**
         * 用户授权失败
         */
        void onDenied(String permission);

        /**
         * 用户拒绝授权并点了不再提醒
         */
        void onNeverAskAgain(String permission);
    }
}
