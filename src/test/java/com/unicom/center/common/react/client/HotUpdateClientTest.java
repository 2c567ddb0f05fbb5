/*
 * Robolectric tests for the hot-update client. HotUpdateManager.load checks a local
 * HotUpdateServer for a newer pack of a module, then downloads, verifies and unzips it under
 * files/wohall. It reports the script type, or a typed error, to a JsBundlePrepareListener. Each
 * test gets a fresh server from setUp and adds packs with put. The load helper starts a load and
 * pumps the main looper until the listener answers. The manager remembers loaded modules, so tests
 * call clearLoadedModules before loading the same module again.
 */
package com.unicom.center.common.react.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.unicom.center.common.react.client.api.JsBundlePrepareListener;
import com.unicom.center.common.react.client.data.LoadMode;
import com.unicom.center.common.react.client.data.ScriptType;
import com.unicom.center.common.react.client.errors.BundleException;
import com.unicom.center.common.react.client.errors.HotUpdateException;
import com.unicom.center.common.react.client.errors.NetworkException;
import com.unicom.center.common.react.client.errors.ProcessException;
import com.unicom.center.common.react.client.errors.UnzipException;
import com.unicom.center.common.react.client.errors.VerifyException;
import com.unicom.center.common.react.client.impl.DefaultBundleLoader;
import com.unicom.center.common.react.client.paths.BundlePathFactory;
import com.unicom.center.common.react.client.util.FileUtils;
import com.unicom.wohall.MainApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.Host;
import standin.HotUpdateServer;

@RunWith(RobolectricTestRunner.class)
public class HotUpdateClientTest {
    /**
     * Path of the bundle inside a pack; a pack without it fails with BundleException.
     */
    private static final String BUNDLE = "main/wohall.main.bundle";
    private HotUpdateServer server;

    static class Answer implements JsBundlePrepareListener {
        /**
         * Holds either the ScriptType or the error. It is volatile so the polling condition in
         * load sees the write whatever thread makes it.
         */
        volatile Object value;

        @Override
        public void onReady(ScriptType type) {
            value = type;
        }

