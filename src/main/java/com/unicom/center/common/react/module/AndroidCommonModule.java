/*
 * Exposes general Android actions to React Native JavaScript: toasts, closing the current activity
 * or every tracked one, opening native pages from a URL, APK installs, permission requests, and
 * queries about the activity stack and the app build. Most calls act on the activity from
 * getCurrentActivity and do nothing when it is null. Results go back through a one-shot Callback,
 * and some paths return without ever invoking it.
 */
package com.unicom.center.common.react.module;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.unicom.center.common.R;
import com.unicom.wohall.runtime.ActivityTracker;
import com.unicom.center.common.ui.AppUtils;
import com.unicom.center.common.ui.PermissionHelper;
import com.unicom.center.common.provider.ConfigProvider;
import com.unicom.center.common.util.GdLogger;
import com.unicom.center.common.util.ReactLauncher;
import com.unicom.center.common.util.ScreenUtils;
import com.unicom.center.common.router.UriBean;
import com.unicom.center.common.router.UriUtils;

import java.io.File;

import javax.annotation.Nonnull;

import org.json.JSONObject;

@ReactModule(name = "AndroidCommonModule")
public class AndroidCommonModule extends ReactContextBaseJavaModule {
  @Override
  public
  @Nonnull
  String getName() {
    return "AndroidCommonModule";
  }

  public AndroidCommonModule(
      @Nonnull ReactApplicationContext reactContext
  ) {
    super(reactContext);
  }

  @ReactMethod
  public void showToast(String message) {
    ScreenUtils.showToast(message);
  }

  @ReactMethod
  public void finish() {
    // Nothing happens when no activity is attached.
    if (getCurrentActivity() != null) {
      getCurrentActivity().finish();
    }
  }

  //结束当前APP所有的Activity
  @ReactMethod
  public void clearTask() {
    ActivityTracker.getInstance().finishAll();
  }

  @ReactMethod
  public void openAndroidPage(String url) {
    // Requires a non-empty scheme, host and path from UriUtils.parseUri, and otherwise shows a
    // parameter-error toast. Only the scheme "woreact" launches anything, passing the parsed bean
    // to ReactLauncher.openReactPage; any other scheme falls through the switch silently. Any
    // exception from parsing or launching is caught and shown as the same toast.
    if (getCurrentActivity() == null) {
      return;
    }
    try {
      GdLogger.logError("AndroidCommonModule->openAndroidPage:" + url);
      UriBean bean = UriUtils.parseUri(url);
      String scheme = bean.getScheme();
      String host = bean.getHost();
      String path = bean.getPath();
      if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
        String errMsg = "scheme or host or path must not be null...";
        Log.e("ReactNative", errMsg);
        ScreenUtils.showToast(getCurrentActivity().getString(R.string.tip_params_error));
        return;
      }
      switch (scheme) {
        case "woreact":
          ReactLauncher.openReactPage(getCurrentActivity(), bean);
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
      ScreenUtils.showToast(getCurrentActivity().getString(R.string.tip_params_error));
    }
  }

  /**
   * 判断当前页面是否栈中打开的最后一个页面
   */
  @ReactMethod
  public void isActivityStackEmpty(Callback callback) {
    // JS gets true only when ActivityTracker's stack has zero entries; any tracked activity gives
    // false.
    int stackSize = ActivityTracker.getInstance().getActivityStack().size();
    callback.invoke(stackSize == 0);
  }

  /**
   * 返回安卓相关的一些信息如
   * 开发者模式,运行版本号，系统Api等级等
   */
  @ReactMethod
  public void getAndroidAppInfo(Callback callback) {
    // Without an activity the callback is never invoked. Because the callback runs in finally, JS
    // always gets a JSON string once an activity exists. If the package lookup throws, the keys
    // put before it remain and appVersion is absent, e.g.
    // {"debug":false,"androidSdkInt":28,"test":false}. "test" is true whenever the package name
    // contains "test".
    Activity activity = getCurrentActivity();
    if (activity == null) {
      return;
    }
    JSONObject info = new JSONObject();

    try {
      info.put("debug", false);
      info.put("androidSdkInt", Build.VERSION.SDK_INT);
      info.put("test", activity.getPackageName().contains("test"));
      info.put("appVersion",
          activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      callback.invoke(info.toString());
    }
  }

  @ReactMethod
  public void installApk(String fileName) {
    File file = new File(fileName);
    // A missing file stops here with a toast before AppUtils.installApk sees it.
    if (!file.exists()) {
      ScreenUtils.showToast("安装失败，文件不存在");
      return;
    }
    AppUtils.installApk(getCurrentActivity(), file);
  }


  @ReactMethod
  public void requestAndroidPermission(String params, final Callback callback) {
    // Only an activity implementing ConfigProvider can supply the PermissionHelper; otherwise the
    // request is dropped and the callback is never invoked. Each outcome maps to one string for
    // JS: granted gives "success", denied gives "fail" and never-ask-again gives "never". The str
    // argument is ignored.
    if (getCurrentActivity() instanceof ConfigProvider) {
      PermissionHelper permissionHelper =
          ((ConfigProvider) getCurrentActivity()).provideConfig();
      permissionHelper.requestPermission(params, new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted(String str) {
          callback.invoke("success");
        }

        @Override
        public void onDenied(String str) {
          callback.invoke("fail");
        }

        @Override
        public void onNeverAskAgain(String str) {
          callback.invoke("never");
        }
      });
    }
  }
}
