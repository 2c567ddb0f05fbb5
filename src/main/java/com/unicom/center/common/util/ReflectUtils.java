/*
 * Reads a public static int field by name, returning 0 on any failure.
 */
package com.unicom.center.common.util;

import java.lang.reflect.Field;

public class ReflectUtils {
    public static int getStaticIntField(Class resClz, String rawName) {
        int value = 0;
        try {
            Field field = resClz.getField(rawName);
            value = field.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
