/*
 * React Native engine stand-in (Robolectric shadow): a native array's values, kept in Java.
 */
package standin.engine;

import com.facebook.react.bridge.NativeArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;

@Implements(value = NativeArray.class, isInAndroidSdk = false)
public class ShadowNativeArray {
    final ArrayList<Object> values = new ArrayList<>();

    static ArrayList<Object> valuesOf(NativeArray array) {
        return ((ShadowNativeArray) Shadow.extract(array)).values;
    }

    @Implementation
    public String toString() {
        return Values.toJson(values);
    }
}
