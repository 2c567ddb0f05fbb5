/*
 * Robolectric tests for the shared helpers: URI and route parsing, device utilities, a list
 * multimap, a task cache, screen adaptation, chunked error logging, page launching, push intents,
 * image loading and two permission helpers. setUp prepares the device through Host and starts a
 * HotUpdateServer redirect for each test. tearDown stops that server and switches GdLogger off,
 * because the logger flag is static and one test turns it on. The tests share no other state.
 */
package com.unicom.center.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import com.facebook.drawee.view.SimpleDraweeView;
import com.unicom.center.common.react.activity.ReleaseReactActivity;
import com.unicom.center.common.router.RouteInfo;
import com.unicom.center.common.router.UriUtils;
import com.unicom.center.common.task.ApiInterceptor;
import com.unicom.center.common.task.ListMultiMap;
import com.unicom.center.common.task.TaskCache;
import com.unicom.center.common.util.DeviceUtils;
import com.unicom.center.common.util.GdLogger;
import com.unicom.center.common.util.NotificationUtils;
import com.unicom.center.common.util.ReactLauncher;
import com.unicom.center.common.util.ReflectUtils;
import com.unicom.wohall.MainApplication;
import com.unicom.wohall.R;
import com.unicom.wohall.qrcode.ScreenAdapter;
import com.unicom.wohall.react.activity.MainReactActivity;
import com.unicom.wohall.savecode.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Host;
import standin.HotUpdateServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    /**
     * Created fresh in setUp and stopped in tearDown, so no test sees packs served for another.
     */
    private HotUpdateServer server;

    @Before
    public void setUp() throws Exception {
        Host.setUpDevice();
        server = new HotUpdateServer();
        server.redirect();
    }

    @After
    public void tearDown() {
        server.stop();
        // GdLogger.enabled is a static flag that loggerSplitsLongMessagesIntoChunks turns on;
        // resetting it here keeps later tests from logging.
        GdLogger.enabled = false;
    }

    @Test
    public void queryAndParamRules() {
        // A URI with no query yields an empty map, not null.
        assertTrue(UriUtils.parseQuery("woreact://a/b").isEmpty());
        Map<String, String> expected = new HashMap<>();
        expected.put("x", "1");
        expected.put("y", "2");
        // Only pairs that split into one key and a non-empty value are kept: z=3=4 has two equals
        // signs and w= has no value, so the map holds just x and y.
        assertEquals(expected, UriUtils.parseQuery("woreact://a/b?x=1&y=2&z=3=4&w="));
        // A bare path with no scheme still has its query parsed.
        assertEquals("1", UriUtils.parseQuery("a?x=1").get("x"));
        assertEquals("a?k=v", UriUtils.appendParam("a", "k", "v"));
        assertEquals("a?x=1&k=v", UriUtils.appendParam("a?x=1", "k", "v"));
        // An empty base stays empty instead of becoming ?k=v.
        assertEquals("", UriUtils.appendParam("", "k", "v"));
        // The raw JSON of the data parameter comes back through getFragment of the parsed result,
        // braces and quotes intact.
        assertEquals("{\"a\":1}", UriUtils.parseUri("woreact://h/p?data={\"a\":1}").getFragment());
    }

    @Test
    public void routeRules() {
        // The path splits as /module/…/page, so /main/index/home gives module main and page home.
        // The prefix joins the module with an underscore for the module name and with dots for the
        // bundle name.
        RouteInfo route = new UriUtils.RouteBuilder().setPrefix("wohall").setPath("/main/index/home").build();
        assertEquals("main", route.getModule());
        assertEquals("home", route.getPage());
        assertEquals("wohall_main", route.getModuleName());
        assertEquals("wohall.main.bundle", route.getBundleName());
        // Without the leading slash, or with a single segment, no module is found; an empty path
        // makes build return null.
        assertNull(new UriUtils.RouteBuilder().setPath("main/home").build().getModule());
        assertNull(new UriUtils.RouteBuilder().setPath("main").build().getModule());
        assertNull(new UriUtils.RouteBuilder().setPath("").build());
        // A trailing slash leaves an empty page rather than null.
        assertEquals("", new UriUtils.RouteBuilder().setPath("/main/index/").build().getPage());
    }

    @Test
    public void deviceRules() throws Exception {
        // Valid numbers are 11 digits: 18… passes and 12… is rejected, and a 12-digit form with a
        // leading 0 fails too.
        assertTrue(DeviceUtils.isPhoneNumber("18612345678"));
        assertFalse(DeviceUtils.isPhoneNumber("12612345678"));
        assertFalse(DeviceUtils.isPhoneNumber("018612345678"));
        // Leading zeros are allowed, but letters and the empty string are not.
        assertTrue(DeviceUtils.isNumeric("0123"));
        assertFalse(DeviceUtils.isNumeric("12a"));
        assertFalse(DeviceUtils.isNumeric(""));
        // getWeekday takes a dotted yyyy.MM.dd date and returns the Chinese weekday name.
        assertEquals("星期六", DeviceUtils.getWeekday("2026.12.12"));
        // parseDateTime reads 14-digit yyyyMMddHHmmss strings into milliseconds, so times one hour
        // apart differ by 3600000.
        assertEquals(DeviceUtils.parseDateTime("20261212010203") + 3600_000L,
                DeviceUtils.parseDateTime("20261212020203"));
        // The 11:00 to 12:00 pair checks that hours are read on a 24-hour clock; a pattern reading
        // hours 1–12 would map 12 to midnight and fail here.
        assertEquals(DeviceUtils.parseDateTime("20261212110000") + 3600_000L, DeviceUtils.parseDateTime("20261212120000"));
        assertTrue(DeviceUtils.isMainProcess(MainApplication.getInstance()));
        // getStaticIntField reads a static int field by reflection and gives 0 when the field does
        // not exist.
        assertEquals(R.raw.notify, ReflectUtils.getStaticIntField(R.raw.class, "notify"));
        assertEquals(0, ReflectUtils.getStaticIntField(R.raw.class, "missing"));
    }

    @Test
    public void multiMapCountsEveryValue() {
        ListMultiMap<String, Integer> map = new ListMultiMap<>();
        map.put("a", 1);
        map.put("a", 1);
        map.put("b", 1);
        map.put("b", 2);
        // Duplicate pairs are stored separately, so the two a→1 puts plus b→1 and b→2 count as 4.
        assertEquals(4, map.count());
        // removeEntry drops one matching occurrence and returns its value. A pair that is absent
        // returns null and leaves the count at 3.
        assertEquals(Integer.valueOf(1), map.removeEntry("a", 1));
        assertNull(map.removeEntry("a", 9));
        assertEquals(3, map.count());
        // removeValue removes the value under every key: the remaining a→1 and b→1 both go, taking
        // the count from 3 to 1.
        assertEquals(Integer.valueOf(1), map.removeValue(1));
        assertEquals(1, map.count());
        // removeKey returns the key's remaining values as a list, after which the map is empty.
        assertEquals(Arrays.asList(2), map.removeKey("b"));
        assertTrue(map.isEmpty());
    }

    @Test
    public void taskCacheMakesEachTaskOnce() {
        final List<String> made = new ArrayList<>();
        // The factory records each name it is asked for and builds a task only for known,
        // returning null otherwise.
        TaskCache cache = new TaskCache(name -> {
            made.add(name);
            return name.equals("known") ? new ApiInterceptor(name) : null;
        });
        // Both lookups return the same instance and the factory runs once, so the task is cached
        // after its first build.
        assertSame(cache.getTask("known"), cache.getTask("known"));
        assertEquals(Arrays.asList("known"), made);
        try {
            // A null from the factory surfaces as IllegalArgumentException instead of a null task.
            cache.getTask("unknown");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void screenAdapterScalesAndRestores() {
        // init must run first so the config holds the original density, xdpi and screen width that
        // restoreMetrics later puts back.
        ScreenAdapter.init(MainApplication.getInstance());
        DisplayMetrics metrics = MainApplication.getInstance().getResources().getDisplayMetrics();
        float density = ScreenAdapter.getConfig().getDensity();
        float xdpi = ScreenAdapter.getConfig().getXdpi();
        int width = ScreenAdapter.getConfig().getScreenWidth();

        // In density mode with a 160 design width, density becomes screen width / 160 and
        // densityDpi becomes 160 times that, truncated. For example, a 1080 px width gives density
        // 6.75 and densityDpi 1080.
        ScreenAdapter.adaptWithMode(MainApplication.getInstance(), 160f, ScreenAdapter.BASE_WIDTH, ScreenAdapter.MODE_DENSITY);
        assertEquals(width / 160f, metrics.density, 0.001f);
        assertEquals((int) (160 * width / 160f), metrics.densityDpi);
        // In xdpi mode with a 72 design width, xdpi ends up equal to the screen width in pixels.
        ScreenAdapter.adaptWithMode(MainApplication.getInstance(), 72f, ScreenAdapter.BASE_WIDTH, ScreenAdapter.MODE_XDPI);
        assertEquals(width, metrics.xdpi, 0.001f);

        // Each mode is restored separately, so both calls are needed to bring density and xdpi
        // back to their saved values.
        ScreenAdapter.restoreMetrics(MainApplication.getInstance(), ScreenAdapter.MODE_DENSITY);
        ScreenAdapter.restoreMetrics(MainApplication.getInstance(), ScreenAdapter.MODE_XDPI);
        assertEquals(density, metrics.density, 0.001f);
        assertEquals(xdpi, metrics.xdpi, 0.001f);
    }

    @Test
    public void loggerSplitsLongMessagesIntoChunks() {
        GdLogger.enabled = true;
        StringBuilder message = new StringBuilder();
        // 4000 characters cycle through a to z, so any lost or reordered chunk would change the
        // joined text.
        for (int i = 0; i < 4000; i++) {
            message.append((char) ('a' + i % 26));
        }
        // Clearing first keeps earlier log entries out of the per-tag count.
        ShadowLog.clear();
        GdLogger.logLongError("TAG", message.toString());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TAG");
        // The message is split into three error-level entries, the first 1998 characters long.
        // They join back to the original with nothing lost or added.
        assertEquals(3, logs.size());
        assertEquals(1998, logs.get(0).msg.length());
        assertEquals(message.toString(), logs.get(0).msg + logs.get(1).msg + logs.get(2).msg);
        assertEquals(Log.ERROR, logs.get(0).type);
    }

    @Test
    public void launcherAndNotificationCallsOpenTheirPages() throws Exception {
        // Host.nextStarted returns the next started activity intent, or null when none was
        // started.
        Activity activity = Host.openMainPage();
        ReactLauncher.openReactPageByUrl(activity, "woreact://wohall/shop/index/detail");
        Intent page = Host.nextStarted();
        // A woreact URL with a full /module/index/page path opens ReleaseReactActivity and passes
        // the scheme as an extra.
        assertEquals(ReleaseReactActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("woreact", page.getStringExtra("scheme"));
        // openReactPageByName starts the given activity class instead.
        ReactLauncher.openReactPageByName(activity, MainReactActivity.class, "woreact://wohall/main/index/home");
        assertEquals(MainReactActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // A string that is not a route starts nothing.
        ReactLauncher.openReactPageByUrl(activity, "nothing");
        assertNull(Host.nextStarted());

        // The push intent targets SplashActivity and carries the raw JSON as push_data.
        PendingIntent push = NotificationUtils.createPushIntent(MainApplication.getInstance(), "{\"id\":1}");
        Intent splash = shadowOf(push).getSavedIntent();
        assertEquals("com.unicom.wohall.SplashActivity", splash.getComponent().getClassName());
        assertEquals("{\"id\":1}", splash.getStringExtra("push_data"));
        // A second intent carries its own data, so the first intent's extras are not reused.
        PendingIntent next = NotificationUtils.createPushIntent(MainApplication.getInstance(), "{\"id\":2}");
        assertEquals("{\"id\":2}", shadowOf(next).getSavedIntent().getStringExtra("push_data"));

        SimpleDraweeView view = new SimpleDraweeView(activity);
        // load gives the view a controller straight away; the image itself need not arrive for
        // this check.
        ImageLoader.load(Uri.parse("http://127.0.0.1/a.png"), view, 40, 30);
        assertNotNull(view.getController());
    }

    /** One answer sheet for both helpers' callbacks, which have the same three calls. */
    static class PermissionAnswers implements com.unicom.center.common.ui.PermissionHelper.PermissionCallback,
            com.unicom.wohall.runtime.PermissionHelper.PermissionCallback {
        /**
         * Callbacks append in call order, so the assertions check both which answer each
         * permission got and in what order.
         */
        final List<String> seen = new ArrayList<>();

        public void onGranted(String p) {
            seen.add("granted " + p);
        }

        public void onDenied(String p) {
            seen.add("denied " + p);
        }

        public void onNeverAskAgain(String p) {
            seen.add("never " + p);
        }
    }

    @Test
    public void permissionHelpersGrantAskOrReportNeverAsked() {
        // One plain Activity serves both helpers, so the READ_SMS rationale set below stays in
        // force for the second helper as well.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionAnswers common = new PermissionAnswers();
        com.unicom.center.common.ui.PermissionHelper helper = new com.unicom.center.common.ui.PermissionHelper(activity);
        // CAMERA is granted up front, so the helper answers it at once and leaves it out of the
        // system request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // READ_SMS was denied once before, so it is asked again with the new one.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_SMS, true);
        helper.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_SMS,
                Manifest.permission.READ_PHONE_STATE}, common);
        // Only the permissions still missing are requested, in the order given.
        assertEquals(Arrays.asList(Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // 0x14 is 20, the request code the helpers use; the second helper's call below passes the
        // same code in decimal.
        helper.onRequestPermissionsResult(0x14, new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // A result with any other request code is ignored, so this denial adds nothing to the
        // list.
        helper.onRequestPermissionsResult(99, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("granted " + Manifest.permission.CAMERA, "denied " + Manifest.permission.READ_SMS,
                "granted " + Manifest.permission.READ_PHONE_STATE), common.seen);

        PermissionAnswers answers = new PermissionAnswers();
        com.unicom.wohall.runtime.PermissionHelper app = new com.unicom.wohall.runtime.PermissionHelper(activity);
        app.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_SMS,
                Manifest.permission.ACCESS_COARSE_LOCATION}, answers);
        // Again CAMERA is answered directly and only the other two permissions are requested.
        assertEquals(Arrays.asList(Manifest.permission.READ_SMS, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // A denial that leaves no rationale to show is the never-ask-again choice.
        app.onRequestPermissionsResult(20, new String[]{Manifest.permission.READ_SMS, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // READ_SMS still has a rationale and is reported denied; ACCESS_COARSE_LOCATION has none
        // and is reported never.
        assertEquals(Arrays.asList("granted " + Manifest.permission.CAMERA, "denied " + Manifest.permission.READ_SMS,
                "never " + Manifest.permission.ACCESS_COARSE_LOCATION), answers.seen);
    }
}
