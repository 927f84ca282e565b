package com.calsalio.basic.constact;

/**
 * The server host that every request is built against, with its scheme ("https://host" or
 * "http://host").
 */
public class AppGlobalHost {
    public static final String TEST_HOST = "https://dp.platform.example";
    public static final String PRE_HOST = "https://itest.platform.example";
    public static final String RELEASE_HOST = "https://api.cloud.example";

    private static String host = RELEASE_HOST;

    public static String getHost() {
        return host;
    }

    /**
     * 设置https域名地址
     */
    public static void setHostHttps(String url) {
        host = withScheme(url, "https://");
    }

    /**
     * 设置http域名地址
     */
    public static void setHostHttp(String url) {
        host = withScheme(url, "http://");
    }

    /**
     * 获取https域名地址
     */
    public static String getHttps() {
        return withScheme(host, "https://");
    }

    /**
     * 获取http域名地址
     */
    public static String getHttp() {
        return withScheme(host, "http://");
    }

    private static String withScheme(String url, String scheme) {
        if (url.startsWith("https://")) {
            return scheme + url.substring("https://".length());
        }
        if (url.startsWith("http://")) {
            return scheme + url.substring("http://".length());
        }
        return scheme + url;
    }
}
