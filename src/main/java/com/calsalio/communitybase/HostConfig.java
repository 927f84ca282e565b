/*
 * Keeps one process-wide current host in a static field and derives other addresses from it. The
 * secure and plain setters normalize the scheme before storing the value. getSecureHost also
 * rewrites the stored value, while getPlainHost only returns a converted copy. getHost maps the
 * prefix of the current host to an API host.
 */
package com.calsalio.communitybase;

import com.calsalio.basic.constact.AppGlobalHost;

/**
 * HostConfig
 */
public class HostConfig {
    /** The cloud's test, pre-release and release hosts, and the one in use, as AppGlobalHost holds them. */
    public static final String HOST_TEST = AppGlobalHost.TEST_HOST;
    public static final String HOST_PRE = AppGlobalHost.PRE_HOST;
    public static final String HOST_RELEASE = AppGlobalHost.RELEASE_HOST;

    public static String getBaseUrl() {
        return AppGlobalHost.getHost();
    }

    /**
     * Every getter and setter here reads or writes this field. Because it is static and public,
     * all callers share it, and code can set it directly without any scheme normalization.
     */
    public static String currentHost = "https://api.cloud.example";// 默认域名
    static String preHost = "https://pre.open.api.cloud.example";
    private static String openHost = "https://open.api.cloud.example";
    public static String dpHost = "https://dp.platform.example";
    public static String itestHost = "https://itest.platform.example";
    public static String itestHostAlt = "https://itest.platform.example";
    public static String defaultHost = "https://api.cloud.example";

    public static String getHost() {
        String host;

        // The prefixes are tested in this order and the first match wins. A current host that
        // matches none of them yields openHost.
        if (getCurrentHost().startsWith(dpHost)) {
            host = currentHost;
        } else if (getCurrentHost().startsWith(itestHost)) {
            host = preHost;
        } else if (getCurrentHost().startsWith(itestHostAlt)) {
            host = itestHostAlt;
        } else {
            host = openHost;
        }

        return host;
    }

    public static String getCurrentHost() {
        return currentHost;
    }

    /**
     * 设置https域名地址
     */
    public static void setSecureHost(String host) {
        if (!host.startsWith("https://") && !host.startsWith("http://")) {
            currentHost = "https://" + host;
            return;
        }
        currentHost = host;
        currentHost = host.replaceAll("http://", "https://");
    }

    /**
     * 获取https域名地址
     */
    public static String getSecureHost() {
        // Unlike getPlainHost, this method stores the converted value back into currentHost, so
        // later reads also see the https form.
        if (!currentHost.startsWith("https://") && !currentHost.startsWith("http://")) {
            currentHost = "https://" + currentHost;
        } else {
            currentHost = currentHost.replaceAll("http://", "https://");
        }
        return currentHost;
    }


    /**
     * 设置http域名地址
     */
    public static void setPlainHost(String host) {
        if (!host.startsWith("https://") && !host.startsWith("http://")) {
            currentHost = "http://" + host;
            return;
        }
        currentHost = host;
        currentHost = host.replaceAll("https://", "http://");
    }

    /**
     * 获取http域名地址
     */
    public static String getPlainHost() {
        String plainHost;
        if (!currentHost.startsWith("https://") && !currentHost.startsWith("http://")) {
            plainHost = "http://" + currentHost;
        } else {
            // Only the returned copy is converted; currentHost itself keeps its scheme.
            plainHost = currentHost.replaceAll("https://", "http://");
        }
        return plainHost;
    }

    public static void setHost(String host) {
        // Delegates to setSecureHost, so a plain http host is stored as https.
        HostConfig.setSecureHost(host);
    }

}
