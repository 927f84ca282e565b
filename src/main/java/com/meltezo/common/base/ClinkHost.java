package com.meltezo.common.base;

import com.calsalio.basic.constact.AppGlobalHost;

/**
 * clink 接口的服务器地址，按环境取 {@link AppGlobalHost} 的测试、预发布或正式地址
 */
public class ClinkHost {

    public static final String TEST_HOST = AppGlobalHost.TEST_HOST;
    public static final String PRE_HOST = AppGlobalHost.PRE_HOST;
    public static final String RELEASE_HOST = AppGlobalHost.RELEASE_HOST;

    private static String host = AppGlobalHost.getHost();

    public static String getHost() {
        return host;
    }

    public static void setHost(String host) {
        ClinkHost.host = host;
    }

    public static String getHttps() {
        return host.startsWith("http://") ? "https://" + host.substring("http://".length()) : host;
    }

    public static String getHttp() {
        return host.startsWith("https://") ? "http://" + host.substring("https://".length()) : host;
    }
}
