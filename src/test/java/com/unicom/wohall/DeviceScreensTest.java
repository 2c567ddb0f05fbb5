/*
 * Drives device-facing screens reached from AndroidWohallModule: the UDP wifi setup screen, the
 * wifi list and the QR code scanner. setUp opens the main page through Host against a local
 * HotUpdateServer, gets the module by its registered name, clears the recorded bridge calls so
 * each test sees only its own, and points the UDP screen at loopback. The wifi setup tests bind a
 * UdpDevice to the screen's UDP port to record requests and reply to them, then read what reached
 * JS from ShadowCatalystInstanceImpl.calls.
 */
package com.unicom.wohall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.unicom.wohall.price.WifiListActivity;
import com.unicom.wohall.react.modules.AndroidWohallModule;
import com.unicom.wohall.runtime.ActivityTracker;
import com.unicom.wohall.zxing.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Host;
import standin.HotUpdateServer;
import standin.UdpDevice;
import standin.engine.ShadowCatalystInstanceImpl;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    private HotUpdateServer server;
    private AndroidWohallModule module;

    @Before
    public void setUp() throws Exception {
        Host.setUpDevice();
        ActivityTracker.getInstance().getActivityStack().clear();
        server = new HotUpdateServer();
        server.redirect();
        Host.openMainPage();
        module = Host.module("AndroidWohallModule");
        ShadowCatalystInstanceImpl.calls.clear();
        // targetAddress is static, so it is reset before every test; the unsendable-address test
        // overrides it.
        UDPSocketActivity.targetAddress = "127.0.0.1";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Starts the screen the way JS would, through the module with port 8800, then launches the
     * intent that the call produced.
     */
    private UDPSocketActivity udpScreen(String name, String password) throws Exception {
        module.startUDPSocketActivity("8800", name, password);
        return Host.start(Host.nextStarted());
    }

    @Test
    public void wifiSetupSendsTheConfigAndEmitsTheDevicesReplies() throws Exception {
        try (UdpDevice device = new UdpDevice(UDPSocketActivity.UDP_PORT)) {
            UDPSocketActivity screen = udpScreen("Home\"Net", "pw1234");
            assertTrue(Host.pumpUntil(screen::isFinishing, 9000));
            // Exactly one request is expected, so the screen must not send again once the device
            // has replied.
            assertEquals(1, device.requests.size());
            assertTrue(device.requests.get(0).contains("\"PWD\": \"pw1234\""));
            String calls = ShadowCatalystInstanceImpl.calls.toString();
            // The reply reaches JS as a UdpNotification event whose payload is itself a JSON
            // string, which is why result and ack appear with escaped quotes inside the recorded
            // call text.
            assertTrue(calls, calls.contains("\"UdpNotification\"") && calls.contains("\\\"result\\\":\\\"ack\\\""));
        }
    }

    @Test
    public void wifiSetupWithoutAReplyToastsAndFinishes() throws Exception {
        // No UdpDevice is bound here, so no reply ever comes and the screen must give up and
        // finish within the wait.
        UDPSocketActivity screen = udpScreen("Home", "pw");
        assertTrue(Host.pumpUntil(screen::isFinishing, 9000));
        // A short pump lets the toast posted around finishing reach ShadowToast before it is read.
        Host.pump(100);
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
        // Afterwards no thread whose stack mentions QueueSender may remain, so the screen's sender
        // must stop once it gives up instead of running on into later tests.
        assertTrue(Host.pumpUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("QueueSender")), 2000));
    }

    @Test
    public void wifiSetupThatCannotSendToastsAndFinishes() throws Exception {
        // An address that cannot be parsed makes sending fail at once, so a much shorter wait than
        // the no-reply case is enough.
        UDPSocketActivity.targetAddress = "[device";
        UDPSocketActivity screen = udpScreen("Home", "pw");
        assertTrue(Host.pumpUntil(screen::isFinishing, 2000));
        Host.pump(100);
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiSetupWithoutNameOrPasswordSendsNothing() throws Exception {
        try (UdpDevice device = new UdpDevice(UDPSocketActivity.UDP_PORT)) {
            // Each row leaves either the name or the password empty; the screen must show the
            // missing-parameters toast and stay open, and across both attempts the device must
            // receive nothing.
            for (String[] missing : new String[][]{{"", "pw"}, {"Home", ""}}) {
                UDPSocketActivity screen = udpScreen(missing[0], missing[1]);
                assertEquals("缺少wifi账号密码参数", ShadowToast.getTextOfLatestToast());
                assertFalse(screen.isFinishing());
            }
            Host.pump(500);
            assertTrue(device.requests.isEmpty());
        }
    }

    /**
     * Builds a scan result with only the two fields that the expected list depends on.
     */
    private static ScanResult scan(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        return result;
    }

    @Test
    public void wifiListScansOnceLocationIsAllowed() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The raw list holds an exact duplicate, the same SSID with different capabilities, an
        // empty SSID and one more network; the expected result keeps one copy of the duplicate,
        // keeps both A entries because their capabilities differ, drops the empty SSID and
        // preserves order.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("A", "[WPA2]"), scan("A", "[WPA2]"), scan("A", "[ESS]"),
                scan("", "[WPA2]"), scan("B", "[WPA2]")));
        WifiListActivity screen = Robolectric.buildActivity(WifiListActivity.class).setup().get();
        // Without the permission, opening the screen must request coarse location first.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        // The permission is granted afterwards and scanWifiList is called directly, so no
        // permission result callback is involved.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> seen = new ArrayList<>();
        for (ScanResult result : screen.scanWifiList()) {
            seen.add(result.SSID + " " + result.capabilities);
        }
        assertEquals(Arrays.asList("A [WPA2]", "A [ESS]", "B [WPA2]"), seen);
    }

    @Test
    public void scannerReadsAQrCodeFromTheCameraAndEmitsIt() throws Exception {
        module.scanQrCode();
        Intent intent = Host.nextStarted();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        CaptureActivity screen = Host.start(intent);
        // camera is a private field of the capture screen; it is read by reflection to get the
        // preview size and to feed frames to its preview callback.
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // width*height*3/2 bytes is the size of a 4:2:0 preview frame, a full luminance plane
        // followed by half as many chroma bytes; an all-zero frame holds no code, so the screen
        // must stay open.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(screen.isFinishing());

        // The code is drawn height by height so it fits the shorter side; with a 640x480 preview,
        // for example, it fills the left 480 columns of each row.
        BitMatrix qr = new QRCodeWriter().encode("woreact://wohall/shop/index/detail", BarcodeFormat.QR_CODE,
                size.height, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luminance plane is written: dark modules become 0 and everything else
                // 255, columns at or past size.height stay white, and the chroma bytes stay zero.
                frame[y * size.width + x] = (byte) (x < size.height && qr.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // A readable frame must finish the screen right away and emit the decoded text to JS as a
        // ScanQrCodeNotification.
        assertTrue(screen.isFinishing());
        assertTrue(ShadowCatalystInstanceImpl.calls.toString()
                .contains("[\"ScanQrCodeNotification\",\"woreact://wohall/shop/index/detail\"]"));
    }
}
