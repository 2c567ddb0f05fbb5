/*
 * The host's part of a run under Robolectric (the app's host here): moves the main looper on in
 * frame-sized steps with the Choreographer paused (RN's UI manager asks for a frame every frame,
 * so the looper never runs dry), and follows the activities the app starts.
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

public class Host {
    /** Robolectric resets the Choreographer between tests, so every step pauses it again. */
    private static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * The device as a run starts: frames paused, and on Wi-Fi, a connected network with its type
     * name (RN's NetInfo module reads the name).
     */
    public static void setUpDevice() {
        pauseFrames();
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(info);
        Shadows.shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
    }

    /**
     * Runs the main looper for about the given time, in step with the clock, so background threads
     * and sockets get the same time.
     */
    public static void pump(long millis) {
        pauseFrames();
        for (long t = 0; t < millis; t += 16) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Pumps until the condition holds or the time runs out; says whether it holds. */
    public static boolean pumpUntil(BooleanSupplier condition, long millis) {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 16) {
            pump(16);
        }
        return condition.getAsBoolean();
    }

    /** The next activity the app started, if any. */
    public static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        pauseFrames();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the app's main RN page as the splash does and waits until its component runs, so the
     * RN context has it as the current activity.
     */
    public static Activity openMainPage() throws ClassNotFoundException {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.unicom.wohall.react.activity.MainReactActivity")
                .putExtra("scheme", "woreact").putExtra("host", "wohall").putExtra("path", "/main/index/home");
        Activity page = start(intent);
        ReactInstanceManager manager = ((ReactApplication) page.getApplication()).getReactNativeHost()
                .getReactInstanceManager();
        pumpUntil(() -> manager.getCurrentReactContext() != null
                && manager.getCurrentReactContext().getCurrentActivity() == page, 10000);
        // The modules are started on their own thread; a step queued behind that start marks its end.
        AtomicBoolean modulesStarted = new AtomicBoolean();
        manager.getCurrentReactContext().runOnNativeModulesQueueThread(() -> modulesStarted.set(true));
        pumpUntil(modulesStarted::get, 10000);
        return page;
    }

    /** The native module the JS side reaches by this name. */
    @SuppressWarnings("unchecked")
    public static <T extends NativeModule> T module(String name) {
        ReactContext context = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        for (NativeModule module : context.getCatalystInstance().getNativeModules()) {
            if (module.getName().equals(name)) {
                return (T) module;
            }
        }
        throw new IllegalArgumentException("no module " + name);
    }

    public static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder(intent.getComponent().getShortClassName());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return sb.toString();
    }
}
