/*
 * React Native engine stand-in (Robolectric shadow): reading a native array.
 */
package standin.engine;

import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;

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

    @Implementation
    protected int sizeNative() {
        return values.size();
    }

    @Implementation
    protected boolean isNullNative(int index) {
        return values.get(index) == null;
    }

    @Implementation
    protected boolean getBooleanNative(int index) {
        return (Boolean) values.get(index);
    }

    @Implementation
    protected double getDoubleNative(int index) {
        return (Double) values.get(index);
    }

    @Implementation
    protected int getIntNative(int index) {
        return ((Double) values.get(index)).intValue();
    }

    @Implementation
    protected String getStringNative(int index) {
        return (String) values.get(index);
    }

    @Implementation
    protected ReadableNativeArray getArrayNative(int index) {
        return (ReadableNativeArray) values.get(index);
    }

    @Implementation
    protected ReadableNativeMap getMapNative(int index) {
        return (ReadableNativeMap) values.get(index);
    }

    @Implementation
    protected ReadableType getTypeNative(int index) {
        return Values.typeOf(values.get(index));
    }
}
