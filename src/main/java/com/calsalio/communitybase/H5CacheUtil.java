/*
 * Checks and invalidates cached H5 page files by comparing folder sizes on disk with sizes stored
 * in shared preferences. getCommonDir and getProductCommonDir build paths under the H5 root and
 * return them only if they exist. isProductPageCached counts a product's pages as cached only when
 * the stored page path exists, contains /page, and the size of its folder equals a positive stored
 * size. In every other case it clears the product's entries. The clear methods reset the stored
 * version and size whenever the size on disk no longer matches.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.utils.SharePreferencesUtil;

import java.io.File;

public class H5CacheUtil {

    /**
     * Returns null both when the root is empty and when root/common/ does not exist on disk.
     */
    public static String getCommonDir(Context context) {

        String h5RootDir = H5PageFileUtils.getH5RootDir(context);
        if (!TextUtils.isEmpty(h5RootDir)) {
            h5RootDir+="/common/";
            if(new File(h5RootDir).exists()){
                return h5RootDir;
            }
            return null;
        }
        return null;
    }

    public static String getProductCommonDir(Context context, String productId) {

        String h5RootDir = H5PageFileUtils.getH5RootDir(context);
        if (!TextUtils.isEmpty(h5RootDir)) {
            // Example: root R and product 12 give R/12/common/.
            h5RootDir+="/"+productId+"/common/";
            if(new File(h5RootDir).exists()){
                return h5RootDir;
            }
            return null;
        }
        return null;
    }

    public static void clearCommonCache(Context context, String version) {
        // The version string is itself the preference key, and its stored value only matters for
        // being non-empty.
        String commonVersion = SharePreferencesUtil.getString(context, version);
        if (!TextUtils.isEmpty(commonVersion)) {
            String commonDir = getCommonDir(context);
            if (!TextUtils.isEmpty(commonDir)) {
                long dirSize = H5PageFileUtils.getSize(context, commonDir);
                long cacheSize = SharePreferencesUtil.getLong(context, "H5_COMMON_SIZE" + version);
                // The cache is kept only when both sizes are positive and equal. Every other path
                // clears the version entry and sets its stored size to 0, so a zero stored size
                // never counts as a match.
                if (dirSize > 0 && cacheSize > 0 && dirSize == cacheSize) {

                } else {
                    SharePreferencesUtil.putString(context, version, null);
                    SharePreferencesUtil.putLong(context, "H5_COMMON_SIZE" + version, 0);
                }
            } else {
                SharePreferencesUtil.putString(context, version, null);
                SharePreferencesUtil.putLong(context, "H5_COMMON_SIZE" + version, 0);
            }
        } else {
            SharePreferencesUtil.putString(context, version, null);
            SharePreferencesUtil.putLong(context, "H5_COMMON_SIZE" + version, 0);
        }


    }

    public static boolean isProductPageCached(Context context, String productId) {
        String pageDir = SharePreferencesUtil.getString(context, "H5_PRODUCTID_URL_DEV" + productId);
        boolean isCached = false;
        if (!TextUtils.isEmpty(pageDir)) {
            if (H5PageFileUtils.fileExists(pageDir)) {
                if(pageDir.contains("/page")) {
                    // Every /page is removed to get the folder that is measured; for example
                    // R/12/page becomes R/12, whose total size is compared with the stored one.
                    long size = H5PageFileUtils.getSize(context, pageDir.replace("/page", ""));
                    long cacheSize = SharePreferencesUtil.getLong(context, "H5_PRODUCTID_SIZE" + productId);
                    if (cacheSize > 0 && size > 0 && size == cacheSize) {
                        isCached = true;
                    } else {
                        clearProductCache(context, productId);
                    }
                }else{
                    clearProductCache(context, productId);
                }
            } else {
                clearProductCache(context, productId);
            }
        } else {
            clearProductCache(context, productId);
        }
        return isCached;
    }

    /**
     * Same check as clearCommonCache but on the product's common folder. It still reads and resets
     * the size stored under the version-only key, so both methods share one stored size per
     * version.
     */
    public static void clearProductCommonCache(Context context, String version, String productId) {
        String commonVersion = SharePreferencesUtil.getString(context, version);
        if (!TextUtils.isEmpty(commonVersion)) {
            String commonDir = getProductCommonDir(context, productId);
            if (!TextUtils.isEmpty(commonDir)) {
                long dirSize = H5PageFileUtils.getSize(context, commonDir);
                long cacheSize = SharePreferencesUtil.getLong(context, "H5_COMMON_SIZE" + version);
                if (dirSize > 0 && cacheSize > 0 && dirSize == cacheSize) {

                } else {
                    SharePreferencesUtil.putString(context, version, null);
                    SharePreferencesUtil.putLong(context, "H5_COMMON_SIZE" + version, 0);
                }
            } else {
                SharePreferencesUtil.putString(context, version, null);
                SharePreferencesUtil.putLong(context, "H5_COMMON_SIZE" + version, 0);
            }
        } else {
            SharePreferencesUtil.putString(context, version, null);
            SharePreferencesUtil.putLong(context, "H5_COMMON_SIZE" + version, 0);
        }
    }
    /**
     * Resets the size, page path and version entries for the product, so the next
     * isProductPageCached call finds an empty path and returns false.
     */
    public static void clearProductCache(Context context, String productId) {

        SharePreferencesUtil.putLong(context, "H5_PRODUCTID_SIZE" + productId, 0);
        SharePreferencesUtil.putString(context, "H5_PRODUCTID_URL_DEV" + productId, null);
        SharePreferencesUtil.putString(context, "H5_PRODUCTID_VERSION" + productId, null);
    }
}
