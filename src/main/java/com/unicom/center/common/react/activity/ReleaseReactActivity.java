/*
 * onCreate runs the debug setup, where configureDelegate clears the component name and turns on
 * the progress and error views. It then asks HotUpdateManager to load the route's module, with
 * this activity as listener. onReady stores the script type and waits for the React context,
 * starting its creation if nothing has started it. onReactContextInitialized loads the module's
 * bundle once per instance through ReactHelper, then starts the route's component with loadApp.
 * onError and the retry tap lead back to another loadModule, and onDestroy cancels the load and
 * drops the context listener.
 */
package com.unicom.center.common.react.activity;

import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.ReactContext;
import com.unicom.center.common.annotation.HotUpdateConfig;
import com.unicom.center.common.react.client.HotUpdateManager;
import com.unicom.center.common.react.client.api.JsBundlePrepareListener;
import com.unicom.center.common.react.client.data.LoadMode;
import com.unicom.center.common.react.client.data.ScriptType;
import com.unicom.center.common.react.client.errors.BundleException;
import com.unicom.center.common.react.client.errors.HotUpdateException;
import com.unicom.center.common.react.client.errors.NetworkException;
import com.unicom.center.common.react.client.errors.UnzipException;
import com.unicom.center.common.react.client.errors.VerifyException;
import com.unicom.center.common.react.helper.ReactHelper;

import java.lang.reflect.Field;

/**
 * The release RN page container. The page starts only once its module's bundle is ready: the
 * hot-update client loads the module (LoadMode from @HotUpdateConfig), the bundle goes into the RN
 * instance from the assets or a file as the client answers, then the route's component runs. A
 * failed load shows the error view for its kind; a tap on it loads again.
 */
public class ReleaseReactActivity extends DebugReactActivity
        implements JsBundlePrepareListener, ReactInstanceManager.ReactInstanceEventListener {
    /**
     * Set by onReady and read by onReactContextInitialized to pick the bundle path and the asset
     * or file loader; it holds the most recent ready answer.
     */
    private ScriptType scriptType;

    @Override
    protected void configureDelegate() {
        super.configureDelegate();
        // Nothing runs at create; the route's component starts once its bundle is in.
        setMainComponentName(null);
        // A retry hides the error view and runs the same load again for the current routeInfo.
        delegate.setProgressEnabled(true).setErrorViewEnabled(true).setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.hideErrorView();
                loadModule();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadModule();
    }

    private void setMainComponentName(String name) {
        try {
            // Writes the delegate's private mMainComponentName by reflection; a failure is printed
            // and ignored, leaving the field as it was.
            Field field = ReactActivityDelegate.class.getDeclaredField("mMainComponentName");
            field.setAccessible(true);
            field.set(delegate, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadModule() {
        // With no route or module there is nothing to fetch, so this shows the load error (type 3)
        // without calling the client.
        if (routeInfo == null || routeInfo.getModule() == null) {
            onError(new BundleException());
            return;
        }
        HotUpdateConfig config = getClass().getAnnotation(HotUpdateConfig.class);
        // A missing annotation counts as true: a subclass without @HotUpdateConfig gets AUTO, and
        // one with @HotUpdateConfig(false) gets JUST_CHECK.
        LoadMode mode = config == null || config.value() ? LoadMode.AUTO : LoadMode.JUST_CHECK;
        HotUpdateManager.getInstance().load(routeInfo.getModule(), mode, this);
    }

    @Override
    public void onReady(ScriptType type) {
        // The client can answer after the page has closed; then nothing is loaded.
        if (isDestroyed()) {
            return;
        }
        scriptType = type;
        ReactInstanceManager instanceManager = getReactInstanceManager();
        ReactContext context = instanceManager.getCurrentReactContext();
        // With no context yet, this listens for it and starts creation only if nobody has begun
        // it, so a second waiting page does not start a second build. Either way the bundle is
        // loaded in onReactContextInitialized.
        if (context == null) {
            instanceManager.addReactInstanceEventListener(this);
            if (!instanceManager.hasStartedCreatingInitialContext()) {
                instanceManager.createReactContextInBackground();
            }
        } else {
            onReactContextInitialized(context);
        }
    }

    @Override
    public void onReactContextInitialized(ReactContext context) {
        // Removed first so one ready answer leads to one load, even when the page is already gone.
        getReactInstanceManager().removeReactInstanceEventListener(this);
        if (isDestroyed()) {
            return;
        }
        String path = HotUpdateManager.getInstance().getBundlePath(scriptType, routeInfo.getModule());
        // markLoaded is true only for a path not yet loaded in this instance, so a module shared
        // by several pages is run once. The component below still starts every time.
        if (ReactHelper.markLoaded(path)) {
            CatalystInstance catalystInstance = context.getCatalystInstance();
            JSBundleLoader loader = scriptType == ScriptType.ASSET
                    ? JSBundleLoader.createAssetLoader(this, "assets://" + path, false)
                    : JSBundleLoader.createFileLoader(path);
            loader.loadScript(catalystInstance);
        }
        // The component starts only now, after its bundle is in the instance.
        loadApp(routeInfo.getModuleName());
    }

    @Override
    public void onError(HotUpdateException error) {
        if (!isDestroyed()) {
            delegate.showError(errorType(error));
        }
    }

    /**
     * ActivityErrorDelegate.showError's numbering: 1 network, 2 unzip, 3 load, 4 verification,
     * anything else data.
     */
    static int errorType(HotUpdateException error) {
        if (error instanceof NetworkException) return 1;
        if (error instanceof UnzipException) return 2;
        if (error instanceof BundleException) return 3;
        if (error instanceof VerifyException) return 4;
        // Types are tested in this order; an error of none of these classes maps to 0, the data
        // error.
        return 0;
    }

    @Override
    protected void onDestroy() {
        // routeInfo is null when the route was missing, and then no load was started for a module.
        if (routeInfo != null) {
            HotUpdateManager.getInstance().cancelLoad(routeInfo.getModule());
        }
        // Removes the listener in case the context never arrived while this page waited, so the
        // instance manager keeps no link to a destroyed activity.
        getReactInstanceManager().removeReactInstanceEventListener(this);
        super.onDestroy();
    }
}
