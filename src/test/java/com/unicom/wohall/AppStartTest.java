package com.unicom.wohall;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.unicom.center.common.react.host.ReleaseReactNativeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsTheReleaseHostAndItsContext() throws Exception {
        MainApplication app = MainApplication.getInstance();
        assertTrue(app.getReactNativeHost() instanceof ReleaseReactNativeHost);
        ShadowChoreographer.setPaused(true);
        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        manager.createReactContextInBackground();
        ReactContext context = null;
        for (int i = 0; i < 300 && context == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            context = manager.getCurrentReactContext();
        }
        assertNotNull(context);
    }
}
