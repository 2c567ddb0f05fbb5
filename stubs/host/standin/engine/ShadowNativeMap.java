/*
 * React Native engine stand-in (Robolectric shadow): a native map's values, kept in Java.
 */
package standin.engine;

import com.facebook.react.bridge.NativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.LinkedHashMap;

@Implements(value = NativeMap.class, isInAndroidSdk = false)
public class ShadowNativeMap {
    final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    static LinkedHashMap<String, Object> valuesOf(NativeMap map) {
        return ((ShadowNativeMap) Shadow.extract(map)).values;
    }

    @Implementation
    public String toString() {
        return Values.toJson(values);
    }
}
