/*
 * React Native bridge module that turns script calls into native work. It handles file and QR code
 * downloads reported through callbacks, and reads and stores the logged-in user through the shared
 * UserInfoManager. It walks the ActivityTracker stack back to the main React screen and starts
 * native screens with values passed as intent extras. GdLogger.enabled picks both the main screen
 * class that openAndroidHomePage launches and the one isMainActivity recognises, so the two stay
 * in step. Screen launchers and notifications work against getCurrentActivity and so need a
 * foreground activity.
 */
package com.unicom.wohall.react.modules;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.igexin.sdk.PushManager;
import com.unicom.wohall.runtime.ActivityTracker;
import com.unicom.center.common.react.client.api.DownloadCallback;
import com.unicom.center.common.react.client.impl.DefaultDownloader;
import com.unicom.center.common.util.GdLogger;
import com.unicom.center.common.util.NotificationUtils;
import com.unicom.center.common.util.ReactLauncher;
import com.unicom.center.common.util.ScreenUtils;
import com.unicom.center.common.router.UriBean;
import com.unicom.center.common.router.UriUtils;
import com.unicom.wohall.MainApplication;
import com.unicom.wohall.R;
import com.unicom.wohall.UDPSocketActivity;
import com.unicom.wohall.bean.data.UserInfo;
import com.unicom.wohall.runtime.PermissionHelper;
import com.unicom.wohall.runtime.UserInfoManager;
import com.unicom.wohall.getui.MyIntentService;
import com.unicom.wohall.qrcode.FileOpener;
import com.unicom.wohall.qrcode.QrCodeDownloader;
import com.unicom.wohall.react.activity.DebugMainReactActivity;
import com.unicom.wohall.react.activity.MainReactActivity;
import com.unicom.wohall.savecode.HuodongQrCodeV2Activity;
import com.unicom.wohall.savecode.JiaQianActivity;
import com.unicom.wohall.savecode.SaveCodePaths;
import com.unicom.wohall.savecode.ServerQrCodeActivity;
import com.unicom.wohall.savecode.ShareActivity;
import com.unicom.wohall.savecode.SharePosterActivity;
import com.unicom.wohall.zxing.android.CaptureActivity;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidWohallModule extends ReactContextBaseJavaModule {

  public AndroidWohallModule(@Nonnull ReactApplicationContext reactContext) {
    super(reactContext);
  }


  @ReactMethod
  public void downLoadPic(final String picUrl, final String developPersonId, final String spuId,
      final String userSource, String localPath, String name,
      final Callback callback) {
    // localPath is treated as a directory: mkdirs also creates missing parent folders, and the
    // file name is appended below it.
    File file = new File(localPath);
    if (!file.exists()) {
      file.mkdirs();
    }
    String path = localPath + "/" + name;

    // The callback gets true on success and false on failure, and progress is ignored. A React
    // Native callback may be invoked only once, and each outcome calls it once.
    QrCodeDownloader.downloadQrCode(picUrl, developPersonId, spuId, userSource, path, new DownloadCallback() {
      @Override
      public void onProgress(int i) {

      }

      @Override
      public void onSuccess(File file) {
        Log.i("haha",
            "文件大小" + file.length() + "文件路径" + file.getAbsolutePath());
        callback.invoke(true);
      }

      @Override
      public void onFailure(Exception e) {
        callback.invoke(false);
      }
    });

  }


  @ReactMethod
  public void downloadFile(final String url, final String fileName, final Callback callback) {
    // The download starts only inside onGranted. Denial and never-ask-again both show a toast and
    // report false.
    new PermissionHelper(getCurrentActivity())
        .requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            new PermissionHelper.PermissionCallback() {
              @Override
              public void onGranted(String permission) {
                // Files land in SaveCodePaths.saveDir under the name supplied by the script.
                final String filePath = SaveCodePaths.saveDir + "/" + fileName;
                DefaultDownloader downloader = new DefaultDownloader();
                downloader.download(url, filePath, new DownloadCallback() {
                  @Override
                  public void onProgress(int i) {
                  }

                  @Override
                  public void onSuccess(File file) {
                    callback.invoke(true);
                  }

                  @Override
                  public void onFailure(Exception e) {
                    callback.invoke(false);
                  }
                });
              }

              @Override
              public void onDenied(String permission) {
                ScreenUtils.showToast("申请权限失败");
                callback.invoke(false);
              }

              @Override
              public void onNeverAskAgain(String permission) {
                ScreenUtils.showToast("申请权限失败,请去设置里面打开权限");
                callback.invoke(false);
              }
            });
  }


  @Nonnull
  @Override
  public String getName() {
    // Scripts reach this module as NativeModules.AndroidWohallModule, so renaming it breaks every
    // script call.
    return "AndroidWohallModule";
  }


  /**
   * Runs synchronously on the JavaScript thread, so the script receives the map as a return value
   * instead of through a callback.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public WritableMap getUserInfo() {
    WritableMap mObj = Arguments.createMap();
    if (UserInfoManager.getInstance().getUserInfo() != null) {
      try {
        // The stored user keeps its raw JSON, and each top-level key is copied as a string.
        // getString turns numbers and booleans into text, so {"id":7} gives id "7", and a nested
        // object becomes its JSON text.
        JSONObject jsonObj = new JSONObject(UserInfoManager.getInstance().getUserInfo().getJsonObj());
        Iterator<String> keys = jsonObj.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          String value = jsonObj.getString(key);
          mObj.putString(key, value);
        }
        return mObj;
      } catch (JSONException e) {
        e.printStackTrace();
        return mObj;
      }

    }
    return mObj;
  }


  /**
   * <p>从栈顶开始依次结束Activity，直到栈顶是MainActivity</p>
   */
  @ReactMethod
  public void goBackToMainActivity() {
    // Each call finishes the top activity, removes it from the tracker list and calls itself
    // again. It stops when the top is the main React screen or the list is empty. For [Main, A,
    // B], B and then A are finished and Main stays; with no main screen in the list, every
    // activity is finished.
    List<Activity> activityStack = ActivityTracker.getInstance().getActivityStack();
    if (activityStack.size() > 0) {
      Activity oldTopActivity = activityStack.get(activityStack.size() - 1);
      if (!isMainActivity(oldTopActivity)) {
        oldTopActivity.finish();
        // finish() does not destroy the activity at once, so removing it here keeps the next call
        // from seeing the same top again and recursing without end.
        activityStack.remove(oldTopActivity);
        goBackToMainActivity();
      }
    }
  }


  /**
   * <p>通过回调返回回退栈中是否包含MainActivity</p>
   */
  @ReactMethod
  public void isContainMainActivity(Callback cb) {
    cb.invoke(isContainMainActivity());
  }


  /**
   * 回退栈里面是否包含MainActivity
   */
  public boolean isContainMainActivity() {
    List<Activity> activityStack = ActivityTracker.getInstance().getActivityStack();
    // A null stack counts as containing no main screen.
    if (activityStack != null) {
      for (Activity activity : activityStack) {
        if (isMainActivity(activity)) {
          return true;
        }
      }
    }

    return false;
  }

  public boolean isMainActivity(Activity activity) {
    // Debug builds host the main screen in DebugMainReactActivity and release builds in
    // MainReactActivity, the same choice openAndroidHomePage makes when launching it.
    if (GdLogger.enabled) {
      if (activity instanceof DebugMainReactActivity) {
        return true;
      } else {
        return false;
      }
    } else {
      if (activity instanceof MainReactActivity) {
        return true;
      } else {
        return false;
      }
    }
  }


  @ReactMethod
  public void openAndroidHomePage(String uri) {
    if (getCurrentActivity() == null) {//容错
      return;
    }
    try {
      GdLogger.logError("AndroidCommonModule->openAndroidPage:" + uri);
      UriBean uriBean = UriUtils.parseUri(uri);


      String scheme = uriBean.getScheme();
      String host = uriBean.getHost();
      String path = uriBean.getPath();
      // Scheme, host and path must all be non-empty. Otherwise a parameter-error toast is shown
      // and nothing opens, which also keeps a null scheme out of the switch.
      if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
        GdLogger.logError("scheme or host or path must not be null...");
        ScreenUtils.showToast(getCurrentActivity().getString(R.string.tip_params_error));
        return;
      }


      // Only the woreact scheme is handled, and any other scheme does nothing. The URI is parsed a
      // second time for the launcher.
      switch (scheme) {
        case "woreact":
          //react主框架
          ReactLauncher.openReactPageWithClass(getCurrentActivity(), GdLogger.enabled ?
                  DebugMainReactActivity.class : MainReactActivity.class,

              UriUtils.parseUri(uri));
          break;
      }


    } catch (Exception e) {
      // Any failure while parsing or launching ends in the same parameter-error toast.
      e.printStackTrace();

      ScreenUtils.showToast(getCurrentActivity().getString(R.string.tip_params_error));

    }
  }



  @ReactMethod
  public void openFile(String  filePath){
    FileOpener.open(getCurrentActivity(),new File(filePath));
  }


  @ReactMethod
  public void saveUserInfo(String userInfo) {
    // Null or empty input is ignored, and malformed JSON is caught; in both cases the previously
    // stored user stays.
    if (!TextUtils.isEmpty(userInfo)) {
      try {
        UserInfo loginInfo = new Gson().fromJson(userInfo, UserInfo.class);
        UserInfoManager.getInstance().setUserInfo(loginInfo);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @ReactMethod
  public void scanQrCode() {
    Intent intent = new Intent(getCurrentActivity(), CaptureActivity.class);
    getCurrentActivity().startActivity(intent);

  }


  @ReactMethod
  public void showNotification(String title, String content, String payload, String tone) {
    // With no foreground activity, neither the notification nor the sound is produced.
    if (getCurrentActivity() != null) {
      // payload is carried into the click intent built by MyIntentService.
      NotificationUtils.showNotification(getCurrentActivity(), title, content,
          R.mipmap.icon_launcher,
          MyIntentService.buildClickIntent(getCurrentActivity(), payload));
      // tone is passed as a string together with the R.raw class, not as a resource id.
      NotificationUtils.playRingtoneByField(getCurrentActivity(), R.raw.class, tone);
    }
  }

  @ReactMethod
  public void startAndBindPushService() {
    // Registers MyIntentService with the push SDK, using the Application instance rather than the
    // current activity.
    PushManager.getInstance()
        .registerPushIntentService(MainApplication.getInstance(), MyIntentService.class);

  }

  @ReactMethod
  public void startToJiaQianActivity(String spuName, String contactPrices, String retailPrice,
      String qrCodeUrl, String label) {
    // The extra keys repeat the parameter names, and the launched screen reads them by these keys.
    Intent intent = new Intent(getCurrentActivity(), JiaQianActivity.class);
    intent.putExtra("spuName", spuName);
    intent.putExtra("contactPrices", contactPrices);
    intent.putExtra("retailPrice", retailPrice);
    intent.putExtra("qrCodeUrl", qrCodeUrl);
    intent.putExtra("label", label);
    getCurrentActivity().startActivity(intent);
  }

  @ReactMethod
  public void startToServerQrCodeActivity(String QrcodeUrl, String QrcodeText, String picUrl,
      String type,
      String name, String hallName, String shareUrl) {
    // Some script names map onto different extra keys: QrcodeUrl becomes wxQrCodeUrl, QrcodeText
    // becomes wxQrCodeText and picUrl becomes activeImgUrl.
    Intent intent = new Intent();
    intent.putExtra("wxQrCodeUrl", QrcodeUrl);
    intent.putExtra("wxQrCodeText", QrcodeText);
    intent.putExtra("activeImgUrl", picUrl);
    intent.putExtra("type", type);
    intent.putExtra("name", name);
    intent.putExtra("hallName", hallName);
    intent.putExtra("shareUrl", shareUrl);
    // type ACTIVE_1 or ACTIVE_H5_1 opens HuodongQrCodeV2Activity, and any other value, such as
    // SERVICE, opens ServerQrCodeActivity. The class is set after the extras because it depends on
    // type.
    if (type.equals("ACTIVE_1") || type.equals("ACTIVE_H5_1")) {
      intent.setClass(getCurrentActivity(), HuodongQrCodeV2Activity.class);
    } else {
      intent.setClass(getCurrentActivity(), ServerQrCodeActivity.class);
    }

    getCurrentActivity().startActivity(intent);
  }


  @ReactMethod
  public void startToShareActivity(String picUrl, String price, String spuName, String qrCodeUrl,
      String label, String spuId) {
    Intent intent = new Intent(getCurrentActivity(), ShareActivity.class);
    intent.putExtra("picUrl", picUrl);
    intent.putExtra("price", price);
    intent.putExtra("spuName", spuName);
    intent.putExtra("qrCodeUrl", qrCodeUrl);
    intent.putExtra("label", label);
    intent.putExtra("spuId", spuId);
    getCurrentActivity().startActivity(intent);
  }

  @ReactMethod
  public void startToShareHuoDongActivity(String picUrl) {
    Intent intent = new Intent(getCurrentActivity(), SharePosterActivity.class);
    intent.putExtra("picUrl", picUrl);
    getCurrentActivity().startActivity(intent);
  }


  @ReactMethod
  public void startUDPSocketActivity(String port, String wifiName, String wifiPassword) {
    Intent intent = new Intent(getCurrentActivity(), UDPSocketActivity.class);
    // port is sent as a string extra, not as a number.
    intent.putExtra("port", port);
    intent.putExtra("wifiName", wifiName);
    intent.putExtra("wifiPassword", wifiPassword);
    getCurrentActivity().startActivity(intent);
  }


  @ReactMethod
  public void unBindPushService() {
    if (getReactApplicationContext() != null) {

      // The alias is unbound by the stored user's developer id, when there is a user, before the
      // push service is stopped.
      UserInfo user = UserInfoManager.getInstance().getUserInfo();
      if (user != null) {
        PushManager.getInstance()
            .unBindAlias(getReactApplicationContext(), user.getDevelopPersonId(), true);
      }
      // The push service is stopped whether or not a user was stored.
      PushManager.getInstance().stopService(getReactApplicationContext());
    }
  }

}
