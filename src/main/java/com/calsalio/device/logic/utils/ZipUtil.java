/*
 * Extracts every entry of a zip file into a target directory and creates parent folders as needed.
 * Errors are only printed: a failure on one entry skips it and the loop moves on to the next,
 * while a failure opening the archive ends the whole call silently.
 */
package com.calsalio.device.logic.utils;

import com.calsalio.log.Logc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * desc 解压的工具类
 */
public final class ZipUtil {
    /**
     * 解压
     *
     * @param file 解压具体的文件路径
     * @param path 解压后的路径
     */
    public static void Unzip(String file, String path) {
        try {
            FileInputStream fis = new FileInputStream(file);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                try {
                    Logc.d("Unzip: ", "=" + ze);
                    byte[] buffer = new byte[4096];
                    String ins = ze.getName();
                    // The entry name is appended to the target path as given, so it may contain
                    // ".." segments; the canonical check below decides whether the entry is
                    // written.
                    String unzipPath = path + File.separator + ins;
                    File realFile = new File(unzipPath);
                    // 跳过指向解压目录之外的条目
                    if (!realFile.getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    File dir = new File(realFile.getParent());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(realFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
                    int count;
                    // Copies the entry in 4096-byte chunks; read returns -1 at the end of the
                    // current entry, not the end of the archive.
                    while ((count = zis.read(buffer, 0, 4096)) != -1) {
                        bos.write(buffer, 0, count);
                    }
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
