/*
 * Opens React screens from a route URI. openReactPageByUrl parses the URI, and openReactPage picks
 * the debug or release host activity from GdLogger.enabled. openReactPageWithClass then builds an
 * explicit intent, and startActivityWithParams copies the route parts into its extras and starts
 * it. A null route, a route without a scheme, or any exception ends in the same error toast
 * instead of a launch.
 */
package com.unicom.center.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.unicom.center.common.R;
import com.unicom.center.common.react.activity.DebugReactActivity;
import com.unicom.center.common.react.activity.ReleaseReactActivity;
import com.unicom.center.common.router.UriBean;
import com.unicom.center.common.router.UriUtils;

/**
 * @describe:启动容器工具类
 */
public class ReactLauncher {

    public static void startActivityWithParams(Context context, Intent actIntent, UriBean params) {
        try {
            // Checked again here because this method is public and can be called directly with a
            // caller-built intent.
            if (params == null || TextUtils.isEmpty(params.getScheme())) {
                ScreenUtils.showToast(context.getString(R.string.tip_params_error));
                return;
            }
            Bundle bundle = new Bundle();
            putRouteParams(bundle, params);
            actIntent.putExtras(bundle);
            context.startActivity(actIntent);
        } catch (Exception e) {
            e.printStackTrace();
            ScreenUtils.showToast(context.getString(R.string.tip_params_error));
        }
    }

    public static void openReactPage(Context context, UriBean params) {
        Class distActivity =
                GdLogger.enabled ? DebugReactActivity.class : ReleaseReactActivity.class;
        openReactPageWithClass(context, distActivity, params);
    }


    public static void openReactPageWithClass(Context context, Class actClz, UriBean params) {
        try {
            if (params == null || TextUtils.isEmpty(params.getScheme())) {
                ScreenUtils.showToast(context.getString(R.string.tip_params_error));
                return;
            }
            Intent intent = new Intent();
            intent.setClass(context, actClz);
            startActivityWithParams(context, intent, params);
        } catch (Exception e) {
            e.printStackTrace();
            ScreenUtils.showToast(context.getString(R.string.tip_params_error));
        }
    }

    public static void openReactPageByName(Context context, Class actClz, String componentName) {
        UriBean params = UriUtils.parseUri(componentName);
        openReactPageWithClass(context, actClz, params);
    }

    public static void openReactPageByUrl(Context context, String uri) {
        UriBean params = UriUtils.parseUri(uri);
        openReactPage(context, params);
    }

    private static void putRouteParams(Bundle bundle, UriBean params) {
        // Target activities read these extras by key; note that the URI fragment is stored under
        // "data", not "fragment".
        bundle.putString("scheme", params.getScheme());
        bundle.putString("host", params.getHost());
        bundle.putString("path", params.getPath());
        bundle.putString("data", params.getFragment());
    }
}
