package com.unicom.wohall.qrcode;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;

/**
 * Rescales a Resources' DisplayMetrics so that a drawing of designSize units spans the whole
 * screen width or height. init must run before any adapt call, because every calculation reads the
 * snapshot it stores.
 */
public final class ScreenAdapter {

    /**
     * Metrics captured on the first init call. Adapt methods compute from these values and restore
     * methods copy them back, never using the already modified metrics.
     */
    private static ScreenConfig sConfig;
    private static Application.ActivityLifecycleCallbacks sLifecycleCallbacks;

    private ScreenAdapter() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static ScreenConfig getConfig() {
        return sConfig;
    }

    /**
     * Original display metrics as read at init. The font-scale callback later updates
     * scaledDensity through its setter.
     */
    public static class ScreenConfig {
        private int screenWidth;
        private int screenHeight;
        private float density;
        private float densityDpi;
        private float scaledDensity;
        private float xdpi;

        public int getScreenWidth() {
            return screenWidth;
        }

        public void setDensity(float density) {
            this.density = density;
        }

        public void setScreenWidth(int screenWidth) {
            this.screenWidth = screenWidth;
        }

        public int getScreenHeight() {
            return screenHeight;
        }

        public void setDensityDpi(float densityDpi) {
            this.densityDpi = densityDpi;
        }

        public void setScreenHeight(int screenHeight) {
            this.screenHeight = screenHeight;
        }

        public float getDensity() {
            return density;
        }

        public void setScaledDensity(float scaledDensity) {
            this.scaledDensity = scaledDensity;
        }

        public float getDensityDpi() {
            return densityDpi;
        }

        public void setXdpi(float xdpi) {
            this.xdpi = xdpi;
        }

        public float getScaledDensity() {
            return scaledDensity;
        }

        public float getXdpi() {
            return xdpi;
        }
    }

    public static final int BASE_WIDTH = 0;
    public static final int BASE_HEIGHT = 1;

    /**
     * modify density, the unit of design drawing is DP, usually the horizontal unit.
     */
    public static final int MODE_DENSITY = 0;
    /**
     * modify xdpi, the unit of design drawing is PX, usually the vertical unit.
     */
    public static final int MODE_XDPI = 1;

