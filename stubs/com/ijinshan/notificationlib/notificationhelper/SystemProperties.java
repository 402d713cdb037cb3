/*
 * Stand-in for the notification library's SystemProperties (com.ijinshan.notificationlib, not
 * available): reads a system property through the platform's hidden android.os.SystemProperties,
 * giving the default on any failure.
 */
package com.ijinshan.notificationlib.notificationhelper;

import java.lang.reflect.Method;

public final class SystemProperties {

    public static String get(String key, String def) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Throwable e) {
            return def;
        }
    }
}
