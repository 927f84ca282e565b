/*
 * Collects the settings for one network request through chainable setters that each return this:
 * result type, a method string, host, path, a sign flag and parameters kept sorted by key. Method
 * defaults to POST unless a constructor supplies one, and host and path stay null until set.
 * toString flattens the parameters with buildParams to give a readable dump of the whole request.
 */
package com.calsalio.communitybase.builder;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class NetworkFeedBuilder extends BaseFeedBuilder {
    public static final String POST = "POST";
    public static final String GET = "GET";

    /**
     * A TreeMap keeps parameters ordered by key, so iteration and buildParams follow key order,
     * not insertion order; a repeated key keeps only its last value.
     */
    private TreeMap<String, String> params = new TreeMap<>(); // 请求参数
    private String method;// 请求方式
    private String host;// 请求域名
    private String path; // 请求路径
    private boolean isSign;// 是否签名

    public NetworkFeedBuilder(Type type) {
        super(type);
        method = POST;
    }

    public NetworkFeedBuilder(Type type, String method) {
        super(type);
        this.method = method;
    }

    public NetworkFeedBuilder(Type type, String method, String host) {
        super(type);
        this.method = method;
        this.host = host;
    }

    /**
     * 组装参数
     */
    private String buildParams(TreeMap<String, String> params) {
        // Joins the entries as key:value; in key order, so {b=2, a=1} gives "a:1;b:2;". A null or
        // empty map yields an empty string.
        StringBuilder ret = new StringBuilder();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                ret.append(param.getKey()).append(":").append(param.getValue()).append(";");
            }
        }
        return ret.toString();
    }

    public NetworkFeedBuilder addParam(String key, String val) {
        if (params == null) {
            params = new TreeMap<>();
        }
        params.put(key, val);
        return this;
    }

    public NetworkFeedBuilder addParams(TreeMap map) {
        if (params == null) {
            params = new TreeMap<>();
        }
        params.putAll(map);
        return this;
    }

    public String getHost() {
        return host;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes alter what this builder
     * holds.
     */
    public TreeMap<String, String> getParams() {
        return params;
    }

    public String getPath() {
        return path;
    }

    public boolean isSign() {
        return isSign;
    }


    public NetworkFeedBuilder setHost(String host) {
        this.host = host;
        return this;
    }

    public NetworkFeedBuilder setMethod(String method) {
        this.method = method;
        return this;
    }

    public NetworkFeedBuilder setPath(String path) {
        this.path = path;
        return this;
    }


    public NetworkFeedBuilder setSign(boolean sign) {
        isSign = sign;
        return this;
    }

    @Override
    public String toString() {
        return "NetworkFeedBuilder{"
                + "params=" + buildParams(params)
                + ", method='" + method + '\''
                + ", host='" + host + '\''
                + ", path='" + path + '\''
                + ", isSign=" + isSign
                + '}';
    }
}
