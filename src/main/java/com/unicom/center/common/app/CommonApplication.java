/*
 * Keeps the running Application in a static field, registers memory callbacks that clear the image
 * pipeline's memory caches, and returns a new AppInitTask. onCreate runs this setup once the
 * framework's own onCreate has finished, so getInstance returns null before then.
 */
package com.unicom.center.common.app;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.util.Log;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.unicom.center.common.core.init.AppInitTask;
import com.unicom.center.common.provider.ReactHostProvider;
import com.unicom.center.common.task.ApiInterceptor;

public class CommonApplication extends Application implements ReactHostProvider {

    private static Application application;

    public static Application getInstance() {
        return application;
    }

    @Override
    public ApiInterceptor createReactHost(final Application application) {
        // The field is static, so this stores the argument for getInstance, and that argument may
        // be a different object from this one.
        this.application = application;
        Log.i("initial", "Common");
        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // Only moderate or more severe trim levels clear the cache. Any exception from the
                // pipeline is swallowed so the callback cannot crash the app.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
                    try {
                        ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                try {
                    ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                } catch (Exception e) {
                }
            }
        });
        return new AppInitTask(this.application);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        createReactHost(this);
    }
}
