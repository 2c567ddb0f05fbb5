/*
 * React Native engine stand-in (Robolectric shadow): the bridge into JS. No JS runs; each call into
 * JS (a JS module method such as an emitted event or AppRegistry.runApplication) and each script
 * load is recorded and printed instead.
 */
package standin.engine;

import android.content.res.AssetManager;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(value = CatalystInstanceImpl.class, isInAndroidSdk = false)
public class ShadowCatalystInstanceImpl {
    /** Every call into JS and script load, in order, as "module.method(args)" or "load ...". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String call) {
        calls.add(call);
        System.out.println("[JS] " + call);
    }

    @Implementation
    protected void jniCallJSFunction(String module, String method, NativeArray arguments) {
        record(module + "." + method + "(" + arguments + ")");
    }

    @Implementation
    protected void jniLoadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
        record("load " + assetURL);
    }

    @Implementation
    protected void jniLoadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        record("load " + fileName);
    }
}
