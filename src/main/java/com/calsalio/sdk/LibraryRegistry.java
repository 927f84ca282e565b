package com.calsalio.sdk;

import com.calsalio.library.log.inter.LogUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where the modules register their implementations (by class) and look up each other's services
 * (by interface). An implementation is made once, on its first lookup, with its no-arg
 * constructor; the last one registered for an interface wins.
 */
public class LibraryRegistry {
    private static final Map<Class<?>, Class<?>> classes = new HashMap<>();
    private static final Map<Class<?>, Object> instances = new HashMap<>();
    private static LogUploader handler;

    /**
     * Registers the class under itself and every interface it or its superclasses implement.
     */
    public static synchronized void register(Class<?> clazz) {
        if (clazz == null) {
            return;
        }
        for (Class<?> key : keysOf(clazz)) {
            classes.put(key, clazz);
            Object existing = instances.get(key);
            if (existing != null && existing.getClass() != clazz) {
                instances.remove(key);
            }
        }
    }

    public static void registerSdk(Class<?> clazz) {
        register(clazz);
    }

    public static void registerComponent(Class<?> clazz) {
        register(clazz);
    }

    /**
     * The implementation registered for the type, or null when none is (or it cannot be made).
     */
    public static synchronized <T> T get(Class<T> type) {
        Object instance = instances.get(type);
        if (instance != null) {
            return (T) instance;
        }
        Class<?> clazz = classes.get(type);
        if (clazz == null) {
            return null;
        }
        try {
            instance = clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
        for (Map.Entry<Class<?>, Class<?>> entry : classes.entrySet()) {
            if (entry.getValue() == clazz) {
                instances.put(entry.getKey(), instance);
            }
        }
        return (T) instance;
    }

    public static <T> T getService(Class<T> type) {
        return get(type);
    }

    public static void setHandler(LogUploader logUploader) {
        handler = logUploader;
    }

    public static LogUploader getHandler() {
        return handler;
    }

    private static List<Class<?>> keysOf(Class<?> clazz) {
        List<Class<?>> keys = new ArrayList<>();
        keys.add(clazz);
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            addInterfaces(c, keys);
        }
        return keys;
    }

    private static void addInterfaces(Class<?> c, List<Class<?>> keys) {
        for (Class<?> i : c.getInterfaces()) {
            if (!keys.contains(i)) {
                keys.add(i);
                addInterfaces(i, keys);
            }
        }
    }
}
