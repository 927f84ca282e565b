/*
 * String constants used as event keys: install and error, plus spider-prefixed keys for timing,
 * deletion, hits, file checks, MD5 and loading.
 */
package com.youzan.spiderman.utils;

public class EventKeys {

    public static final String INSTALL = "install";

    public static final String SPIDER_TIME = "spider_time";

    public static final String ERROR = "error";

    public static final String SPIDER_DEL = "spider_del";

    public static final String SPIDER_HIT = "spider_hit";

    public static final String SPIDER_FILE_CHECK = "spider_file_check";

    public static final String SPIDER_MD5 = "spider_md5";

    public static final String SPIDER_LOADING = "spider_loading";
}
