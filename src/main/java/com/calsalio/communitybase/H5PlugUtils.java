package com.calsalio.communitybase;

import android.content.Context;

import java.io.File;

/**
 * Checks on the downloaded H5 plug-ins.
 */
public class H5PlugUtils {

    /**
     * Whether the common (base) plug-in that every device page needs is unpacked on the phone.
     * The plug-ins are shared by all users of the phone, so userId does not change the answer.
     */
    public static boolean isCommonPlugReady(Context context, String userId) {
        String dir = H5CacheUtil.getCommonDir(context);
        if (dir == null) {
            return false;
        }
        String[] files = new File(dir).list();
        return files != null && files.length > 0;
    }
}
