package com.calsalio.communitybase;

import com.google.gson.Gson;

/**
 * One shared Gson for the statistics logs.
 */
public class GsonHelper {
    private static final GsonHelper INSTANCE = new GsonHelper();
    private final Gson gson = new Gson();

    public static GsonHelper getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
