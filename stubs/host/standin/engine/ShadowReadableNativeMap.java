/*
 * React Native engine stand-in (Robolectric shadow): reading a native map.
 */
package standin.engine;

import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;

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

    @Implementation
    protected boolean hasKeyNative(String name) {
        return values.containsKey(name);
    }

    @Implementation
    protected boolean isNullNative(String name) {
        return values.get(name) == null;
    }

    @Implementation
    protected boolean getBooleanNative(String name) {
        return (Boolean) values.get(name);
    }

    @Implementation
    protected double getDoubleNative(String name) {
        return (Double) values.get(name);
    }

    @Implementation
    protected int getIntNative(String name) {
        return ((Double) values.get(name)).intValue();
    }

    @Implementation
    protected String getStringNative(String name) {
        return (String) values.get(name);
    }

    @Implementation
    protected ReadableNativeArray getArrayNative(String name) {
        return (ReadableNativeArray) values.get(name);
    }

    @Implementation
    protected ReadableNativeMap getMapNative(String name) {
        return (ReadableNativeMap) values.get(name);
    }

    @Implementation
    protected ReadableType getTypeNative(String name) {
        return Values.typeOf(values.get(name));
    }
}
