package com.calsalio.h5.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * H5 插件包的存放与解压
 */
public class H5FileUtil {

    private static final String H5_DIR = "h5";

    /**
     * 插件根目录，以分隔符结尾
     */
    public static String getH5Path(Context context) {
        File dir = new File(context.getFilesDir(), H5_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 把 zip 解压到插件根目录
     *
     * @return 包内的顶层目录名，包为空时返回 null
     */
    public static String unzip(Context context, String zipPath) throws IOException {
        if (TextUtils.isEmpty(zipPath)) {
            return null;
        }
        String root = getH5Path(context);
        File rootDir = new File(root);
        String topDir = null;
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                String name = entry.getName();
                File out = new File(rootDir, name);
                // 不允许解压到插件目录之外
                if (!out.getCanonicalPath().startsWith(rootDir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (topDir == null) {
                    int index = name.indexOf('/');
                    topDir = index > 0 ? name.substring(0, index) : name;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int len;
                    while ((len = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            zis.close();
        }
        return topDir;
    }
}
