package com.calsalio.basic.utils;

/**
 * File name helpers for downloads.
 */
public class FileUtils {

    /**
     * The last segment of a path or url, without its query.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String name = path;
        int query = name.indexOf('?');
        if (query != -1) {
            name = name.substring(0, query);
        }
        int slash = name.lastIndexOf('/');
        return slash == -1 ? name : name.substring(slash + 1);
    }
}
