/*
 * React Native engine stand-in (Robolectric shadow): walking a native map's keys.
 */
package standin.engine;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

@Implements(className = "com.facebook.react.bridge.ReadableNativeMap$ReadableNativeMapKeySetIterator",
        isInAndroidSdk = false)
public class ShadowKeySetIterator {
    private static final Map<HybridData, Iterator<String>> iterators = new WeakHashMap<>();

    @RealObject
    private Object realIterator;

    @Implementation
    protected static HybridData initHybrid(ReadableNativeMap map) {
        HybridData data = new HybridData();
        synchronized (iterators) {
            iterators.put(data, new ArrayList<>(ShadowNativeMap.valuesOf(map).keySet()).iterator());
        }
        return data;
    }

    private Iterator<String> keys() {
        synchronized (iterators) {
            return iterators.get(ReflectionHelpers.<HybridData>getField(realIterator, "mHybridData"));
        }
    }

    @Implementation
    public boolean hasNextKey() {
        return keys().hasNext();
    }

    @Implementation
    public String nextKey() {
        return keys().next();
    }
}
