package com.zalrivia.library.basecore.config;

/**
 * Hosts of the web pages the app opens; BaseCore.changeWebHost switches the H5 host.
 */
public class HttpUrl {

    /**
     * H5页面的服务器地址
     */
    public static String H5_SERVER_HOST = "https://dp.sleepcloud.example";
}
