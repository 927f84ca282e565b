package com.calsalio.router.annotion.service;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Turns the objects that travel between components into JSON strings and back.
 */
public interface JsonService {

    /**
     * Parse json to object
     */
    <T> T parseObject(String text, Type type);

    /**
     * Object to json
     */
    String toJsonString(Object instance);

    class Factory {
        private static volatile Factory instance;
        private JsonService jsonService;

        private Factory() {
        }

        public static Factory getInstance() {
            if (instance == null) {
                synchronized (Factory.class) {
                    if (instance == null) {
                        instance = new Factory();
                    }
                }
            }
            return instance;
        }

        /**
         * 设置自定义的json解析服务，不设置时使用Gson
         */
        public void setJsonService(JsonService service) {
            this.jsonService = service;
        }

        public JsonService create() {
            if (jsonService == null) {
                jsonService = new GsonService();
            }
            return jsonService;
        }
    }

    class GsonService implements JsonService {
        private final Gson gson = new Gson();

        @Override
        public <T> T parseObject(String text, Type type) {
            if (text == null) {
                return null;
            }
            return gson.fromJson(text, type);
        }

        @Override
        public String toJsonString(Object instance) {
            return gson.toJson(instance);
        }
    }
}
