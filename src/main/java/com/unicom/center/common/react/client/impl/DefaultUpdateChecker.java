/*
 * Asks a remote endpoint whether a newer bundle exists for an app module by posting a JSON request
 * with OkHttp. A constructor flag picks the test or production endpoint. The reply is parsed into
 * a CheckResponse, decrypting the encrypted "srs" field when present. The result reaches the
 * CheckCallback asynchronously in one of three ways: onResult(true, response), onResult(false,
 * null), or onError with a NetworkException or ProcessException.
 */
package com.unicom.center.common.react.client.impl;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.modules.network.OkHttpClientProvider;
import com.unicom.center.common.react.client.api.CheckCallback;
import com.unicom.center.common.react.client.api.VersionChecker;
import com.unicom.center.common.react.client.data.CheckResponse;
import com.unicom.center.common.react.client.errors.NetworkException;
import com.unicom.center.common.react.client.errors.ProcessException;
import com.unicom.center.common.react.client.util.Logger;
import com.unicom.encryptlib.EncryptMananer;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热更新检测默认实现类
 */
public class DefaultUpdateChecker implements VersionChecker {


    /**
     * The test URL is used when testMode is true and the production URL otherwise.
     */
    private static final String TEST_CHECK_URL = "https://hotupdate.example/web-horseman-test/pack/findappversionpack";
    private static final String CHECK_URL = "https://hotupdate.example/web-horseman/pack/findappversionpack";

    private static final String APP_NAME_KEY = "appName";
    private static final String MODULE_NAME_KEY = "moduleName";
    private static final String APP_VERSION_KEY = "appVersion";
    private static final String PLATFORM_KEY = "platform";
    private static final String PACK_VERSION_KEY = "packVersion";

    private static final String DATA_KEY = "data";

    private static final String SRS_KEY = "srs";
    private static final String CHANNEL_KEY = "channel";
    private static final String TIME_KEY = "time";
    private static final String VERSION_KEY = "version";

    private static final String APP_CHANNEL = "app";
    private static final String PLATFORM_ANDROID = "android";


    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private boolean testMode;

    public DefaultUpdateChecker(boolean testMode) {
        this.testMode = testMode;
    }


    @Override
    public Call checkVersion(String appName, String moduleName, String appVersion, String bundleVersion, final CheckCallback callback) {

        Logger.info("DefaultUpdateChecker ---> start check...");
        Log.i("HotUpdate", "DefaultUpdateChecker ---> start check...");

        Request.Builder builder = new Request.Builder();


        // Builds a body shaped like
        // {"data":{"appName","moduleName","appVersion","platform":"android","packVersion":bundleVersion},"channel":"app","time":now
        // in millis,"version":appVersion}.
        JSONObject json = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put(APP_NAME_KEY, appName);
            data.put(MODULE_NAME_KEY, moduleName);
            data.put(APP_VERSION_KEY, appVersion);
            data.put(PLATFORM_KEY, PLATFORM_ANDROID);
            data.put(PACK_VERSION_KEY, bundleVersion);

            json.put(DATA_KEY, data);
            json.put(CHANNEL_KEY, APP_CHANNEL);
            json.put(TIME_KEY, System.currentTimeMillis());
            json.put(VERSION_KEY, appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String parameters = json.toString();
        Logger.debug(parameters);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, parameters);

        String checkUrl;
        if (testMode) {
            checkUrl = TEST_CHECK_URL;
        }else {
            checkUrl = CHECK_URL;
        }
        Logger.info("DefaultUpdateChecker ---> check url=" + checkUrl);
        Log.i("HotUpdate", "DefaultUpdateChecker ---> check url=" + checkUrl);
        Request request = builder.url(checkUrl).post(requestBody).build();

        Call call = OkHttpClientProvider.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(new NetworkException());
                }
            }

            /**
             * 服务端返回示例数据
             * {
             "code":"200",
             "data":{
             "packMd5":"1122A147BBDB41FD578E50572D79E026",
             "packVersion":"1.0.1",
             "fileName":"test111.zip",
             "androidSupportVersion": "1.5.2",
             "visitPath":"http://xxx.cloudfront.net/version/test111/version.zip"
             },
             "message":""
             }
             如果是加密传参，那么srs有内容，data为null
             * @param call
             * @param response
             */
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The HTTP status is not checked here. A body that is not JSON, or that has no
                    // "code", throws and is reported as ProcessException.
                    String data = response.body().string();
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject serverJsonObj = new JSONObject(data);
                        String code = serverJsonObj.getString("code");
                        if (TextUtils.equals(code, "200")) {
                            String srsStr = serverJsonObj.optString(SRS_KEY);
                            JSONObject dataJsonObj = serverJsonObj.optJSONObject(DATA_KEY);
                            // A non-null, non-empty srs value replaces the plain data object with
                            // the decrypted JSON; otherwise the plain data object is used.
                            if (!serverJsonObj.isNull(SRS_KEY) && !TextUtils.isEmpty(srsStr)) {
                                String decryptData = EncryptMananer.defaultDecrypt(srsStr);
                                dataJsonObj = new JSONObject(decryptData);
                                Logger.debug(decryptData);
                            }
                            if (dataJsonObj != null) {
                                CheckResponse checkResponse = new CheckResponse();
                                // All five fields are required; getString throws on a missing one,
                                // which turns the reply into an onError with ProcessException.
                                checkResponse.setAndroidSupportVersion(dataJsonObj.getString("androidSupportVersion"));
                                checkResponse.setFileName(dataJsonObj.getString("fileName"));
                                checkResponse.setBundleVersion(dataJsonObj.getString("packVersion"));
                                checkResponse.setDownloadUrl(dataJsonObj.getString("visitPath"));
                                checkResponse.setMd5(dataJsonObj.getString("packMd5"));
                                Log.i("HotUpdate", "DefaultUpdateChecker ---> check response=" + checkResponse);
                                callback.onResult(true, checkResponse);
                                return;
                            }
                        }
                    }
                    // Reached for an empty body, a code other than "200", or a reply with no data
                    // object, which means no update.
                    callback.onResult(false, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(new ProcessException());
                    }
                }
            }
        });
        return call;
    }
}
