/*
 * Constants that decide which requests are crawled and cached: URL schemes, the page host, CDN
 * hosts, and which file extensions count as static, image, or script and style.
 */
package com.youzan.spiderman.utils;

public class SpiderConfig {

    public static final String cssExtension = "css";

    public static final String jsExtension = "js";

    public static final String utf8Name = "UTF-8";

    public static final String[] schemes = {"https", "http"};

    /* 接入爬虫的域名 */
    public static final String[] hosts = {"h5.shop.example"};

    /* H5使用上的CDN域名 */
    public static final String[] cdnHosts = {"b.cdn.example", "su.cdn.example", "img.cdn.example"};

    /* 只提前爬这里面格式的，css、js、图片 */
    public static String[] staticExtensions = {"js", "css", "jpg", "png", "webp", "jpeg", "bmp", "gif", "ico"};

    public static final String[] imageExtensions = {"jpg", "png", "webp", "bmp", "jpeg", "gif", "ico"};

    public static final String[] scriptExtensions = {jsExtension, cssExtension};
}
