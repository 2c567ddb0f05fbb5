/*
 * Checks what the application has set up by the time a test starts, and a few runtime services
 * built on it: the start tasks' effects on the SDK singletons, the order the API client runs its
 * interceptors, the native modules the React host registers, loading the saved user info from
 * async storage, and the activity tracker. Before each test, Host.setUpDevice runs and the
 * tracker's stack is emptied. Work that finishes on another thread or a later loop turn is awaited
 * with Host.pumpUntil, and its boolean result is asserted, so a wait that runs out fails the test.
 */
package com.unicom.wohall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.igexin.sdk.PushManager;
import com.mob.MobSDK;
import com.reactnativecommunity.asyncstorage.AsyncStorageModule;
import com.umeng.commonsdk.UMConfigure;
import com.unicom.center.common.react.client.HotUpdateManager;
import com.unicom.center.common.react.host.ReleaseReactNativeHost;
import com.unicom.center.common.react.module.MyFrescoModule;
import com.unicom.center.common.task.ApiClient;
import com.unicom.center.common.task.ApiInterceptor;
import com.unicom.center.common.util.GdLogger;
import com.unicom.center.common.util.task.ClientConfig;
import com.unicom.encryptlib.EncryptMananer;
import com.unicom.wohall.bean.data.UserInfo;
import com.unicom.wohall.react.activity.MainReactActivity;
import com.unicom.wohall.runtime.ActivityTracker;
import com.unicom.wohall.runtime.UserInfoManager;
import com.unicom.wohall.price.WifiListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() {
        Host.setUpDevice();
        // The tracker is a singleton that outlives a single test, so its stack is cleared here;
        // the tracker test compares the exact stack contents and would see leftovers otherwise.
        ActivityTracker.getInstance().getActivityStack().clear();
    }

    @Test
    public void startRunsTheStartTasks() {
        // Nothing here starts the app; the assertions read the effects the start tasks have
        // already left on the hot-update manager, the SDK singletons and the application's React
        // host.
        MainApplication app = MainApplication.getInstance();
        assertNotNull(HotUpdateManager.getInstance().getRootDir());
        assertEquals(app, MobSDK.getContext());
        assertEquals("17wo", UMConfigure.channel);
        assertTrue(PushManager.getInstance().isRunning());
        assertTrue(app.getReactNativeHost() instanceof ReleaseReactNativeHost);
    }

    @Test
    public void apiClientRunsEachTaskThenItsFinishInOrder() {
        // Both callbacks of each interceptor append to this one list, so its final order records
        // how run and onFinished calls interleave.
        final List<String> seen = new ArrayList<>();
        ClientConfig.Builder builder = new ClientConfig.Builder();
        // The loop variable is final so each anonymous interceptor captures its own name for the
        // trace.
        for (final String name : new String[]{"first", "second"}) {
            builder.add(new ApiInterceptor(name) {
                @Override
                public void run() {
                    seen.add(name + ".run");
                }

                @Override
                public void onFinished() {
                    seen.add(name + ".finished");
                }
            });
        }
        ApiClient client = ApiClient.getInstance(MainApplication.getInstance());
        client.setConfig(builder.build());
        // setConfig comes before init so init works from these two interceptors; the expected list
        // means each interceptor's onFinished must come before the next one's run: first.run,
        // first.finished, second.run, second.finished.
        client.init();
        assertEquals(Arrays.asList("first.run", "first.finished", "second.run", "second.finished"), seen);
    }

    @Test
    public void reactHostCreatesAContextWithEveryModuleByName() {
        ReactInstanceManager manager = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        // Context creation happens in the background, so the test waits for the current context
        // before reading its catalyst instance, which would otherwise be null.
        manager.createReactContextInBackground();
        assertTrue(Host.pumpUntil(() -> manager.getCurrentReactContext() != null, 10000));
        List<String> names = new ArrayList<>();
        for (NativeModule module : manager.getCurrentReactContext().getCatalystInstance().getNativeModules()) {
            names.add(module.getName());
            // Written as an implication: a module fails it only when its name is FrescoModule and
            // it is not a MyFrescoModule, so the app's own Fresco module must be the one
            // registered under that name.
            assertTrue(!module.getName().equals("FrescoModule") || module instanceof MyFrescoModule);
        }
        // Printed so that when containsAll fails, the output shows which modules were actually
        // registered.
        System.out.println("[modules] " + names);
        // containsAll rather than equality: extra modules pass, and only a missing name from this
        // list fails.
        assertTrue(names.containsAll(Arrays.asList("AndroidWohallModule", "AndroidCommonModule", "FrescoModule",
                "AndroidEncryptModule", "AndroidFileModule", "InitAppModule", "NetworkModule", "RNGestureHandlerModule",
                "RNC_AsyncSQLiteDBStorage", "BEEPickerManager", "RNCWebView", "UIManager", "DeviceEventManager")));
        // Fresco initialisation gets its own wait, since it is checked only after the context
        // exists.
        assertTrue(Host.pumpUntil(Fresco::hasBeenInitialized, 5000));
    }

    @Test
    public void loadsTheStoredUserInfo() {
        String json = "{\"developPersonId\":\"D100\",\"name\":\"张三\",\"hallName\":\"西单营业厅\"}";
        // The stored value wraps the encrypted JSON in a rawData field; the last assertion expects
        // loading to give back exactly the original json string.
        String stored = "{\"rawData\":\"" + EncryptMananer.encryptByCode(json, 30001) + "\"}";
        AsyncStorageModule storage = new AsyncStorageModule(new ReactApplicationContext(MainApplication.getInstance()));
        // A one-element array lets the anonymous callback set a flag that the enclosing method can
        // read.
        final boolean[] written = {false};
        storage.multiSet(JavaOnlyArray.of(JavaOnlyArray.of("UserInfo", stored)), new Callback() {
            @Override
            public void invoke(Object... args) {
                written[0] = true;
            }
        });
        // multiSet completes asynchronously; loading before the write lands would find nothing to
        // read.
        assertTrue(Host.pumpUntil(() -> written[0], 5000));
        // Cleared first so that a non-null user after loading can only have come from storage.
        UserInfoManager.getInstance().setUserInfo(null);
        // Logging is switched on only around the load so that the scan below sees what loading
        // prints; each log line must not contain the stored name, with the offending message as
        // the failure text.
        GdLogger.enabled = true;
        UserInfoManager.getInstance().loadUserInfo();
        assertTrue(Host.pumpUntil(() -> UserInfoManager.getInstance().getUserInfo() != null, 5000));
        GdLogger.enabled = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("张三"));
        }
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        assertEquals("D100", user.getDevelopPersonId());
        assertEquals("西单营业厅", user.getHallName());
        assertEquals(json, user.getJsonObj());
    }

    @Test
    public void noStoredUserLeavesNone() {
        // Nothing is written to storage here, so there is no event to wait for; a fixed pump
        // follows, and the user must still be null afterwards.
        UserInfoManager.getInstance().setUserInfo(null);
        UserInfoManager.getInstance().loadUserInfo();
        Host.pump(500);
        assertNull(UserInfoManager.getInstance().getUserInfo());
    }

    @Test
    public void trackerFollowsActivitiesAndTipsWhenAListedOneStaysPaused() {
        // setup() takes the main page through create, start and resume, while the other activity
        // is only created; the stack must list both in creation order.
        ActivityController<MainReactActivity> main = Robolectric.buildActivity(MainReactActivity.class).setup();
        ActivityController<WifiListActivity> other = Robolectric.buildActivity(WifiListActivity.class).create();
        assertEquals(Arrays.asList(main.get(), other.get()), ActivityTracker.getInstance().getActivityStack());

        // The other activity resumes right after main pauses, so after the 1200 pump the latest
        // toast must not be the background tip.
        main.pause();
        other.resume();
        Host.pump(1200);
        assertFalse(ActivityTracker.getInstance().getBackgroundTip().equals(ShadowToast.getTextOfLatestToast()));

        // This time main pauses with nothing resumed after it, and after the same wait the
        // background tip is expected as the latest toast.
        main.resume().pause();
        Host.pump(1200);
        assertEquals("沃厅助手已进入后台", ShadowToast.getTextOfLatestToast());

        // Destroying an activity must remove it from the tracker's stack, leaving only the main
        // page.
        other.destroy();
        assertEquals(Arrays.asList(main.get()), ActivityTracker.getInstance().getActivityStack());
    }
}
