package com.calsalio.http.utils;

import com.google.gson.internal.$Gson$Types;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Small helpers of the http library: null checks, closing, and the type arguments of the
 * callbacks.
 */
public class Utils {

    public static <T> T checkNotNull(T t, String message) {
        if (t == null) {
            throw new NullPointerException(message);
        }
        return t;
    }

    public static void close(Closeable close) {
        if (close != null) {
            try {
                close.close();
            } catch (IOException e) {
                HttpLog.e(e);
            }
        }
    }

    /**
     * The first type argument of the generic superclass of clazz (T of a CallBack<T> subclass).
     */
    public static Type findNeedType(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (args.length > 0) {
                    return args[0];
                }
            }
        }
        return Object.class;
    }

    /**
     * The raw class of a type (List for List<String>).
     */
    public static Class<?> rawType(Type type) {
        return $Gson$Types.getRawType(type);
    }

    /**
     * ApiResult-like owner type with the given argument: owner<argument>.
     */
    public static Type parameterized(Type owner, Type argument) {
        if (owner instanceof ParameterizedType) {
            owner = ((ParameterizedType) owner).getRawType();
        }
        return $Gson$Types.newParameterizedTypeWithOwner(null, owner, argument);
    }
}
