package com.calsalio.basic.data.http.okhttp.util;

import android.text.TextUtils;

import com.calsalio.basic.AppNetDelegate;

import java.util.Map;
import java.util.TreeMap;

/**
 * Lets the app rewrite request paths, parameters and methods before they are signed and sent
 * (sRequestCallBack); the default keeps paths and parameters as they are and takes the method from
 * the apis set in AppNetDelegate.
 */
public class RequestUtils {

    public interface RequestCallBack {
        /** the path to request */
        String resetPath(String path);

        /** the parameters to send */
        TreeMap<String, String> resetParams(String path, TreeMap<String, String> params);

        /** "GET", "POST", or empty for the default */
        String requestMethod(String path);
    }

    public static RequestCallBack sRequestCallBack = new RequestCallBack() {
        @Override
        public String resetPath(String path) {
            return path;
        }

        @Override
        public TreeMap<String, String> resetParams(String path, TreeMap<String, String> params) {
            return params;
        }

        @Override
        public String requestMethod(String path) {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            if (AppNetDelegate.isGetApiSet(path)) {
                return AppNetDelegate.METHOD_GET;
            }
            if (AppNetDelegate.isPostApiSet(path)) {
                return AppNetDelegate.METHOD_POST;
            }
            return null;
        }
    };

    /**
     * "a=1&b=2" into a sorted map.
     */
    public static TreeMap<String, String> getMapParams(String query) {
        TreeMap<String, String> map = new TreeMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq == -1) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * The map as "a=1&b=2".
     */
    public static String getStringParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            }
        }
        return sb.toString();
    }
}
