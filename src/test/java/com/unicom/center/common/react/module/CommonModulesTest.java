/*
 * Robolectric tests for the app's React Native modules. Each module is fetched by name through
 * Host.module and called directly, with Answer objects collecting callback values. setUp clears
 * ActivityTracker's stack, starts a HotUpdateServer and opens the main page, so each test runs
 * against one MainReactActivity. The tests follow modules through their visible effects: started
 * intents, toasts, recorded bridge events, Fresco cache counts and simulated network state.
 */
package com.unicom.center.common.react.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.LayoutInflater;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReadableMap;
import com.unicom.wohall.MainApplication;
import com.unicom.wohall.R;
import com.unicom.wohall.react.activity.MainReactActivity;
import com.unicom.wohall.runtime.ActivityTracker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.Answer;
import standin.Host;
import standin.HotUpdateServer;
import standin.engine.ShadowCatalystInstanceImpl;

@RunWith(RobolectricTestRunner.class)
public class CommonModulesTest {
    private HotUpdateServer server;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        Host.setUpDevice();
        // The tracker stack is shared static state; clearing it keeps activities from earlier
        // tests out of isActivityStackEmpty and clearTask.
        ActivityTracker.getInstance().getActivityStack().clear();
        server = new HotUpdateServer();
        server.redirect();
        // The later casts to MainReactActivity rely on this page being of that class.
        page = Host.openMainPage();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void commonModuleRunsItsActions() throws Exception {
        AndroidCommonModule module = Host.module("AndroidCommonModule");
        module.showToast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        Answer empty = new Answer();
        module.isActivityStackEmpty(empty);
        // The main page is tracked, so the stack is not empty.
        assertEquals(false, empty.last());

        Answer info = new Answer();
        module.getAndroidAppInfo(info);
        JSONObject json = new JSONObject((String) info.last());
        // The info arrives as a JSON string. Version 1.0.33 and SDK 35 are what this setup
        // reports, and neither the debug nor the test flag is set.
        assertEquals("1.0.33", json.getString("appVersion"));
        assertEquals(35, json.getInt("androidSdkInt"));
        assertFalse(json.getBoolean("debug") || json.getBoolean("test"));

        // A path that does not exist only shows a toast and starts nothing.
        module.installApk("/no/such.apk");
        assertEquals("安装失败，文件不存在", ShadowToast.getTextOfLatestToast());
        File apk = new File(page.getFilesDir(), "update.apk");
        // An empty file is enough: installApk needs the file to exist, then starts an activity
        // with the APK MIME type.
        new FileOutputStream(apk).close();
        module.installApk(apk.getPath());
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // The path part of the woreact URL is passed on as the path extra.
        module.openAndroidPage("woreact://wohall/shop/index/detail");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("/shop/index/detail", opened.getStringExtra("path"));
        // A URL with no path gives the parameter-error toast instead of opening a page.
        module.openAndroidPage("woreact://wohall");
        assertEquals(page.getString(R.string.tip_params_error), ShadowToast.getTextOfLatestToast());

        module.finish();
        assertTrue(page.isFinishing());
    }

    @Test
    public void clearTaskFinishesEveryTrackedActivity() {
        // clearTask finishes the page and empties the tracker stack.
        Host.<AndroidCommonModule>module("AndroidCommonModule").clearTask();
        assertTrue(page.isFinishing());
        assertTrue(ActivityTracker.getInstance().getActivityStack().isEmpty());
    }

    @Test
    public void permissionRequestAnswersFromTheContainersHelper() {
        AndroidCommonModule module = Host.module("AndroidCommonModule");
        Answer granted = new Answer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // An already granted permission is answered success at once.
        module.requestAndroidPermission(Manifest.permission.CAMERA, granted);
        assertEquals("success", granted.last());

        // Denied once before: asked again, and a second denial is a plain failure.
        Answer denied = new Answer();
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_SMS, true);
        module.requestAndroidPermission(Manifest.permission.READ_SMS, denied);
        // Nothing is answered until the activity forwards the result.
        assertTrue(denied.values.isEmpty());
        ((MainReactActivity) page).onRequestPermissionsResult(
                0x14,
                new String[]{Manifest.permission.READ_SMS}, new int[]{PackageManager.PERMISSION_DENIED});
        // The result reaches the module through MainReactActivity's onRequestPermissionsResult
        // with code 0x14, that is 20; a denial while a rationale is set gives fail.
        assertEquals("fail", denied.last());

