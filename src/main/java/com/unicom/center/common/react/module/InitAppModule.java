/*
 * Answers a single blocking synchronous call with a map of device and build facts for JavaScript.
 * The map holds screen size in pixels, density, a unique id from AppUtils, SDK level, a test flag,
 * the version name and the SUFFIX value.
 */
package com.unicom.center.common.react.module;

import android.os.Build;
import android.util.DisplayMetrics;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.unicom.center.common.ui.AppUtils;
import com.unicom.center.common.util.ScreenUtils;

import javax.annotation.Nonnull;

@ReactModule(name = "InitAppModule")
public class InitAppModule extends ReactContextBaseJavaModule {

  /**
   * Public and mutable, so getAppInfo reports whatever value it holds at call time.
   */
  public static String SUFFIX = "";

  @Override
  public
  @Nonnull
  String getName() {
    return "InitAppModule";
  }

  public InitAppModule(
      @Nonnull ReactApplicationContext reactContext
  ) {
    super(reactContext);
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public WritableMap getAppInfo() {
    WritableMap map = Arguments.createMap();
    // An exception stops filling, but the map is still returned, so keys after the failing step
    // are missing. Width and scale let JS derive density-independent size: 1080 px at a scale of
    // 3.0 is 360 dp.
    try {
      DisplayMetrics metrics =
          getReactApplicationContext().getResources().getDisplayMetrics();
      map.putInt("screenWidth", metrics.widthPixels);
      map.putInt("screenHeight", metrics.heightPixels);
      map.putDouble("scale", metrics.density);
      map.putString("uniqueId", AppUtils.getUniqueId(getReactApplicationContext()));
      map.putBoolean("debug", false);
      map.putInt("androidSdkInt", Build.VERSION.SDK_INT);
      map.putBoolean("test", getReactApplicationContext().getPackageName().contains("test"));
      map.putString("appVersion", ScreenUtils.getAppVersionName(getReactApplicationContext()));
      map.putString("suffix", SUFFIX);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return map;
  }
}
