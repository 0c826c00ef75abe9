package com.safedk.android.utils;

import java.lang.reflect.Field;

public class ReflectionUtils {

    /** Reads a field by name, declared by the object's class or any superclass; null if none. */
    public static Object getFieldValue(Object object, String fieldName) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Throwable t) {
                Logger.e("ReflectionUtils", "Failed to read " + fieldName, t);
                return null;
            }
        }
        return null;
    }
}