        Answer never = new Answer();
        module.requestAndroidPermission(Manifest.permission.READ_PHONE_STATE, never);
        assertTrue(never.values.isEmpty());
        ((MainReactActivity) page).onRequestPermissionsResult(
                0x14,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        // READ_PHONE_STATE has no rationale set, so the same denial gives never.
        assertEquals("never", never.last());
    }

    @Test
    public void encryptModuleRoundTripsWithTheDefaultAndAGivenKey() {
        AndroidEncryptModule module = Host.module("AndroidEncryptModule");
        Answer sealed = new Answer();
        Answer opened = new Answer();
        // Answer.last is the newest value, so sealed and opened are reused for each step.
        module.encryptDefault("{\"a\":1}", sealed);
        assertNotEquals("{\"a\":1}", sealed.last());
        module.decryptDefault((String) sealed.last(), opened);
        assertEquals("{\"a\":1}", opened.last());

        module.encryptByKey("秘密", "k1", sealed);
        module.decryptByKey((String) sealed.last(), "k1", opened);
        assertEquals("秘密", opened.last());
        // Decrypting with a different key does not give back the plaintext.
        module.decryptByKey((String) sealed.last(), "k2", opened);
        assertNotEquals("秘密", opened.last());
    }

    @Test
    public void fileModuleDownloadsWithEventsAndHandlesFolders() throws Exception {
        // The server holds 50000 zero bytes under doc, served at /packs/doc.zip.
        server.put("doc", "1", "1", new byte[50000]);
        AndroidFileModule module = Host.module("AndroidFileModule");
        String folder = page.getFilesDir() + "/docs";
        // Events are read from the recorded bridge calls, so the record is cleared before each
        // download that is checked.
        ShadowCatalystInstanceImpl.calls.clear();
        module.downloadFile("http://127.0.0.1:" + server.port() + "/packs/doc.zip", folder, "doc.zip");
        // Bridge numbers are doubles, so event types and progress appear as 1.0 and 100.0.
        // eventType 1 with progress 100 marks completion.
        assertTrue(Host.pumpUntil(() -> ShadowCatalystInstanceImpl.calls.toString()
                .contains("\"download_event\",{\"eventType\":1.0,\"progress\":100.0}"), 5000));
        String events = ShadowCatalystInstanceImpl.calls.toString();
        // A start event of type 0 comes before the completion event.
        assertTrue(events.indexOf("\"eventType\":0.0") < events.indexOf("\"eventType\":1.0"));
        assertTrue(module.isExist(folder + "/doc.zip"));
        module.delete(folder + "/doc.zip");
        assertFalse(module.isExist(folder + "/doc.zip"));

        // A missing pack ends with eventType -1 and progress 0, and leaves no file behind.
        module.downloadFile("http://127.0.0.1:" + server.port() + "/packs/none.zip", folder, "none.zip");
        assertTrue(Host.pumpUntil(() -> ShadowCatalystInstanceImpl.calls.toString()
                .contains("{\"eventType\":-1.0,\"progress\":0.0}"), 5000));
        assertFalse(module.isExist(folder + "/none.zip"));

        // The page is gone while a download still runs.
        ((ReactApplication) page.getApplication()).getReactNativeHost().getReactInstanceManager().onHostDestroy(page);
        // With the host destroyed and the server stopped, the failure is still reported as the -1
        // event.
        ShadowCatalystInstanceImpl.calls.clear();
        server.stop();
        module.downloadFile("http://127.0.0.1:" + server.port() + "/packs/doc.zip", folder, "gone.zip");
        assertTrue(Host.pumpUntil(() -> ShadowCatalystInstanceImpl.calls.toString()
                .contains("{\"eventType\":-1.0,\"progress\":0.0}"), 5000));

        // mkdirs creates nested folders and returns false when the folder already exists.
        assertTrue(module.mkdirs(folder + "/a/b"));
        assertFalse(module.mkdirs(folder + "/a/b"));
        assertEquals(page.getFilesDir().getAbsolutePath(), module.getInteriorStorageDirectory());
        assertEquals(page.getCacheDir().getAbsolutePath(), module.getInteriorCacheDirectory());
        assertTrue(module.getExternalStorageDirectory().length() > 0);
    }