    public static void init(@NonNull Application application) {
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        // Only the first call takes the snapshot, so a later init cannot overwrite the originals
        // with metrics that were already adapted.
        if (sConfig == null) {
            sConfig = new ScreenConfig();
            sConfig.setScreenWidth(displayMetrics.widthPixels);
            sConfig.setScreenHeight(displayMetrics.heightPixels);
            sConfig.setDensity(displayMetrics.density);
            sConfig.setDensityDpi(displayMetrics.densityDpi);
            sConfig.setScaledDensity(displayMetrics.scaledDensity);
            sConfig.setXdpi(displayMetrics.xdpi);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Registered on every init call, including repeated ones.
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration configuration) {
                    // Only scaledDensity is refreshed, so a font-size change in system settings
                    // carries into later adapt and restore calls. The other fields stay as first
                    // captured.
                    if (configuration != null && configuration.fontScale > 0) {
                        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
                        sConfig.setScaledDensity(displayMetrics.scaledDensity);
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void registerAdaptLifecycle(@NonNull Application application,
                                              final float designSize,
                                              final int base,
                                              final int mode) {
        // Only the first registration counts. Later calls keep the first designSize, base and mode
        // until unregisterLifecycle clears the field.
        if (sLifecycleCallbacks != null) {
            return;
        }

        sLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Runs from the activity's onCreate, so views inflated after super.onCreate
                // already use the adapted metrics.
                if (activity != null) {
                    ScreenAdapter.adaptWithMode(activity, designSize, base, mode);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };

        application.registerActivityLifecycleCallbacks(sLifecycleCallbacks);
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void unregisterLifecycle(@NonNull Application application, @NonNull int... modes) {
        if (sLifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(sLifecycleCallbacks);
            sLifecycleCallbacks = null;
        }

        // Restores the application's metrics for each listed mode. With no modes given, only the
        // callback is removed.
        for (int mode : modes) {
            restoreMetrics(application, mode);
        }
    }

    /**
     * Restore display metrics density and xdpi.
     */
    public static void restoreDensity(@NonNull Context context) {
        restoreMetrics(context, MODE_DENSITY);
        restoreMetrics(context, MODE_XDPI);
    }

    /**
     * Adapt screen width in density mode.
     *
     * @param context    The context will display.
     * @param designSize The design size which should match design drawing.
     */
    public static void adaptWidth(@NonNull Context context, float designSize) {
        adaptWithMode(context, designSize, BASE_WIDTH, MODE_DENSITY);
    }

    /**
     * Adapt screen bases on width or height.
     *
     * @param context    The context will display.
     * @param designSize The design size which should match design drawing.
     * @param base       The base could be {@link #BASE_WIDTH} for horizontal units
     *                   and {@link #BASE_HEIGHT} for vertical units.
     */
    public static void adaptWithBase(@NonNull Context context, float designSize, int base) {
        adaptWithMode(context, designSize, base, MODE_DENSITY);
    }

    /**
     * Adapt screen bases on width or height and adjust mode.
     *
     * @param context    The context will display.
     * @param designSize The design size which should match design drawing.
     * @param base       The base could be {@link #BASE_WIDTH} for horizontal units
     *                   and {@link #BASE_HEIGHT} for vertical units.
     * @param mode       The mode should consists with unit of design drawing.
     *                   If you define the unit as DP, you'd better use {@link #MODE_DENSITY}.
     *                   If you define the unit as PX, you'd better use {@link #MODE_XDPI}.
     */
    public static void adaptWithMode(@NonNull Context context, float designSize, int base, int mode) {
        // Zero is rejected because designSize is the divisor in both scale formulas.
        if (designSize == 0) {
            throw new UnsupportedOperationException("The designSize cannot be equal to 0");
        }

        // Any mode other than the two constants leaves the metrics unchanged.
        if (mode == MODE_DENSITY) {
            adaptDensity(context, designSize, base);
        } else if (mode == MODE_XDPI) {
            adaptXdpi(context, designSize, base);
        }
    }

    /**
     * Restore display metrics to system set.
     *
     * @param context The context will display.
     * @param mode    The adjust mode.
     */
    public static void restoreMetrics(@NonNull Context context, int mode) {
        // Does nothing until init has stored a snapshot.
        if (sConfig != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            if (mode == MODE_DENSITY) {
                if (metrics.density != sConfig.getDensity()) {
                    metrics.density = sConfig.getDensity();
                }

                if (metrics.densityDpi != sConfig.getDensityDpi()) {
                    // The snapshot keeps densityDpi as a float, so it is cast back to the int
                    // field.
                    metrics.densityDpi = (int) sConfig.getDensityDpi();
                }

                if (metrics.scaledDensity != sConfig.getScaledDensity()) {
                    metrics.scaledDensity = sConfig.getScaledDensity();
                }
            } else if (mode == MODE_XDPI) {
                if (metrics.xdpi != sConfig.getXdpi()) {
                    metrics.xdpi = sConfig.getXdpi();
                }
            }
        }
    }

    /**
     * Adapt DisplayMetrics density.
     *
     * @param context    The context will display.
     * @param designSize The design size which should match design drawing.
     * @param base       Base on screen width or height.
     */
    private static void adaptDensity(@NonNull Context context, float designSize, int base) {
        final float targetDensity;
        // Any base other than BASE_HEIGHT uses the width.
        int screenSize = sConfig.getScreenWidth();
        if (base == BASE_WIDTH) {
            screenSize = sConfig.getScreenWidth();
        } else if (base == BASE_HEIGHT) {
            screenSize = sConfig.getScreenHeight();
        }

        // Example: a 1080 px wide screen with designSize 360 gives density 3.0, so 360dp fills the
        // width.
        targetDensity = screenSize * 1.0f / designSize;
        // Keeps the font scale. A snapshot with scaledDensity 3.025 over density 2.75 has a ratio
        // of 1.1, so a target density of 3.0 becomes 3.3.
        final float targetScaledDensity = targetDensity * (sConfig.getScaledDensity() / sConfig.getDensity());
        // DENSITY_DEFAULT (160 dpi) is Android's density 1.0 baseline. Density 3.0 gives 480,
        // truncated to int.
        final float targetDensityDpi = DisplayMetrics.DENSITY_DEFAULT * targetDensity;

        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        dm.density = targetDensity;
        dm.densityDpi = (int) targetDensityDpi;
        dm.scaledDensity = targetScaledDensity;
    }

    /**
     * Adapt DisplayMetrics xdpi.
     *
     * @param context    The context will display.
     * @param designSize The design size which should match design drawing.
     * @param base       Base on screen width or height.
     */
    private static void adaptXdpi(@NonNull Context context, float designSize, int base) {
        final float targetXdpi;
        int screenSize = sConfig.getScreenWidth();
        if (base == BASE_WIDTH) {
            screenSize = sConfig.getScreenWidth();
        } else if (base == BASE_HEIGHT) {
            screenSize = sConfig.getScreenHeight();
        }

        // Android converts pt as value × xdpi / 72, so 1pt becomes screenSize / designSize px. For
        // example, 1080 px over a 750 design gives xdpi 103.68, and 1pt is 1.44 px.
        targetXdpi = screenSize * 72.0f / designSize;
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        dm.xdpi = targetXdpi;
    }
}
