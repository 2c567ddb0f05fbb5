/*
 * Launch screen that waits for React Native and the "main" JS bundle before it opens the main
 * React activity. With logging off, it starts or reuses the React context, then asks
 * HotUpdateManager to load the bundle and posts an 8000 ms timeout. onReady, onError and that
 * timeout each lead to startReactActivity, which opens the target screen with the home URI and
 * finishes this activity. With logging on, the debug React activity is opened at once.
 */
package com.unicom.wohall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.unicom.center.common.react.client.HotUpdateManager;
import com.unicom.center.common.react.client.api.JsBundlePrepareListener;
import com.unicom.center.common.react.client.data.LoadMode;
import com.unicom.center.common.react.client.data.ScriptType;
import com.unicom.center.common.react.client.errors.HotUpdateException;
import com.unicom.center.common.util.GdLogger;
import com.unicom.center.common.util.ReactLauncher;
import com.unicom.center.common.util.ScreenUtils;
import com.unicom.center.common.router.UriUtils;
import com.unicom.wohall.getui.MyIntentService;
import com.unicom.wohall.react.activity.DebugMainReactActivity;
import com.unicom.wohall.react.activity.MainReactActivity;

public class SplashActivity extends AppCompatActivity
        implements ReactInstanceManager.ReactInstanceEventListener, JsBundlePrepareListener, Runnable {
    private static final String HOME_URL = "woreact://wohall/main/index/home";
    /**
     * Passed to the React activity as the is_need_hot_update extra.
     */
    private boolean needHotUpdate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A splash opened on top of an existing task finishes at once, so the app is not started a
        // second time in that task.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        if (!GdLogger.enabled) {
            ReactInstanceManager instanceManager = ((ReactApplication) getApplication()).getReactNativeHost()
                    .getReactInstanceManager();
            // The listener is registered only when context creation has not begun. Otherwise
            // onReactContextInitialized is called directly; its argument is not read there, so a
            // context that is still null makes no difference.
            if (!instanceManager.hasStartedCreatingInitialContext()) {
                instanceManager.addReactInstanceEventListener(this);
                instanceManager.createReactContextInBackground();
            } else {
                onReactContextInitialized(instanceManager.getCurrentReactContext());
            }
        } else {
            startReactActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the 8000 ms timeout posted below from the shared main handler.
        ScreenUtils.getMainHandler().removeCallbacks(this);
    }

    /**
     * Unregisters first, so a later reload of the React context does not start the bundle load
     * again through this activity.
     */
    @Override
    public void onReactContextInitialized(ReactContext reactContext) {
        ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager()
                .removeReactInstanceEventListener(this);

        // Loads in AUTO mode with this activity as the listener, so onReady or onError continues
        // the launch.
        HotUpdateManager.getInstance().load("main", LoadMode.AUTO, this);

        //防止异常等待
        ScreenUtils.getMainHandler().postDelayed(this, 8000);
    }

    @Override
    public void onError(HotUpdateException error) {
        startReactActivity();
    }

    @Override
    public void onReady(ScriptType type) {
        if (type == ScriptType.FILE) {
            needHotUpdate = true;
        }
        startReactActivity();
    }

    @Override
    public void run() {
        HotUpdateManager.getInstance().cancelLoad("main");
        onReady(ScriptType.ASSET);
    }

    /**
     * Synchronized so that the hot-update callbacks and the timeout never run the launch at the
     * same time; nothing is launched once the activity is destroyed.
     */
    private synchronized void startReactActivity() {
        if (!isDestroyed()) {
            final String mainUrl;
            //判断有没有push数据跟随
            String pushData = getIntent().getStringExtra(MyIntentService.PUSH_DATA_EXTRA);
            // A push payload is added to the home URI as a data query parameter; with no payload
            // the plain HOME_URL is opened.
            if (!TextUtils.isEmpty(pushData)) {
                mainUrl = UriUtils.appendParam(HOME_URL, "data", pushData);
            } else {
                mainUrl = HOME_URL;
            }

            //开发环境启动调试页面
            Intent intent = new Intent(this, GdLogger.enabled ? DebugMainReactActivity.class
                    : MainReactActivity.class);
            intent.putExtra("is_need_hot_update", needHotUpdate);
            // The parsed URI goes along as launch parameters, and finish then removes the splash
            // from the back stack.
            ReactLauncher.startActivityWithParams(this, intent, UriUtils.parseUri(mainUrl));
            finish();
        }
    }
}
