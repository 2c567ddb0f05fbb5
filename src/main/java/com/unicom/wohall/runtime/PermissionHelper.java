/*
 * Requests Android runtime permissions for one activity and reports each result, one permission at
 * a time, through PermissionCallback; static helpers show dialogs that send the user to settings.
 * requestPermission and requestPermissions report permissions that are already held at once (all
 * of them below Android M), send the rest to the system with request code 20 and store the
 * callback. The host activity has to forward its onRequestPermissionsResult here, where each
 * result is sorted into granted, never-ask-again or denied. The dialogs share one message
 * template; their positive button either opens this app's details page in system settings or runs
 * a listener from the caller.
 */
package com.unicom.wohall.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.unicom.center.common.util.GdLogger;
import com.unicom.center.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态申请权限
 *
 */
public class PermissionHelper {
    /**
     * The only code that onRequestPermissionsResult accepts; results with other codes from the
     * same activity are ignored.
     */
    private static final int REQUEST_CODE = 20;
    private Activity activity;
    /**
     * Each request replaces it and it is never cleared, so only the latest callback gets results,
     * including any later result with code 20.
     */
    private PermissionCallback callback;
    /**
     * Holds the last dialog from showPermissionDialogForResult so callers can reach it after it is
     * shown; the other dialogs are not kept.
     */
    public static AlertDialog permissionDialog;

    /**
     * 构造函数参数必须是Activity
     *
     * @param activity
     */
    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }


    /**
     * Message, 设置 with the given listener, 取消 with none; shown at once.
     */
    public static void showSettingsDialog(Context context, DialogInterface.OnClickListener listener) {
        // The positive button runs the caller's listener; the negative button only dismisses the
        // dialog.
        new AlertDialog.Builder(context)
                .setMessage("需要开启权限才能使用此功能")
                .setPositiveButton("设置", listener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    public static void showPermissionDialog(Context context, String desc) {
        // The *** in the template is replaced by desc: desc 相机 gives 需要开启(相机)权限才能使用此功能….
        new AlertDialog.Builder(context)
                .setMessage("需要开启(***)权限才能使用此功能，请点击 设置->权限管理 进入应用权限管理列表开启"
                        .replace("***", desc))
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //引导用户至设置页手动授权
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI with this app's package name opens this app's own entry on
                        // the application details screen.
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    public static void showPermissionDialogForResult(Context context, String desc, int requestCode) {
        permissionDialog = new AlertDialog.Builder(context)
                .setMessage("需要开启(***)权限才能使用此功能，请点击 设置->权限管理 进入应用权限管理列表开启"
                        .replace("***", desc))
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //引导用户至设置页手动授权
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Started for a result with requestCode, so the caller can check the
                        // permission again when it comes back; context must be an Activity, or the
                        // cast throws ClassCastException.
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Cancel finishes the calling activity, so turning the permission down also
                    // closes the screen.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                })
                .create();
        permissionDialog.show();

    }

    /**
     * Same message as the other dialogs, but the positive button runs the given listener instead
     * of opening settings.
     */
    public static void showPermissionDialogWithListener(Context context, String
            desc, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage("需要开启(***)权限才能使用此功能，请点击 设置->权限管理 进入应用权限管理列表开启"
                        .replace("***", desc))
                .setPositiveButton("设置", listener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * The dismiss listener runs however the dialog closes, including after either button, because
     * a button tap dismisses the dialog.
     */
    public static void showPermissionDialogWithDismiss(Context context, String desc,
                                                       DialogInterface.OnDismissListener
                                                               listener) {
        new AlertDialog.Builder(context)
                .setMessage("需要开启(***)权限才能使用此功能，请点击 设置->权限管理 进入应用权限管理列表开启"
                        .replace("***", desc))
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //引导用户至设置页手动授权
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                })
                .setOnDismissListener(listener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * 系统申请权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // 申请结果处理
        if (callback != null && requestCode == REQUEST_CODE) {
            // Pairs grantResults[i] with permissions[i], so both arrays are taken to have the same
            // length and order.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    callback.onGranted(permissions[i]);
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    // 拒绝后该值仍为false，说明用户选择了“不再提示”的按钮
                    GdLogger.logLongError(getClass().getSimpleName(), "不再提醒：" + permissions[i]);
                    callback.onNeverAskAgain(permissions[i]);
                } else {
                    // A denial with the rationale flag still true comes here, meaning the
                    // permission can be requested again later.
                    GdLogger.logLongError(getClass().getSimpleName(), "申请权限失败：" + permissions[i]);
                    callback.onDenied(permissions[i]);
                }
            }
        }
    }

    /**
     * 申请权限
     *
     * @param permission
     * @param callback
     * @see android.Manifest.permission
     */
    public void requestPermission(String permission, PermissionCallback callback) {
        // A null or empty permission shows a toast, and the callback is never called.
        if (TextUtils.isEmpty(permission)) {
            ScreenUtils.showToast("申请权限参数有误");
            return;
        }
        // Below Android M, permissions are granted at install time, so the callback gets onGranted
        // right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 1 检查权限
            int checkSelfPermission = ContextCompat.checkSelfPermission(activity, permission);
            // A permission not yet granted is always requested: a true rationale flag only means
            // it was denied once. Never-ask-again is told apart in onRequestPermissionsResult.
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                // 2 权限没有开启，请求系统权限弹窗
                this.callback = callback;
                // A missing permission is reported later through onRequestPermissionsResult, while
                // one already held is reported at once through onGranted.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
            } else if (callback != null) callback.onGranted(permission);
        } else {
            if (callback != null) {
                callback.onGranted(permission);
            }
        }
    }

    /**
     * 申请多个权限
     *
     * @param permissions
     * @param callback
     * @see android.Manifest.permission
     */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        // A null or empty array shows a toast, and the callback is never called.
        if (permissions == null || permissions.length == 0) {
            ScreenUtils.showToast("申请权限参数有误");
            return;
        }
        // 要申请权限数组，如果已经有权限了就不放进申请数组中
        List<String> requestList = new ArrayList<>();
        // Below Android M, every permission counts as granted straight away. From M onward, each
        // permission is granted or queued for a single request.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 1 检查权限
                int checkSelfPermission = ContextCompat.checkSelfPermission(activity, permission);
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                    // 2 权限没有开启；拒绝过一次的（rationale为true）也再次申请
                    requestList.add(permission);
                } else if (callback != null) {
                    callback.onGranted(permission);
                }
            } else {
                if (callback != null) {
                    callback.onGranted(permission);
                }
            }
        }
        // 请求系统权限级对话框
        this.callback = callback;
        // The callback is stored even when nothing is requested. For example, with three
        // permissions that are all held, each gets onGranted in the loop and no system dialog
        // appears.
        if (requestList.size() > 0) {
            String[] requestArray = new String[requestList.size()];
            for (int i = 0; i < requestList.size(); i++) {
                requestArray[i] = requestList.get(i);
            }
            // All missing permissions go into one request, so their results come back together in
            // one onRequestPermissionsResult call.
            ActivityCompat.requestPermissions(activity, requestArray, REQUEST_CODE);
        }
    }

    /**
     * 检查权限
     *
     * @return
     */
    public static boolean hasPermission(Context context, String permission) {
        // Only checks; it never shows a dialog or calls a callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Each method is called once per permission, never for the whole set, so one multi-permission
     * request can mix all three outcomes.
     */
    public interface PermissionCallback {
        void onGranted(String permission);

        void onDenied(String permission);

        void onNeverAskAgain(String permission);
    }
}
