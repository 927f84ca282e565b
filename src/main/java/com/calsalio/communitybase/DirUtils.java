package com.calsalio.communitybase;

import java.io.File;

/**
 * Moves a folder, replacing what is at the target.
 */
public class DirUtils {

    /**
     * Renames src to dst when both are on one storage, else copies it over and deletes src.
     *
     * @return whether dst now holds the folder
     */
    public static boolean moveDir(File src, File dst) {
        if (src == null || !src.exists()) {
            return false;
        }
        if (dst.exists()) {
            H5PageFileUtils.deleteRecursively(dst);
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (src.renameTo(dst)) {
            return true;
        }
        boolean copied = copy(src, dst);
        if (copied) {
            H5PageFileUtils.deleteRecursively(src);
        }
        return copied;
    }

    private static boolean copy(File src, File dst) {
        if (src.isFile()) {
            return FileCopyUtils.copyFile(src.getPath(), dst.getPath());
        }
        dst.mkdirs();
        File[] children = src.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!copy(child, new File(dst, child.getName()))) {
                    return false;
                }
            }
        }
        return true;
    }
}
