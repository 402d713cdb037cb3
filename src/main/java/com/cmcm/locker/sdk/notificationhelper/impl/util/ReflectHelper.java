package com.cmcm.locker.sdk.notificationhelper.impl.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads fields and calls methods that the platform does not expose. Every failure gives null.
 */
public final class ReflectHelper {

    /**
     * Looks the field up through the class and its superclasses. Newer platforms prefix their
     * field names with "m" ("methodName" is "mMethodName"), so that name is tried as well.
     */
    public static Object getFieldValue(Object target, String fieldName) {
        if (target == null || fieldName == null || fieldName.length() == 0) {
            return null;
        }
        Field field = findField(target.getClass(), fieldName);
        if (field == null) {
            field = findField(target.getClass(),
                    "m" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1));
        }
        if (field == null) {
            return null;
        }
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Object invokeMethod(Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        if (target == null || methodName == null) {
            return null;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, paramTypes == null ? new Class<?>[0] : paramTypes);
                method.setAccessible(true);
                return method.invoke(target, args == null ? new Object[0] : args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