        @Override
        public void onError(HotUpdateException error) {
            value = error;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new HotUpdateServer();
        server.redirect();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns null if no answer arrives within 10 seconds of pumping.
     */
    private Object load(String module, LoadMode mode) {
        Answer answer = new Answer();
        HotUpdateManager.getInstance().load(module, mode, answer);
        Host.pumpUntil(() -> answer.value != null, 10000);
        return answer.value;
    }

    private File files(String path) {
        // The client writes under files/wohall, which aModuleNotYetListedIsSavedInThePackagesFile
        // confirms through getExternalDir.
        return new File(MainApplication.getInstance().getFilesDir(), "wohall/" + path);
    }

    @Test
    public void loadsFromAssetsThenDownloadsANewerPack() throws Exception {
        // With no pack on the server, the bundled asset is used.
        assertEquals(ScriptType.ASSET, load("main", LoadMode.AUTO));

        // Without this, main would still count as loaded and the next load would not ask the
        // server.
        HotUpdateManager.getInstance().clearLoadedModules();
        server.put("main", "1.0.33.1", "1.0.0", HotUpdateServer.zip("notes.txt", "1", BUNDLE, "'use strict';"));
        assertEquals(ScriptType.FILE, load("main", LoadMode.AUTO));
        assertTrue(files(BUNDLE).exists());
        assertTrue(files("notes.txt").isFile());
        JSONObject packages = new JSONObject(FileUtils.readFile(files("packages.json")));
        assertEquals("1.0.33.1", packages.getJSONObject("main").getString("bundleVersion"));
        assertTrue(packages.getJSONObject("main").getBoolean("loadExternalBundle"));

        // Once main is loaded from file, load answers synchronously with no pump and no second
        // download, leaving the count at 1.
        Answer again = new Answer();
        HotUpdateManager.getInstance().load("main", LoadMode.AUTO, again);
        assertEquals(ScriptType.FILE, again.value);
        assertEquals(1, server.downloads.get());
    }

    @Test
    public void readsAnEncryptedAnswer() throws Exception {
        // The server encrypts its check answer, and the client must decode it to reach the same
        // FILE result.
        server.encrypted = true;
        server.put("main", "1.0.33.1", "1.0.0", HotUpdateServer.zip(BUNDLE, "'use strict';"));
        assertEquals(ScriptType.FILE, load("main", LoadMode.AUTO));
    }

    @Test
    public void reportsEachKindOfFailure() throws Exception {
        // Each failing case offers a higher version, and "00" can never match the real MD5. A
        // failed load does not mark main as loaded, so each load below goes back to the server
        // without clearLoadedModules.
        server.put("main", "1.0.33.1", "1.0.0", HotUpdateServer.zip(BUNDLE, "x")).md5 = "00";
        assertTrue(load("main", LoadMode.AUTO) instanceof VerifyException);

        server.put("main", "1.0.33.2", "1.0.0", "not a zip".getBytes());
        assertTrue(load("main", LoadMode.AUTO) instanceof UnzipException);

        server.put("main", "1.0.33.3", "1.0.0", HotUpdateServer.zip("other/file.js", "x"));
        assertTrue(load("main", LoadMode.AUTO) instanceof BundleException);

        assertTrue(load("", LoadMode.AUTO) instanceof ProcessException);

        // With the server stopped, the check itself cannot connect.
        server.stop();
        assertTrue(load("main", LoadMode.AUTO) instanceof NetworkException);
    }

    @Test
    public void keepsTheCurrentBundleWhenThePackNeedsANewerAppOrOnlyChecking() throws Exception {
        // The pack needs app 9.0.0, above the installed 1.0.33, so it is skipped and the asset
        // stays in use.
        server.put("main", "1.0.33.1", "9.0.0", HotUpdateServer.zip(BUNDLE, "x"));
        assertEquals(ScriptType.ASSET, load("main", LoadMode.AUTO));

        HotUpdateManager.getInstance().clearLoadedModules();
        server.put("main", "1.0.33.1", "1.0.0", HotUpdateServer.zip(BUNDLE, "x"));
        // JUST_CHECK only queries the server; since neither step downloads, the counter stays at
        // 0.
        assertEquals(ScriptType.ASSET, load("main", LoadMode.JUST_CHECK));
        assertEquals(0, server.downloads.get());
    }

    @Test
    public void cancelLoadDropsTheCallback() throws Exception {
        Answer answer = new Answer();
        HotUpdateManager.getInstance().load("main", LoadMode.AUTO, answer);
        // Cancelling right after load means no callback reaches the listener, even after 1.5 s of
        // pumping.
        HotUpdateManager.getInstance().cancelLoad("main");
        Host.pump(1500);
        assertNull(answer.value);

        // The check fails on its own thread and posts its error before the cancel.
        server.stop();
        HotUpdateManager.getInstance().load("main", LoadMode.AUTO, answer);
        // The sleep lets the failed check post its error to the main looper before cancelLoad
        // runs; pumping afterwards shows the posted answer is dropped too.
        Thread.sleep(1000);
        HotUpdateManager.getInstance().cancelLoad("main");
        Host.pump(500);
        assertNull(answer.value);
    }

    @Test
    public void aModuleNotYetListedIsSavedInThePackagesFile() throws Exception {
        BundlePathFactory paths = new BundlePathFactory("wohall", MainApplication.getInstance().getFilesDir().getPath());
        assertEquals(files("").getPath(), paths.getExternalDir());
        DefaultBundleLoader loader = new DefaultBundleLoader();
        // initPackages sets up packages.json for app version 1.0.33 before saveBundleInfo adds
        // shop, which is not yet listed there.
        loader.initPackages("wohall", "1.0.33", paths.getPackagesJsonPath());
        loader.saveBundleInfo("shop", "1.0.33.5", paths.getPackagesJsonPath());
        // Saving a version switches the module to FILE.
        assertEquals(ScriptType.FILE, loader.getScriptType("shop"));
        JSONObject packages = new JSONObject(FileUtils.readFile(files("packages.json")));
        assertEquals("1.0.33.5", packages.getJSONObject("shop").getString("bundleVersion"));
    }

    @Test
    public void comparesDottedVersionsAndMd5InEitherCase() throws Exception {
        // Segments compare as numbers, so 10 beats 9. Missing trailing segments count as zero,
        // which makes 1.0.0 equal 1.0 and 1.0 lower than 1.0.1.
        assertEquals(1, FileUtils.compareVersion("1.0.10", "1.0.9"));
        assertEquals(-1, FileUtils.compareVersion("1.0", "1.0.1"));
        assertEquals(0, FileUtils.compareVersion("1.0.0", "1.0"));
        File file = File.createTempFile("md5", ".txt");
        FileUtils.writeFile("abc", file.getPath());
        // The expected value is the MD5 of abc, and verifyMd5 accepts it in upper or lower case.
        assertTrue(FileUtils.verifyMd5(file, "900150983CD24FB0D6963F7D28E17F72"));
        assertTrue(FileUtils.verifyMd5(file, "900150983cd24fb0d6963f7d28e17f72"));
    }
}
