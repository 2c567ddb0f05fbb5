/*
 * Holds screen metrics in static fields and offers UI helpers built on them: size conversions,
 * navigation-bar detection, system UI flags, layout inflation and toasts. initScreenMetrics must
 * run after CommonApplication exists, since it fills density, screenWidth and screenHeight; until
 * then they are zero and dpToPx returns 0. Toasts and thread hops share one main-looper Handler
 * and a single reused Toast, so text shown from any thread reaches the UI thread.
 */
package com.unicom.center.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Toast;

import com.unicom.center.common.app.CommonApplication;

import java.lang.reflect.Method;

/**
 * @describe:屏幕工具类
 */
public class ScreenUtils {

    public static float density;

    public static int screenWidth;
    public static int screenHeight;

    private ScreenUtils() {
    }

    public static int dpToPx(int dp) {
        // Adds 0.5 before truncating to round: at density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int designToPx(int designSize, int screenWidth) {
        Log.e("haha","宽度"+ScreenUtils.screenWidth);
        // Scales a size from a 750-unit-wide design to the passed width, not the static field.
        // With width 1080, a size of 100 becomes 1080 / 750 × 100 = 144 px.
        return (int) ((screenWidth + 0.0f)/ 750* designSize+ 0.5f);
    }

    /**
     * 获取底部导航栏高度
     *
     * @param context 上下文
     * @return 高度
     */
    public static int getNavigationBarHeight(Context context) {
        if (hasNavigationBar(context)) {
            Resources resources = context.getResources();
            // Looks up the platform dimension by name; returns 0 when there is no navigation bar
            // or the resource is absent.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    public static View inflateLayout(int layoutRes, ViewGroup parent) {
        // Inflates with the application context and attachToRoot false, so parent only supplies
        // layout params and the view is returned unattached.
        LayoutInflater mInflater = LayoutInflater.from(CommonApplication.getInstance());
        return mInflater.inflate(layoutRes, parent, false);
    }

    /**
     * 初始化屏幕参数
     */
    public static void initScreenMetrics() {
        initDisplayMetrics();
    }

    public static void setImmersiveMode(Activity activity, boolean enable) {
        // With enable true, the status bar stays visible while content lays out behind it. With
        // false, SYSTEM_UI_FLAG_FULLSCREEN is added, which also hides it. Both keep sticky
        // immersive behavior.
        int visible = enable ? (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                : (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(visible);
    }

    /**
     * One Toast is kept and its text swapped, so a new message replaces the one showing instead of
     * queuing behind it. It is only touched on the main thread.
     */
    private static Toast toast;

    public static void showToast(final CharSequence toastText) {
        if (TextUtils.isEmpty(toastText)) {
            return;
        }
        if (isMainThread()) {
            if (toast == null) {
                toast = Toast.makeText(CommonApplication.getInstance(), toastText, Toast.LENGTH_SHORT);
            }
            toast.setText(toastText);
            toast.show();
        } else {
            // Toasts must be made and shown on a thread with a Looper, so calls from other threads
            // post the same work to the main handler.
            ScreenUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (toast == null) {
                        toast = Toast.makeText(CommonApplication.getInstance(), toastText, Toast.LENGTH_SHORT);
                    }
                    toast.setText(toastText);
                    toast.show();
                }
            });
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        boolean sameThread = isMainThread();
        if (sameThread) {
            runnable.run();
        } else {
            // Posting means the runnable runs later, so a caller on a background thread cannot
            // assume it has finished when this returns.
            mainHandler.post(runnable);
        }
    }

    /**
     * Bound to the main looper at class load, so it delivers to the UI thread whichever thread
     * first touches this class.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static View inflateDetached(int layoutId) {
        // A null parent means the root's XML layout params are dropped, so the caller must set
        // params when adding the view.
        return inflateLayout(layoutId, null);
    }

    /**
     * 判断是否存在虚拟导航栏
     *
     * @param context 上下文
     * @return true：存在 false：不存在
     */
    @TargetApi(14)
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // Starts from the platform's config value, which the qemu.hw.mainkeys property can
        // override: "1" means hardware keys and no bar, "0" forces a bar, and anything else keeps
        // the config value.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            String navOverride = getMainKeysProperty();
            if ("1".equals(navOverride)) {
                hasNav = false;
            } else if ("0".equals(navOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            // Without the config resource, a device that lacks a permanent menu key is assumed to
            // show a navigation bar.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * 获取app version name
     * @param context Context
     * @return version name
     */
    public static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to "1.0.0" only when the package lookup fails.
        return "1.0.0";
    }

    public static boolean isMainThread() {
        // Compares the main looper with the calling thread's looper; a thread without a looper
        // gets null and counts as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private static void initDisplayMetrics() {
        DisplayMetrics displayMetrics = CommonApplication.getInstance().getResources().getDisplayMetrics();
        density = displayMetrics.density;
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
    }

    private static String getMainKeysProperty() {
        if(Build.VERSION.SDK_INT >= 19) {
            try {
                // SystemProperties is a hidden class, so get(String) is reached by reflection. Any
                // failure, or an API level below 19, gives null, which leaves the navigation-bar
                // decision to the config value.
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method get = systemProperties.getDeclaredMethod("get", String.class);
                get.setAccessible(true);
                return (String) get.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable ignored) {
                return null;
            }
        } else {
            return null;
        }
    }
}
