/*
 * React Native engine stand-in (Robolectric shadow): writing a native map.
 */
package standin.engine;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = WritableNativeMap.class, isInAndroidSdk = false)
public class ShadowWritableNativeMap extends ShadowReadableNativeMap {
    /**
     * React Native creates a native object here; this stub returns a fresh HybridData with none,
     * and values stay in the Java map.
     */
    @Implementation
    protected static HybridData initHybrid() {
        return new HybridData();
    }

    @Implementation
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Implementation
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Implementation
    public void putInt(String key, int value) {
        values.put(key, (double) value);
    }

    @Implementation
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Implementation
    public void putNull(String key) {
        values.put(key, null);
    }

    @Implementation
    protected void putNativeMap(String key, WritableNativeMap value) {
        values.put(key, value);
    }

    @Implementation
    protected void putNativeArray(String key, WritableNativeArray value) {
        values.put(key, value);
    }

    @Implementation
    protected void mergeNativeMap(ReadableNativeMap source) {
        values.putAll(valuesOf(source));
    }
}