    @Test
    public void appInfoHasTheScreenTheIdAndTheSuffix() {
        // SUFFIX is static, so it is set before reading and put back to empty at the end.
        InitAppModule.SUFFIX = "-t";
        InitAppModule module = Host.module("InitAppModule");
        ReadableMap info = module.getAppInfo();
        assertEquals(page.getResources().getDisplayMetrics().widthPixels, info.getInt("screenWidth"));
        // uniqueId stays the same across calls.
        assertEquals(info.getString("uniqueId"), module.getAppInfo().getString("uniqueId"));
        assertEquals("1.0.33", info.getString("appVersion"));
        assertEquals("-t", info.getString("suffix"));
        InitAppModule.SUFFIX = "";
    }

    @Test
    public void frescoIsSetUpAndClearSensitiveDataEmptiesTheMemoryCaches() {
        LayoutInflater.from(page).inflate(R.layout.activity_main, null);
        ImagePipelineFactory.getInstance().getEncodedMemoryCache().cache(new SimpleCacheKey("k"),
                CloseableReference.<PooledByteBuffer>of(new PooledByteBuffer() {
                    public int size() {
                        return 1;
                    }

                    public byte read(int offset) {
                        return 0;
                    }

                    public int read(int offset, byte[] buffer, int bufferOffset, int length) {
                        return 0;
                    }

                    public long getNativePtr() {
                        return 0;
                    }

                    public void close() {
                    }

                    public boolean isClosed() {
                        return false;
                    }
                }));
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // One bitmap entry alongside the encoded one gives each counting cache a count of 1 before
        // clearing.
        ImagePipelineFactory.getInstance().getBitmapMemoryCache().cache(new SimpleCacheKey("b"), CloseableReference.<CloseableImage>of(
                new CloseableStaticBitmap(bitmap, SimpleBitmapReleaser.getInstance(), ImmutableQualityInfo.FULL_QUALITY, 0)));
        assertEquals(1, ImagePipelineFactory.getInstance().getEncodedCountingMemoryCache().getCount());
        assertEquals(1, ImagePipelineFactory.getInstance().getBitmapCountingMemoryCache().getCount());
        // clearSensitiveData empties both memory caches.
        Host.<MyFrescoModule>module("FrescoModule").clearSensitiveData();
        assertEquals(0, ImagePipelineFactory.getInstance().getEncodedCountingMemoryCache().getCount());
        assertEquals(0, ImagePipelineFactory.getInstance().getBitmapCountingMemoryCache().getCount());
    }

    @Test
    public void networkModuleFollowsTheNetworkState() {
        NetworkModule module = Host.module("NetworkModule");
        Answer answer = new Answer();
        // In the default simulated state, both the network and the Wi-Fi checks report true.
        module.isNetWorkAvailable(answer);
        module.isWifiDataEnable(answer);
        assertEquals(true, answer.values.get(0));
        assertEquals(true, answer.values.get(1));

        WifiManager wifiManager = (WifiManager) page.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
        WifiInfo wifi = wifiManager.getConnectionInfo();
        // Pairs of RSSI and expected level from 4 down to 0: -40 and -50 give 4, -60 and -70 give
        // 3, -75 and -80 give 2, -90 gives 1 and -100 gives 0.
        int[][] bands = {{-40, 4}, {-60, 3}, {-75, 2}, {-90, 1}, {-50, 4}, {-70, 3}, {-80, 2}, {-100, 0}};
        for (int[] band : bands) {
            shadowOf(wifi).setRssi(band[0]);
            // The changed info must be set back on the manager for getWifiState to read the new
            // RSSI.
            shadowOf(wifiManager).setConnectionInfo(wifi);
            module.getWifiState(answer);
            assertEquals("rssi " + band[0], band[1], answer.last());
        }

        ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no networks and no active network info, availability and mobile data read false and
        // the async state reads -1.
        shadowOf(connectivity).clearAllNetworks();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        module.isNetWorkAvailable(answer);
        assertEquals(false, answer.last());
        module.isMobileDataEnable(answer);
        assertEquals(false, answer.last());
        module.getAsyncNetwordState(answer);
        assertEquals(-1, answer.last());

        // GoSetting opens accessibility settings through the application, while openSetting starts
        // the wireless settings page for a result from the activity.
        module.GoSetting();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        module.openSetting();
        assertEquals("com.android.settings.WirelessSettings",
                shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
