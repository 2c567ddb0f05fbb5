/*
 * Covers how the splash screen routes and how the React container pages show and recover from
 * errors, against a local HotUpdateServer. setUp redirects to a fresh server and clears the
 * recorded bridge calls. tearDown stops the server and switches GdLogger off, because the
 * debug-splash test turns that static flag on and it changes where a splash goes. splashOpens runs
 * a splash until it finishes and returns the intent it started, and errorView finds the
 * DefaultView that a container places in its window to show failures and take retry clicks.
 */
package com.unicom.wohall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.unicom.center.common.react.activity.ReleaseReactActivity;
import com.unicom.center.common.util.GdLogger;
import com.unicom.center.common.views.DefaultView;
import com.unicom.wohall.react.activity.DebugMainReactActivity;
import com.unicom.wohall.react.activity.MainReactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;

import standin.Host;
import standin.HotUpdateServer;
import standin.engine.ShadowCatalystInstanceImpl;

@RunWith(RobolectricTestRunner.class)
public class SplashAndContainerTest {
    private HotUpdateServer server;

    @Before
    public void setUp() throws Exception {
        Host.setUpDevice();
        server = new HotUpdateServer();
        server.redirect();
        ShadowCatalystInstanceImpl.calls.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        GdLogger.enabled = false;
    }

    /**
     * Fails the test if the splash has not finished within millis; the intent returned is the next
     * one recorded as started.
     */
    private Intent splashOpens(Intent launch, long millis) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        assertTrue(Host.pumpUntil(() -> splash.get().isFinishing(), millis));
        return Host.nextStarted();
    }

    @Test
    public void splashOpensTheMainPageWhichRunsItsComponent() throws Exception {
        // The splash passes the target on as separate scheme, host and path extras and flags the
        // page to check for a hot update.
        Intent main = splashOpens(new Intent(), 10000);
        assertEquals(MainReactActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("woreact", main.getStringExtra("scheme"));
        assertEquals("wohall", main.getStringExtra("host"));
        assertEquals("/main/index/home", main.getStringExtra("path"));
        assertTrue(main.getBooleanExtra("is_need_hot_update", false));

        // Starting the page must run the wohall_main component, with launch props that include
        // page home, matching the last segment of the path /main/index/home.
        Host.start(main);
        assertTrue(Host.pumpUntil(() -> ShadowCatalystInstanceImpl.calls.toString()
                .contains("AppRegistry.runApplication([\"wohall_main\""), 5000));
        assertTrue(ShadowCatalystInstanceImpl.calls.toString().contains("\"page\":\"home\""));
    }

    @Test
    public void splashCarriesPushDataAndFallsBackAfterEightSeconds() throws Exception {
        // The socket is bound with a backlog but never accepts, so update requests connect and
        // then get no answer; the splash must give up by itself and still open the main page.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            HotUpdateServer.redirect(silent.getLocalPort());
            // push_data from the launch intent must reach the main page as its data extra; the
            // 9500 ms wait sits just above the eight-second fallback.
            Intent main = splashOpens(new Intent().putExtra("push_data", "{\"id\":7}"), 9500);
            assertEquals("{\"id\":7}", main.getStringExtra("data"));
        }
    }

    @Test
    public void secondSplashOverARunningTaskJustFinishes() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        // Marked as not the task root before create, because create is where this splash decides
        // to finish without opening anything.
        shadowOf(splash.get()).setIsTaskRoot(false);
        splash.create();
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void debugSplashOpensTheDebugPageAtOnce() {
        // With the logger flag on, the splash must start the debug page straight after setup, with
        // no wait on the server.
        GdLogger.enabled = true;
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(DebugMainReactActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    private static DefaultView errorView(Activity activity) {
        // Only the decor view's direct children are searched, so the container must add its error
        // view at that level.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof DefaultView) {
                return (DefaultView) decor.getChildAt(i);
            }
        }
        throw new AssertionError("no error view");
    }

    private static Intent page() {
        return new Intent().putExtra("host", "wohall").putExtra("path", "/main/index/home");
    }

    @Test
    public void containerShowsTheErrorForEachFailureAndRetryRecovers() throws Exception {
        // An md5 of 0 cannot match the archive, so the first download fails verification and the
        // first error shown is the verification message.
        server.put("main", "1.0.33.1", "1.0.0", HotUpdateServer.zip("main/wohall.main.bundle", "x")).md5 = "0";
        ReleaseReactActivity page = Robolectric.buildActivity(ReleaseReactActivity.class, page()).setup().get();
        DefaultView error = errorView(page);
        assertTrue(Host.pumpUntil(() -> error.getVisibility() == View.VISIBLE, 5000));
        assertEquals("校验失败，请点击重试", error.getErrorText().toString());

        // A null cause stands for a valid zip that lacks main/wohall.main.bundle, and any other
        // cause is served as its raw bytes; each cause is paired with the error text expected
        // after clicking retry.
        String[][] causes = {{"not a zip", "解压异常，请点击重试"}, {null, "加载失败，请点击重试"}};
        for (String[] cause : causes) {
            byte[] zip = cause[0] == null ? HotUpdateServer.zip("other/file.js", "x") : cause[0].getBytes();
            server.put("main", "1.0.33." + (cause[0] == null ? 3 : 2), "1.0.0", zip);
            error.performClick();
            assertTrue(Host.pumpUntil(() -> error.getVisibility() == View.VISIBLE
                    && error.getErrorText().toString().equals(cause[1]), 5000));
        }

        // A valid bundle at a higher version lets the retry succeed: the component runs and the
        // error view must no longer be visible.
        server.put("main", "1.0.33.4", "1.0.0", HotUpdateServer.zip("main/wohall.main.bundle", "'use strict';"));
        error.performClick();
        assertTrue(Host.pumpUntil(() -> ShadowCatalystInstanceImpl.calls.toString().contains("wohall_main"), 5000));
        assertFalse(error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void mainPageShowsTheNetworkErrorAndDropsTheInstanceOnDestroy() {
        // Stopping the server before the page opens makes the update request fail at the network
        // level, and the main page must show its network error text.
        server.stop();
        ActivityController<MainReactActivity> page = Robolectric.buildActivity(MainReactActivity.class, page()).setup();
        DefaultView error = errorView(page.get());
        assertTrue(Host.pumpUntil(() -> error.getVisibility() == View.VISIBLE, 5000));
        assertEquals("网络错误，请点击重试", error.getErrorText().toString());

        // Destroying the main page must release the React host's instance.
        page.pause().stop().destroy();
        assertFalse(MainApplication.getInstance().getReactNativeHost().hasInstance());
    }
}
