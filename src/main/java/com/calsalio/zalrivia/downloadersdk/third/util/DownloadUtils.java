package com.calsalio.zalrivia.downloadersdk.third.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 下载器的路径、任务 ID 与格式化工具
 */
public class DownloadUtils {

    private static String rootPath;

    public static String format(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    public static String formatString(String format, Object... args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        return String.format(Locale.ENGLISH, format, args);
    }

    /**
     * 同一地址与保存路径得到同一个 ID
     */
    public static int generateId(String url, String path) {
        return md5(formatString("%sp%s", url, path)).hashCode();
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return String.valueOf(text.hashCode());
        }
    }

    /**
     * 以地址的 MD5 作为文件名
     */
    public static String generateFileName(String url) {
        return md5(url == null ? "" : url);
    }

    public static String generateFilePath(String directory, String fileName) {
        if (fileName == null) {
            return null;
        }
        if (directory == null) {
            return fileName;
        }
        return directory + File.separator + fileName;
    }

    public static void setRootPath(String path) {
        rootPath = path;
    }

    /**
     * 保存目录：setRootPath 设定的目录，否则应用的外部缓存目录，再否则内部缓存目录
     */
    public static String getDefaultSaveRootPath() {
        if (!TextUtils.isEmpty(rootPath)) {
            return rootPath;
        }
        Context context = FileDownloadHelper.getContext();
        if (context == null) {
            return Environment.getDownloadCacheDirectory().getAbsolutePath();
        }
        File dir = context.getExternalCacheDir();
        if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getDefaultSaveFilePath(String url) {
        return generateFilePath(getDefaultSaveRootPath(), generateFileName(url));
    }

    /**
     * 下载中的临时文件
     */
    public static String getTempPath(String targetPath) {
        return formatString("%s.temp", targetPath);
    }
}
