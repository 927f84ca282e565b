package com.calsalio.router.annotion.model;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Keeps the generic type of an anonymous subclass, e.g. new TypeWrapper&lt;List&lt;A&gt;&gt;(){}.getType().
 */
public class TypeWrapper<T> {
    protected final Type type;

    protected TypeWrapper() {
        Type superClass = getClass().getGenericSuperclass();

        type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
