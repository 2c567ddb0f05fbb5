/*
 * React Native engine stand-in: what the native side of RN's maps and arrays does with values.
 * Numbers are kept as Double, as the native code keeps them.
 */
package standin.engine;

import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeMap;
import com.facebook.react.bridge.ReadableType;

import java.util.Collection;
import java.util.Map;

final class Values {
    static ReadableType typeOf(Object value) {
        if (value == null) return ReadableType.Null;
        if (value instanceof Boolean) return ReadableType.Boolean;
        if (value instanceof Double) return ReadableType.Number;
        if (value instanceof String) return ReadableType.String;
        if (value instanceof NativeMap) return ReadableType.Map;
        return ReadableType.Array;
    }

    static String toJson(Object value) {
        if (value == null) return "null";
        if (value instanceof String) return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        if (value instanceof NativeMap) return toJson(ShadowNativeMap.valuesOf((NativeMap) value));
        if (value instanceof NativeArray) return toJson(ShadowNativeArray.valuesOf((NativeArray) value));
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(toJson(String.valueOf(entry.getKey()))).append(':').append(toJson(entry.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof Collection) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (Collection<?>) value) {
                if (sb.length() > 1) sb.append(',');
                sb.append(toJson(item));
            }
            return sb.append(']').toString();
        }
        return String.valueOf(value);
    }
}
