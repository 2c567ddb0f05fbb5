/*
 * Builds a Fresco image pipeline configuration when the module is constructed and initializes
 * Fresco with it when React Native initializes the module. The single-argument constructor
 * combines an OkHttp-backed builder using React Native's shared client, a Systrace request
 * listener, a disk cache under rsSystemPicCache, and a bitmap memory cache sized from the device's
 * per-app memory class. clearSensitiveData empties Fresco's in-memory caches.
 */
package com.unicom.center.common.react.module;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.AndroidPredicates;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.common.ModuleDataCleaner;
import com.facebook.react.modules.fresco.SystraceRequestListener;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

@ReactModule(name = "MyFrescoModule")
public class MyFrescoModule extends ReactContextBaseJavaModule implements ModuleDataCleaner.Cleanable {

    /**
     * Entry and eviction limits fed to MemoryCacheParams; the SDK level at supply time decides
     * which set applies.
     */
    private static final int MAX_CACHE_ASHM_ENTRIES = 128;
    private static final int MAX_CACHE_EVICTION_ENTRIES = 5;
    private static final int MAX_CACHE_ENTRIES = 56;
    private static final int MAX_CACHE_EVICTION_SIZE = 5;
    /**
     * Held only until initialize passes it to Fresco, then released.
     */
    private @Nullable
    ImagePipelineConfig mConfig;

    public MyFrescoModule(ReactApplicationContext reactContext) {
        // getDefaultConfig receives no extra request listener here, only the disk cache config.
        this(reactContext, getDefaultConfig(reactContext, null, getDiskCacheConfig(reactContext)));
    }

    public MyFrescoModule(ReactApplicationContext reactContext, ImagePipelineConfig config) {
        super(reactContext);
        mConfig = config;
    }

    @Override
    public String getName() {
        return "FrescoModule";
    }

    @Override
    public void initialize() {
        super.initialize();

        // Fresco receives the application context. Clearing mConfig afterwards means any later
        // initialize call would pass null to Fresco.
        Fresco.initialize(getReactApplicationContext().getApplicationContext(), mConfig);
        mConfig = null;

    }

    @Override
    public void clearSensitiveData() {
        // Removes every entry from the bitmap and encoded memory caches through an always-true
        // predicate; files in the disk cache stay.
        ImagePipelineFactory imagePipeline = Fresco.getImagePipelineFactory();
        imagePipeline.getBitmapMemoryCache().removeAll(AndroidPredicates.<CacheKey>True());
        imagePipeline.getEncodedMemoryCache().removeAll(AndroidPredicates.<CacheKey>True());
    }

    private static ImagePipelineConfig getDefaultConfig(
        Context context,
        @Nullable RequestListener requestListener,
        @Nullable DiskCacheConfig diskCacheConfig) {
        Set<RequestListener> requestListeners = new HashSet<RequestListener>();
        // The Systrace listener is always registered, and the optional listener is added only when
        // it is non-null.
        requestListeners.add(new SystraceRequestListener());
        if (requestListener != null) {
            requestListeners.add(requestListener);
        }

        final int memoryCacheSize = getMemoryCacheSize(context);
        OkHttpClient client = OkHttpClientProvider.getOkHttpClient();
        ImagePipelineConfig.Builder configBuilder =
            OkHttpImagePipelineConfigFactory.newBuilder(context.getApplicationContext(), client);
        configBuilder.setDownsampleEnabled(false).setRequestListeners(requestListeners);
        if (diskCacheConfig != null) {
            configBuilder.setMainDiskCacheConfig(diskCacheConfig);
        }
        // Supplies bitmap memory cache limits. On Lollipop and later these are memoryCacheSize
        // bytes, 56 entries, an eviction queue of 5 and 5 entries, and no per-entry size cap.
        // Earlier SDKs allow 128 entries with no eviction or entry-size limits.
        Supplier<MemoryCacheParams> memoryChacheParams = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return new MemoryCacheParams(
                        memoryCacheSize,
                        MAX_CACHE_ENTRIES,
                        MAX_CACHE_EVICTION_SIZE,
                        MAX_CACHE_EVICTION_ENTRIES,
                        Integer.MAX_VALUE);
                } else {
                    return new MemoryCacheParams(
                        memoryCacheSize,
                        MAX_CACHE_ASHM_ENTRIES,
                        Integer.MAX_VALUE,
                        Integer.MAX_VALUE,
                        Integer.MAX_VALUE);

                }
            }
        };
        configBuilder.setBitmapMemoryCacheParamsSupplier(memoryChacheParams);
        configBuilder.setDownsampleEnabled(true);
        return configBuilder.build();
    }

    private static DiskCacheConfig getDiskCacheConfig(ReactApplicationContext reactContext) {
        // Limits are in bytes: 200 MB and then 80 MB are passed to setMaxCacheSize, 100 MB applies
        // on low disk space and 50 MB on very low disk space.
        final DiskCacheConfig mainDiskCacheConfig =
            DiskCacheConfig.newBuilder(reactContext)
                .setBaseDirectoryName("rsSystemPicCache")
                .setMaxCacheSize(200 * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(100 * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(100 * 1024 * 1024 / 2)
                .setMaxCacheSize((80 * 1024 * 1024))
                .build();
        return mainDiskCacheConfig;
    }

    private static final int getMemoryCacheSize(Context context) {
        // getMemoryClass is in megabytes, so it is scaled to bytes before a tier is chosen. Under
        // 32 MB gives a 4 MB cache, under 64 MB gives 6 MB, and anything larger gives a fifth. A
        // memory class of 128 is 134217728 bytes, giving 26843545.
        final int maxHeapSize = Math.min(((ActivityManager)
                context.getSystemService(context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024,
            Integer.MAX_VALUE);

        int memoryCacheSize = 0;
        if (maxHeapSize < 32 * 1024 * 1024) {
            memoryCacheSize = 4 * 1024 * 1024; //4M 最大缓存内存空间
        } else if (maxHeapSize < 64 * 1024 * 1024) {
            memoryCacheSize = 6 * 1024 * 1024; //6M 最大缓存内存空间
        } else {
            memoryCacheSize = maxHeapSize / 5;
        }
        return memoryCacheSize;
    }
}
