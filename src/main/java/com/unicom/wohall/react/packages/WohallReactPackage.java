/*
 * Registers the app's native React Native module lazily. getNativeModules returns a single spec
 * whose provider builds AndroidWohallModule with the given context only when React asks for it.
 * Module metadata is gathered by reflection over this package. The spec is keyed by
 * AccessibilityInfoModule.class while its provider returns AndroidWohallModule.
 */
package com.unicom.wohall.react.packages;

import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.modules.accessibilityinfo.AccessibilityInfoModule;
import com.unicom.wohall.react.modules.AndroidWohallModule;

import java.util.Arrays;
import java.util.List;

import javax.inject.Provider;

public class WohallReactPackage extends LazyReactPackage {
    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return LazyReactPackage.getReactModuleInfoProviderViaReflection(this);
    }

    /**
     * nativeModuleSpec taking a class and a provider is marked deprecated, so the warning is
     * suppressed here.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected List<ModuleSpec> getNativeModules(final ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so exposing another module means adding another
        // spec to this call.
        return Arrays.asList(
                ModuleSpec.nativeModuleSpec(
                        AccessibilityInfoModule.class,
                        new Provider<NativeModule>() {
                            @Override
                            public NativeModule get() {
                                return new AndroidWohallModule(reactContext);
                            }
                        }));
    }
}
