package com.dalrerio.swiper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

/**
 * Each test stands for a new app process: Android would start it with fresh static state, while
 * the test runner keeps the classes of the previous test loaded. This drops the singletons and
 * saved contexts of the app's classes that are already initialised, so the next use builds them
 * against the current Application.
 */
public final class FreshProcess {

    private static final String[] APP_PACKAGES = {"com/dalrerio/", "com/alterel/", "com/system/", "com/cm/",
            "com/cmcm/", "com/env/", "com/ijinshan/"};

    private FreshProcess() {
    }

    public static void reset() throws Exception {
        File root = classesRoot();
        for (String pkg : APP_PACKAGES) {
            walk(root, new File(root, pkg));
        }
    }

    private static File classesRoot() throws URISyntaxException {
        String cls = "com/dalrerio/swiper/SwiperService.class";
        File file = new File(FreshProcess.class.getClassLoader().getResource(cls).toURI());
        String path = file.getPath();
        return new File(path.substring(0, path.length() - cls.length()));
    }

    private static void walk(File root, File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                walk(root, f);
            } else if (f.getName().endsWith(".class")) {
                String path = root.toURI().relativize(f.toURI()).getPath();
                resetClass(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
            }
        }
    }

    private static void resetClass(String name) {
        try {
            Class<?> cls = Class.forName(name, false, FreshProcess.class.getClassLoader());
            if (!isInitialized(cls)) return;
            for (Field field : cls.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && Modifier.isFinal(mod) && field.getType() == cls.getEnclosingClass()) {
                    // holder idiom (a nested class keeps its outer class's one instance): a new process has a new one
                    java.lang.reflect.Constructor<?> make = field.getType().getDeclaredConstructor();
                    make.setAccessible(true);
                    Object unsafe = unsafe();
                    Object base = unsafe.getClass().getMethod("staticFieldBase", Field.class).invoke(unsafe, field);
                    Object offset = unsafe.getClass().getMethod("staticFieldOffset", Field.class).invoke(unsafe, field);
                    unsafe.getClass().getMethod("putObjectVolatile", Object.class, long.class, Object.class)
                            .invoke(unsafe, base, offset, make.newInstance());
                    continue;
                }
                if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.getType().isPrimitive()) continue;
                if ((field.getType() != Object.class && field.getType().isAssignableFrom(cls)) || Context.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    // The current Application set itself up already; anything else is left over.
                    if (field.get(null) != RuntimeEnvironment.getApplication()) {
                        field.set(null, null);
                    }
                }
            }
        } catch (Throwable ignored) {
            // classes that cannot be loaded here were never used
        }
    }

    private static Object unsafe() throws Exception {
        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        return f.get(null);
    }

    private static boolean isInitialized(Class<?> cls) throws Exception {
        Object unsafe = unsafe();
        return !(Boolean) unsafe.getClass().getMethod("shouldBeInitialized", Class.class).invoke(unsafe, cls);
    }
}
