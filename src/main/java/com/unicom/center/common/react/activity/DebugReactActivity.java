/*
 * Hosts a React Native page in debug form around an ActivityErrorDelegate. The delegate is asked
 * for before onCreate, so it is set when onCreate reads the route from it. configureDelegate then
 * sets options, super.onCreate starts the page, and the delegate's views are added last.
 * Permission results go to one PermissionHelper, made on first use and also handed out through
 * ConfigProvider.
 */
package com.unicom.center.common.react.activity;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.unicom.center.common.delegate.ActivityErrorDelegate;
import com.unicom.center.common.provider.ConfigProvider;
import com.unicom.center.common.router.RouteInfo;
import com.unicom.center.common.ui.PermissionHelper;

/**
 * The debug RN page container: the route's page straight from the develop host, without the
 * hot-update client.
 */
public class DebugReactActivity extends ReactActivity implements ConfigProvider {
    protected ActivityErrorDelegate delegate;
    protected RouteInfo routeInfo;
    private PermissionHelper permissionHelper;

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        delegate = new ActivityErrorDelegate(this);
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read first, so configureDelegate and whatever subclasses run after super.onCreate can
        // use the route.
        routeInfo = delegate.getPageInfo();
        // Must come before super.onCreate, which starts the delegate with the options set here.
        configureDelegate();
        super.onCreate(savedInstanceState);
        // Added only after super.onCreate has set up the page.
        delegate.addViews();
    }

    /**
     * Runs before the delegate starts the route's component: the views it adds.
     */
    protected void configureDelegate() {
        delegate.setBackEnabled(true);
    }

    @Override
    public PermissionHelper provideConfig() {
        // Made once and then reused, so the helper that asked for a permission is the same one
        // that gets the result.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        return permissionHelper;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each result goes to the same helper that provideConfig hands out.
        provideConfig().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
