/*
 * Builds the native module list from MainReactPackage, drops any core module whose name equals
 * MyFrescoModule's, and then adds MyFrescoModule and AndroidCommonModule. View managers are
 * MainReactPackage's, unchanged. One MainReactPackage instance serves both lists.
 */
package com.unicom.center.common.react.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.unicom.center.common.react.module.AndroidCommonModule;
import com.unicom.center.common.react.module.MyFrescoModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用Package: React Native's core modules and views, with the app's own FrescoModule in place of
 * the core one, and AndroidCommonModule.
 */
public class CommonReactPackage implements ReactPackage {
    private final MainReactPackage mainReactPackage = new MainReactPackage();

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        MyFrescoModule frescoModule = new MyFrescoModule(reactContext);
        List<NativeModule> modules = new ArrayList<>();
        for (NativeModule module : mainReactPackage.createNativeModules(reactContext)) {
            // Filtering by name keeps a single module under the Fresco name in the list, the app's
            // own one added below.
            if (!module.getName().equals(frescoModule.getName())) {
                modules.add(module);
            }
        }
        modules.add(frescoModule);
        modules.add(new AndroidCommonModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return mainReactPackage.createViewManagers(reactContext);
    }
}
