/*
 * Performs app-wide startup in its constructor and supplies React Native's networking with its
 * HTTP client. The constructor sets up logging, screen metrics and the application manager. It
 * then registers this object as the OkHttp client factory and initializes SoLoader.
 * createNewNetworkModuleClient builds one client on its first call and returns that same client on
 * later calls.
 */
package com.unicom.center.common.core.init;

import android.app.Application;

import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;
import com.facebook.soloader.SoLoader;
import com.unicom.center.common.base.ApplicationManager;
import com.unicom.center.common.app.CommonApplication;
import com.unicom.center.common.util.GdLogger;
import com.unicom.center.common.util.ScreenUtils;
import com.unicom.center.common.task.ApiInterceptor;

import java.security.Provider;
import java.security.Security;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 文 件 名: AppInitTask
 * 简     述: App初始化
 */
public class AppInitTask extends ApiInterceptor implements OkHttpClientFactory {
    /**
     * Null until the first createNewNetworkModuleClient call; every later call returns this
     * instance.
     */
    private OkHttpClient httpClient;

    public AppInitTask(Application app) {
        super("BaseInitTask");
        GdLogger.initDebugFlag(app);
        ScreenUtils.initScreenMetrics();
        ApplicationManager.getInstance().init(app);
        // From here React Native's networking obtains its client through
        // createNewNetworkModuleClient.
        OkHttpClientProvider.setOkHttpClientFactory(this);
        SoLoader.init(CommonApplication.getInstance(), false);
    }

    @Override
    public void onFinished() {

    }

    @Override
    public OkHttpClient createNewNetworkModuleClient() {

        if (httpClient != null) {
            return httpClient;
        }
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .cookieJar(new ReactCookieJarContainer());

        // 优先使用 Conscrypt，不可用时退回为 OkHttp 开启 TLS1.2
        try {
            // Loads Conscrypt by name and inserts it at position 1, the highest provider priority.
            // Any exception, such as the class being absent, goes to the catch branch.
            Security.insertProviderAt((Provider) Class.forName("org.conscrypt.OpenSSLProvider").newInstance(), 1);
            httpClient = httpClientBuilder.build();
        } catch (Exception e) {
            // Fallback path: the same builder, with TLS 1.2 turned on through React Native's
            // helper for pre-Lollipop devices.
            httpClient = OkHttpClientProvider.enableTls12OnPreLollipop(httpClientBuilder).build();
        }
        return httpClient;
    }
}
