/*
 * Bridges EncryptMananer to JavaScript. Each method passes its input, and for the ByKey pair also
 * the key, to the matching encrypt or decrypt call, then hands the returned string unchanged to
 * the callback.
 */
package com.unicom.center.common.react.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.unicom.encryptlib.EncryptMananer;

import javax.annotation.Nonnull;

@ReactModule(name = "AndroidEncryptModule")
public class AndroidEncryptModule extends ReactContextBaseJavaModule {
  @Override
  public
  @Nonnull
  String getName() {
    return "AndroidEncryptModule";
  }

  public AndroidEncryptModule(
      @Nonnull ReactApplicationContext reactContext
  ) {
    super(reactContext);
  }

  /**
   * 使用the default key进行加密
   */
  @ReactMethod
  public void encryptDefault(String input, Callback callback) {
    // The callback fires only after the call returns, here and in every method below; if
    // EncryptMananer throws, JS receives no callback.
    String result = EncryptMananer.defaultEncrypt(input);
    callback.invoke(result);
  }

  /**
   * 使用the default key进行解密
   */
  @ReactMethod
  public void decryptDefault(String input, Callback callback) {
    String result = EncryptMananer.defaultDecrypt(input);
    callback.invoke(result);
  }

  /**
   * 使用the custom key进行加密
   */
  @ReactMethod
  public void encryptByKey(String input, String key, Callback calback) {
    // The key is passed through as given, with no check here for null or empty values.
    String result = EncryptMananer.encryptByKey(input, key);
    calback.invoke(result);
  }

  /**
   * 使用the custom key进行解密
   */
  @ReactMethod
  public void decryptByKey(String input, String key, Callback calback) {
    String result = EncryptMananer.decryptByKey(input, key);
    calback.invoke(result);
  }
}
