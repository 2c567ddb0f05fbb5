/*
 * React Native engine stand-in (Robolectric shadow): reading a native array.
 */
package standin.engine;

import com.facebook.react.bridge.ReadableNativeArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ReadableNativeArray.class, isInAndroidSdk = false)
public class ShadowReadableNativeArray extends ShadowNativeArray {
    @Implementation
    protected Object[] importArray() {
        return values.toArray();
    }

    @Implementation
    protected Object[] importTypeArray() {
        Object[] types = new Object[values.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = Values.typeOf(values.get(i));
        }
        return types;
    }
}
