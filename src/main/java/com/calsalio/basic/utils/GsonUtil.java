package com.calsalio.basic.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson.
 */
public class GsonUtil {
    private static GsonUtil instance;
    private final Gson gson = new Gson();

    public static GsonUtil getInstance() {
        if (instance == null) {
            synchronized (GsonUtil.class) {
                if (instance == null) {
                    instance = new GsonUtil();
                }
            }
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T toObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public <T> T toObject(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
