/*
 * React Native engine stand-in (Robolectric shadow): reading a native map.
 */
package standin.engine;

import com.facebook.react.bridge.ReadableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ReadableNativeMap.class, isInAndroidSdk = false)
public class ShadowReadableNativeMap extends ShadowNativeMap {
    @Implementation
    protected String[] importKeys() {
        return values.keySet().toArray(new String[0]);
    }

    @Implementation
    protected Object[] importValues() {
        return values.values().toArray();
    }

    @Implementation
    protected Object[] importTypes() {
        Object[] types = new Object[values.size()];
        int i = 0;
        for (Object value : values.values()) {
            types[i++] = Values.typeOf(value);
        }
        return types;
    }
}
