package com.unicom.center.common.react.host;

import android.app.Application;

import com.facebook.react.ReactPackage;

import java.util.List;

/**
 * The develop RN host: like the release host, with developer support as the build config's DEBUG
 * field says and the packager's "index" entry.
 */
public class DevelopReactNativeHost extends ReleaseReactNativeHost {
    private final Class buildConfig;

    public DevelopReactNativeHost(Application application, List<ReactPackage> packages, Class buildConfig) {
        super(application, packages);
        this.buildConfig = buildConfig;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        try {
            // Reads the static DEBUG field, hence the null receiver. A missing or non-boolean
            // field gives false.
            return buildConfig.getField("DEBUG").getBoolean(null);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected String getJSMainModuleName() {
        // The entry name the packager serves the bundle under.
        return "index";
    }
}
