package com.calsalio.bind.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 用对象的字段值替换网址模板中的 {字段名}
 */
public class UrlFormatter {

    public static String format(String template, Object face) {
        if (template == null || face == null) {
            return template;
        }
        String result = template;
        for (Map.Entry<String, Object> entry : valuesOf(face).entrySet()) {
            String key = "{" + entry.getKey() + "}";
            if (result.contains(key)) {
                result = result.replace(key, encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
            }
        }
        return result;
    }

    private static Map<String, Object> valuesOf(Object face) {
        Map<String, Object> values = new HashMap<>();
        if (face instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) face).entrySet()) {
                values.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            return values;
        }
        Class<?> type = face.getClass();
        while (type != null && type != Object.class) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || values.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    values.put(field.getName(), field.get(face));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            type = type.getSuperclass();
        }
        return values;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
