/*
 * Lets JavaScript query connectivity and open system settings. The synchronous checks read
 * ConnectivityManager from the current activity and reply through the callback.
 * getAsyncNetwordState and getWifiState defer to NetworkUtils and forward its int result
 * unchanged. Every method calls getCurrentActivity directly, so each depends on an activity being
 * attached.
 */
package com.unicom.center.common.react.module;

import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.unicom.center.common.core.ui.network.NetworkUtils;

import javax.annotation.Nonnull;

@ReactModule(name = "NetworkModule")
public class NetworkModule extends ReactContextBaseJavaModule {

  @Override
  public
  @Nonnull
  String getName() {
    return "NetworkModule";
  }

  public NetworkModule(
      @Nonnull ReactApplicationContext reactContext
  ) {
    super(reactContext);
  }

  /**
   * 获取网络状态
   */
  @ReactMethod
  public void isNetWorkAvailable(Callback callback) {
    // The result is true only when an active network exists and reports itself available; no
    // active network gives false.
    ConnectivityManager connectivityManager = (ConnectivityManager)
        getCurrentActivity().getSystemService(getCurrentActivity().CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    callback.invoke(activeNetworkInfo != null && activeNetworkInfo.isAvailable());
  }

  public final static int NO_NET_WORK = 0;
  public final static int WIFI = 1;
  public final static int NO_WIFI = 2;

  /**
   * 异步获取网络状态
   */
  @ReactMethod
  public void getAsyncNetwordState(final Callback callback) {
    // The callback receives whatever type NetworkUtils reports when its ping finishes, which can
    // be after this call has returned.
    NetworkUtils.getInstance()
        .pingNetwork(getCurrentActivity(), new NetworkUtils.NetworkStateListener() {
          @Override
          public void onNetworkResult(int type) {
            callback.invoke(type);
          }
        });
  }

  /**
   * 获取wifi信号强度
   */
  @ReactMethod
  public void getWifiState(Callback callback) {
    // Forwards NetworkUtils' signal level for the current activity as-is.
    callback.invoke(NetworkUtils.getInstance().getWifiSignalLevel(getCurrentActivity()));
  }

  @ReactMethod
  public void openSetting() {
    // The "/" action given to the constructor is replaced by VIEW below. The explicit component
    // targets the WirelessSettings activity of com.android.settings, which is launched with
    // request code 0.
    Intent intent = new Intent("/");
    ComponentName cm =
        new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
    intent.setComponent(cm);
    intent.setAction("android.intent.action.VIEW");
    getCurrentActivity().startActivityForResult(intent, 0);
  }


  @ReactMethod
  public void GoSetting() {
    // Opens the system accessibility settings screen rather than a network screen.
    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    getCurrentActivity().startActivity(intent);
  }

  /**
   * 判断手机数据网络开关状态
   */
  @ReactMethod
  public void isMobileDataEnable(Callback callback) {
    ConnectivityManager cm =
        (ConnectivityManager) getCurrentActivity().getSystemService(getCurrentActivity().CONNECTIVITY_SERVICE);
    // A mobile connection that is still connecting already counts as enabled; a device without
    // mobile data has none.
    NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    boolean dataNetwork = mobile != null && mobile.isConnectedOrConnecting();
    callback.invoke(dataNetwork);
  }

  /**
   * 判断WIFI开关状态
   */
  @ReactMethod
  public void isWifiDataEnable(Callback callback) {
    ConnectivityManager cm =
        (ConnectivityManager) getCurrentActivity().getSystemService(
            getCurrentActivity().CONNECTIVITY_SERVICE);
    // As in the mobile check, a Wi-Fi connection that is still connecting counts as enabled.
    boolean wifiNetwork =
        cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
    callback.invoke(wifiNetwork);
  }
}
