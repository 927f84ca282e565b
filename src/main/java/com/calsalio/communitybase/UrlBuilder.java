/*
 * Collects a request address from the global host, an optional path and query parameters, through
 * chained setters that return this. setPath appends to or replaces baseUrl, and buildUrl adds an
 * http or https scheme when none is present. Parameters are kept in a TreeMap, so they come out
 * sorted by key, and buildParams hands back that map after composing a "url?key=value&..." string
 * from it.
 */
package com.calsalio.communitybase;

import android.net.Uri;

import com.calsalio.basic.constact.AppGlobalHost;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class UrlBuilder {
    /**
     * TreeMap orders keys alphabetically, which fixes the order of parameters in the query string;
     * a repeated key overwrites its earlier value.
     */
    private TreeMap<String, String> params = new TreeMap<>();
    private String baseUrl = null;
    private boolean useHttps = false;
    private String path;
    public UrlBuilder() {
        this.baseUrl = AppGlobalHost.getHost();
    }

    private void createJsonBody(String json, String jsons) {
        okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=UTF-8"), jsons);
    }

    private String buildUrl() {
        // The scheme is chosen only when baseUrl lacks "://". baseUrl is overwritten here, so
        // setUseHttps has no effect after the first call.
        if (!this.baseUrl.contains("://")) {
            if (this.useHttps) {
                this.baseUrl = "https://" + this.baseUrl;
            } else {
                this.baseUrl = "http://" + this.baseUrl;
            }
        }
        return Uri.parse(this.baseUrl).buildUpon().build().toString();
    }

    public UrlBuilder setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
        return this;
    }

    private UrlBuilder ensureParams() {
        if (this.params == null) {
            this.params = new TreeMap<>();
        }
        return this;
    }

    public UrlBuilder addParam(String key, String value) {
        if (this.params == null) {
            this.params = new TreeMap<>();
        }
        this.params.put(key, value);
        return this;
    }

    public UrlBuilder setPath(String path) {
        this.path = path;
        // A full http or https path replaces the host. Any other path is concatenated with no
        // separator added, so host "h" plus "/list" gives "h/list", and repeated calls keep
        // appending.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            baseUrl = path;
        } else {
            baseUrl = baseUrl + path;
        }
        return this;
    }

    public TreeMap buildParams() {
        ensureParams();
        buildQueryUrl(baseUrl, params);
        return params;
    }

    private String buildQueryUrl(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append("?");
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            builder.append(key);
            builder.append("=");
            // Values are appended without URL encoding, and a null value is written as the text
            // "null". An empty map leaves just "url?".
            builder.append(params.get(key));
            if (iterator.hasNext()) {
                builder.append("&");
            }
        }
        return builder.toString();
    }

}
