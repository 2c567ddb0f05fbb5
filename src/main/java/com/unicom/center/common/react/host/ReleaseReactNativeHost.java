package com.unicom.center.common.react.host;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.unicom.center.common.react.client.HotUpdateManager;

import java.util.List;

/**
 * The release RN host: the given packages, no developer support, and the platform bundle from
 * the hot-update client's root path in the assets; each page's module bundle is loaded later by
 * the RN container.
 */
public class ReleaseReactNativeHost extends ReactNativeHost {
    private final List<ReactPackage> packages;

    public ReleaseReactNativeHost(Application application, List<ReactPackage> packages) {
        super(application);
        this.packages = packages;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // Never uses developer support, so the instance always loads its bundle from the assets
        // rather than the packager.
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // Returns the list as it was given.
        return packages;
    }

    @Override
    protected String getBundleAssetName() {
        // The asset the instance loads at start; every page's module bundle is loaded on top of
        // it.
        return HotUpdateManager.getInstance().getRootDir();
    }
}
