/*
 * Registers four native modules, each newly made with the given context on every call, and no view
 * managers.
 */
package com.unicom.center.common.react.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.unicom.center.common.react.module.AndroidEncryptModule;
import com.unicom.center.common.react.module.AndroidFileModule;
import com.unicom.center.common.react.module.InitAppModule;
import com.unicom.center.common.react.module.NetworkModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 扩展Package: the common library's extra modules (encryption, files, app info, network).
 */
public class ExtendedReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so adding to or removing from it throws
        // UnsupportedOperationException. The explicit type keeps it a List<NativeModule>.
        return Arrays.<NativeModule>asList(
                new AndroidEncryptModule(reactContext),
                new AndroidFileModule(reactContext),
                new InitAppModule(reactContext),
                new NetworkModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The empty list cannot be changed.
        return Collections.emptyList();
    }
}
