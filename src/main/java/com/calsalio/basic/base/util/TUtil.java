package com.calsalio.basic.base.util;

import android.app.Activity;

import com.calsalio.basic.base.BaseRetrofit;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Creates the presenter and model of a screen from the type arguments of its generic superclass.
 */
public class TUtil {

    /**
     * New instance of the i-th type argument of o's generic superclass, or null when there is none
     * or it cannot be created (abstract class, interface, no public no-arg constructor).
     */
    public static <T> T getT(Object o, int i) {
        Class<?> clazz = getClass(o, i);
        if (clazz == null) {
            return null;
        }
        try {
            return (T) clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The model of type argument i; a BaseRetrofit model gets the activity as its context.
     */
    public static <T> T getTM(Object o, int i) {
        T t = getT(o, i);
        if (t instanceof BaseRetrofit && o instanceof Activity) {
            ((BaseRetrofit) t).setContext((Activity) o);
        }
        return t;
    }

    /**
     * Class of the first type argument of o's generic superclass (the api interface of a
     * BaseRetrofit).
     */
    public static Class<?> getTT(Object o) {
        return getClass(o, 0);
    }

    /**
     * Hands the activity to the BaseRetrofit models that the activity holds in its fields and
     * whose class is type argument i.
     */
    public static void setActivity(Activity activity, int i) {
        Class<?> clazz = getClass(activity, i);
        if (clazz == null) {
            return;
        }
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!BaseRetrofit.class.isAssignableFrom(field.getType()) && !field.getType().isAssignableFrom(clazz)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(activity);
                    if (value instanceof BaseRetrofit && clazz.isInstance(value)) {
                        ((BaseRetrofit) value).setContext(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Class<?> getClass(Object o, int i) {
        if (o == null) {
            return null;
        }
        // the nearest parameterized superclass holds the type arguments
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (i < 0 || i >= args.length) {
                    return null;
                }
                Type arg = args[i];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                return arg instanceof Class ? (Class<?>) arg : null;
            }
        }
        return null;
    }
}
