package com.calsalio.basic.utils;

import android.os.StatFs;

import java.io.File;

/**
 * Storage space.
 */
public class SDCardUtils {

    /**
     * Free bytes on the file system of the path (its nearest existing parent); 0 when unknown.
     */
    public static long getFreeBytes(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return 0;
        }
        StatFs stat = new StatFs(file.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
