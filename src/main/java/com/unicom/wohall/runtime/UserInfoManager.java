/*
 * Keeps the current user's info in memory and can restore it from React Native's AsyncStorage.
 * loadUserInfo reads the UserInfo key through an AsyncStorageModule built for the purpose,
 * decrypts the stored rawData with EncryptMananer.decryptByCode using code 30001, parses it with
 * Gson and stores it through setUserInfo. getUserInfo returns null until that callback succeeds or
 * setUserInfo is called. Any failure inside the callback is printed and leaves the previous value
 * in place.
 */
package com.unicom.wohall.runtime;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.reactnativecommunity.asyncstorage.AsyncStorageModule;
import com.unicom.center.common.react.module.InitAppModule;
import com.unicom.center.common.util.GdLogger;
import com.unicom.encryptlib.EncryptMananer;
import com.unicom.wohall.MainApplication;
import com.unicom.wohall.bean.data.UserInfo;

import org.json.JSONObject;

public class UserInfoManager {
    private static final String STORAGE_KEY = "UserInfo";
    /**
     * Created lazily by getInstance; the constructor is public, so other instances with their own
     * state can still be made.
     */
    private static UserInfoManager instance;

    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                instance = new UserInfoManager();
            }
        }
        return instance;
    }

    private UserInfo userInfo;

    private Gson gson;

    public UserInfoManager() {
        gson = new Gson();
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void loadUserInfo() {
        InitAppModule.SUFFIX = "";
        WritableArray array = new JavaOnlyArray();
        array.pushString(STORAGE_KEY);
        // Builds its own context and storage module over the application instead of using the
        // running React instance.
        ReactApplicationContext reactApplicationContext = new ReactApplicationContext
                (MainApplication.getInstance());
        AsyncStorageModule asyncStorageModule = new AsyncStorageModule(reactApplicationContext);
        asyncStorageModule.multiGet(array, new Callback() {
            @Override
            public void invoke(Object... args) {
                try {
                    // Takes args[1] as the array of [key, value] pairs and checks the first pair's
                    // key before use; a missing value or a different shape throws into the catch
                    // below.
                    WritableNativeArray writableNativeArray = (WritableNativeArray) args[1];
                    ReadableNativeArray readableNativeArray = writableNativeArray.getArray(0);
                    if (TextUtils.equals(STORAGE_KEY, readableNativeArray.getString(0))) {
                        String jsonString = readableNativeArray.getString(1);
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // The stored value is a JSON object whose rawData string holds the
                        // encrypted user JSON.
                        String rawData = jsonObject.getString("rawData");
                        String userJson = EncryptMananer.decryptByCode(rawData, 30001);
                        GdLogger.logLongError("ReactNative", "UserInfo loaded");
                        UserInfo localUserInfo = gson.fromJson(userJson, UserInfo.class);
                        // Keeps the decrypted JSON string on the object alongside the fields Gson
                        // parsed.
                        localUserInfo.setJsonObj(userJson);
                        setUserInfo(localUserInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
