/*
 * The camera follows the activity's lifecycle: onResume opens it, registers this as surface and
 * preview callback and starts the preview, and onPause stops and releases it. When the surface
 * exists, it is attached as the preview display. Each preview frame is decoded in the callback. On
 * the first QR text, the text is sent through the React instance of MainApplication's host and the
 * activity finishes. If the camera cannot be opened, the screen finishes at once.
 */
package com.unicom.wohall.zxing.android;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.unicom.wohall.MainApplication;

/**
 * Scans a QR code with the camera: each preview frame goes to zxing's QR reader; the first text
 * read is emitted to JS as ScanQrCodeNotification, then the screen closes.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * The event name JS listens for through the device event emitter; its payload is the decoded
     * text.
     */
    public static final String SCAN_EVENT = "ScanQrCodeNotification";
    private Camera camera;
    private SurfaceView surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws a RuntimeException when the camera cannot be opened, which the
            // catch below turns into closing the screen.
            camera = Camera.open();
            surfaceView.getHolder().addCallback(this);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (RuntimeException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The preview callback is cleared before release so no frame is delivered for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Reads the preview size for each frame because decode needs the frame's real width and
        // height.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        // isFinishing stops a second emit from frames that arrive after finish() was called.
        if (text != null && !isFinishing()) {
            ReactInstanceManager instanceManager = MainApplication.getInstance().getReactNativeHost()
                    .getReactInstanceManager();
            ReactContext reactContext = instanceManager.getCurrentReactContext();
            // With no React context the text is dropped, but the screen still closes.
            if (reactContext != null) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(SCAN_EVENT, text);
            }
            finish();
        }
    }

    /**
     * The QR text in a YUV preview frame, or null when the frame holds none.
     */
    static String decode(byte[] yuv, int width, int height) {
        try {
            // Uses the whole frame as the crop area with no mirroring; the luminance source reads
            // only the leading luminance plane of the buffer.
            PlanarYUVLuminanceSource source =
                    new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            // Any failure, including a frame with no code in view, gives null, so the next frame
            // is tried.
            return null;
        }
    }
}
