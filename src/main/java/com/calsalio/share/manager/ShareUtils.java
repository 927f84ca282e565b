/*
 * Static helpers for sharing: a check that the handle's app is installed and recent enough for the
 * chosen platform, a process-wide image-share switch, and file helpers rooted at a fixed external
 * storage path.
 */
package com.calsalio.share.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.IOException;

/**
 * Description :分享工具类，为分享提供基础功能
 */
public class ShareUtils {

    private static String basePath = "/mnt/sdcard/";

    /**
     * Read by ShareDispatcher to pick the scaled Weibo image share; false unless set elsewhere.
     */
    public static boolean useAltImageShare;

    /**
     * The object must match the platform, since it is cast without a type check; for QQ the
     * context must be an Activity, and any platform outside the three groups returns true.
     */
    public static boolean checkPlatformSupported(Context context, CommonSharePlatform platform, Object object) {

        if (object == null) {
            throw new NullPointerException("the T may not be null,eg.IWXAPI");
        }

        if (platform == CommonSharePlatform.WeixinFriend || platform == CommonSharePlatform.WeixinFriendCircle) {
            IWXAPI wxAPI = (IWXAPI) object;
            // WeChat counts as supported only if installed and reporting an API level at least
            // this fixed constant.
            return wxAPI.isWXAppInstalled() && wxAPI.getWXAppSupportAPI() >= 0x21020001;
        }

        if (platform == CommonSharePlatform.QQ_Friend || platform == CommonSharePlatform.QQ_Weibo || platform == CommonSharePlatform.QQ_Zone) {
            Tencent tencent = (Tencent) object;
            return tencent.isSupportSSOLogin((Activity) context);
        }

        if (platform == CommonSharePlatform.SinaWeibo) {
            IWeiboShareAPI weiboShareAPI = (IWeiboShareAPI) object;
            //版本过低的情况下，需要再次判断sdk是否提供了api，版本过低的情况下返回false
            if (weiboShareAPI.isWeiboAppInstalled())
                return weiboShareAPI.isWeiboAppSupportAPI();
            // An uninstalled Weibo app counts as unsupported.
            return false;
        }
        return true;
    }

    public static boolean isFileExists(String path, String fileName) {
        // Parts are joined with no separator, so path must end with a slash: path "share/" with
        // name "a.png" checks /mnt/sdcard/share/a.png.
        File file = new File(basePath + path + fileName);
        return file.exists();
    }

    public static File createShareFile(String path, String fileName) throws IOException {
        String sdCardPath = Environment.getExternalStorageState();
        if (!sdCardPath.equals(Environment.MEDIA_MOUNTED)) {
            // Returns null when external storage is not mounted, so callers must handle null.
            return null;
        }
        File newPath = new File(basePath + path + fileName);
        // An existing file is returned as it is; otherwise parent folders and an empty file are
        // created, and an IOException from createNewFile reaches the caller.
        if (!isFileExists(path, fileName)) {
            newPath.getParentFile().mkdirs();
            newPath.createNewFile();
        }
        return newPath;
    }

    public static String appendTimestamp(String path) {
        String fileName;
        if (path == null) {
            fileName = String.valueOf(System.currentTimeMillis());
            return fileName;
        }
        // The millisecond time is appended directly, so "img_" becomes "img_" followed by the
        // digits, and a null path gives the digits alone.
        fileName = path + System.currentTimeMillis();
        return fileName;
    }
}
