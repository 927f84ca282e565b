/*
 * Collects the host, path, parameters and flags for one request through chained setters, each of
 * which returns this. HetHttpApiImpl reads these values to build and send the call, and falls back
 * to the app's global host when the host is null.
 */
package com.calsalio.communitybase;

import java.util.TreeMap;

public class RequestParams {

    private String host;
    private String signKey;

    private String path;

    /**
     * The TreeMap keeps keys in sorted order. Adding a null key throws NullPointerException, and
     * adding an existing key replaces its value.
     */
    private TreeMap<String, String> params = new TreeMap<>();

    /**
     * All four flags stay false until they are set.
     */
    private boolean https;
    private boolean sign;

    private boolean accessToken;
    private boolean timeStamp;

    public RequestParams addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestParams setHttps(boolean https) {
        this.https = https;
        return this;
    }

    /**
     * Returns the live map, so any change the caller makes alters this object's parameters.
     */
    public TreeMap<String, String> getParams() {
        return params;
    }

    public RequestParams setTimeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public boolean isAccessToken() {
        return accessToken;
    }

    public boolean isHttps() {
        return https;
    }

    public boolean isSign() {
        return sign;
    }

    public boolean isTimeStamp() {
        return timeStamp;
    }

    public String getHost() {
        return host;
    }

    public String getSignKey() {
        return signKey;
    }

    public RequestParams setSign(boolean sign) {
        this.sign = sign;
        return this;
    }

    public String getPath() {
        return path;
    }

    public RequestParams setHost(String host) {
        this.host = host;
        return this;
    }

    public RequestParams setSignKey(String signKey) {
        this.signKey = signKey;
        return this;
    }

    public RequestParams setPath(String path) {
        this.path = path;
        return this;
    }

    public RequestParams setAccessToken(boolean accessToken) {
        this.accessToken = accessToken;
        return this;
    }
}
