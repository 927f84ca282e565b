/*
 * A singleton that holds a cache-enabled flag and clears WebView cache data. Clearing deletes two
 * WebView databases and then walks the H5 page cache directory depth-first, deleting every file
 * and folder in it.
 */
package com.calsalio.h5.sdk.biz;

import android.content.Context;

import com.calsalio.communitybase.H5PageFileUtils;
import com.calsalio.log.Logc;

import java.io.File;

public class WebCacheManager {

    public final static String CACHE_DIR = "/webcache";

    public final static String TAG = H5SdkManager.SDK_TAG + "Webview缓存管理";

    private static WebCacheManager instance = null;

    public static WebCacheManager getInstance() {
        if (instance == null) {
            synchronized (H5SdkManager.class) {
                if (instance == null) {
                    instance = new WebCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * The flag is static, so setEnabled on any reference changes it for all; it starts as false.
     */
    public static boolean enabled = false;

    public void setEnabled(boolean f) {
        this.enabled = f;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 删除H5缓存(WebView缓存方式)
     *
     * @param context
     */
    @SuppressWarnings("deprecation")
    public void clearWebCache(Context context) {
        // 清理Webview缓存数据库
        try {
            // A database that does not exist is simply not deleted; any exception is printed and
            // clearing continues.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // WebView 缓存文件
        File appCacheDir = new File(H5PageFileUtils.getCacheDirPath(context));
        if(appCacheDir.exists()){
            // The directory itself is removed too, not just its contents.
            deleteRecursively(appCacheDir);
        }
    }

    public void deleteRecursively(File file) {
        // Each visited path is logged before deletion.
        Logc.verbose(TAG, "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }
            else if (file.isDirectory()) {
                File childFile[] = file.listFiles();
                for (File f : childFile) {
                    // Children are deleted first because File.delete fails on a non-empty
                    // directory.
                    deleteRecursively(f);
                }
            }
            // Removes the directory after its children are gone.
            file.delete();
        } else {
            // A missing path is logged and nothing is deleted.
            Logc.error(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }
}
