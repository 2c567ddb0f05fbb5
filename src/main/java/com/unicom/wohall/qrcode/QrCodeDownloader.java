/*
 * Downloads a QR-code image by POSTing a JSON request through React Native's shared OkHttp client.
 * The image is written to a caller-chosen file and published to the device gallery. The request
 * body wraps the caller's three identifiers with the app version, platform channel and a
 * millisecond timestamp. The request runs asynchronously. Its outcome reaches the optional
 * DownloadCallback from the OkHttp callback: onSuccess with the saved file, NetworkException when
 * the transport fails, and ProcessException when decoding or writing fails.
 */
package com.unicom.wohall.qrcode;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.WindowManager;

import android.support.annotation.RequiresApi;

import com.facebook.react.modules.network.OkHttpClientProvider;
import com.unicom.center.common.react.client.api.DownloadCallback;
import com.unicom.center.common.react.client.errors.NetworkException;
import com.unicom.center.common.react.client.errors.ProcessException;
import com.unicom.center.common.react.client.util.Logger;
import com.unicom.center.common.util.ScreenUtils;
import com.unicom.wohall.MainApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeDownloader {

    /**
     * Reads the width in pixels of the default display through the application context's
     * WindowManager, so it needs no Activity.
     */
    public static int getScreenWidth() {
        return ((WindowManager) MainApplication.getInstance().getApplicationContext().getSystemService(Context
                .WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * Returns right after enqueueing. The caller can cancel the returned Call, and callback may be
     * null, in which case results are only logged.
     */
    public static Call downloadQrCode(String url, String developPersonId, String spuId, String userSource, String
            filePath, final DownloadCallback callback) {
        OkHttpClient client = OkHttpClientProvider.getOkHttpClient();
        Request.Builder builder = new Request.Builder();
        //设置参数
        JSONObject content = new JSONObject();
        // If a put throws, the exception is only printed and the partly filled object is still
        // serialized and sent.
        try {
            JSONObject data = new JSONObject();
            data.put("developPersonId", developPersonId);
            data.put("spuId", spuId);
            data.put("userSource", userSource);
            // versionName comes from this package's PackageInfo (flags 0).
            content.put("version", MainApplication.getInstance().getPackageManager().getPackageInfo(MainApplication
                    .getInstance().getPackageName(), 0).versionName);
            content.put("channel", "android");
            content.put("time", new Date().getTime());
            content.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String json = content.toString();
        Logger.debug(json + url);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // Asking for the identity encoding keeps the server from compressing the response, so the
        // body stream carries the raw image bytes.
        builder.addHeader("Accept-Encoding", "identity");
        Request request = builder.url(url).post(body).build();
        Call call = client.newCall(request);
        // OkHttp runs these callbacks on its own dispatcher thread, not the caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Logger.error(e.getMessage());
                if (callback != null)
                    callback.onFailure(new NetworkException());

            }

            // Required because getAllocationByteCount below exists only from API 19.
            @RequiresApi(api = 19)
            @Override
            public void onResponse(Call call, Response response) {
                int len;
                FileOutputStream fos = null;
                InputStream inputStream = null;
                try {
                    //读取图片
                    inputStream = response.body().byteStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    //写入文件
                    byte[] b = new byte[1024];
                    File NewFile = new File(filePath);
                    // Opening the stream creates or truncates the file at filePath. A missing
                    // parent directory raises FileNotFoundException, which is handled by the
                    // IOException branch below.
                    fos = new FileOutputStream(NewFile);
                    while ((len = inputStream.read(b)) != -1) {
                        fos.write(b, 0, len);
                    }

                    // On a null bitmap the file is removed, a ProcessException is reported and
                    // nothing reaches the gallery.
                    if (bitmap == null) {
                        NewFile.delete();
                        ScreenUtils.showToast("数据为空,稍后再试");
                        if (callback != null) {
                            callback.onFailure(new ProcessException());
                        }
                        return;
                    }

                    // Quality 100 writes the decoded bitmap as a JPEG into the same open stream.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    Log.i("haha", "文件长度" + bitmap.getAllocationByteCount());

                    try {
                        // A FileNotFoundException here is only printed, so the download still
                        // counts as a success.
                        MediaStore.Images.Media.insertImage(MainApplication.getInstance().getContentResolver(),
                                NewFile.getAbsolutePath(), "QrCode.jpeg", null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    MainApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + NewFile)));

                    if (callback != null) {
                        Logger.info("download --->success");
                        // A new File for the same path is handed over, and the bitmap is freed
                        // only in this branch.
                        callback.onSuccess(new File(filePath));
                        bitmap.recycle();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Cleanup of the partial file and the failure report both happen only when a
                    // callback was given.
                    if (callback != null) {
                        Logger.info("download --->fail");
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        callback.onFailure(new ProcessException());
                    }
                } finally {
                    // Errors while closing are ignored, and nothing is reported for them.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
        return call;
    }
}
