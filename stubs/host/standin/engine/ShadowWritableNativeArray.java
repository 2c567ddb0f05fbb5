/*
 * React Native engine stand-in (Robolectric shadow): writing a native array.
 */
package standin.engine;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = WritableNativeArray.class, isInAndroidSdk = false)
public class ShadowWritableNativeArray extends ShadowReadableNativeArray {
    /**
     * React Native creates a native object here; this stub returns a fresh HybridData with none,
     * and values stay in the Java list.
     */
    @Implementation
    protected static HybridData initHybrid() {
        return new HybridData();
    }

    @Implementation
    public void pushNull() {
        values.add(null);
    }

    @Implementation
    public void pushBoolean(boolean value) {
        values.add(value);
    }

    @Implementation
    public void pushDouble(double value) {
        values.add(value);
    }

    @Implementation
    public void pushInt(int value) {
        values.add((double) value);
    }

    @Implementation
    public void pushString(String value) {
        values.add(value);
    }

    @Implementation
    protected void pushNativeArray(WritableNativeArray value) {
        values.add(value);
    }

    @Implementation
    protected void pushNativeMap(WritableNativeMap value) {
        values.add(value);
    }
}
