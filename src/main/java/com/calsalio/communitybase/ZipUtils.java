package com.calsalio.communitybase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder into a zip file for upload.
 */
public class ZipUtils {

    /**
     * Zips the files under dirPath (with their paths relative to it) into zipPath, replacing it.
     *
     * @return false when the folder is missing or writing fails
     */
    public static boolean zipDirectory(String dirPath, String zipPath) {
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            return false;
        }
        ZipOutputStream zip = null;
        try {
            zip = new ZipOutputStream(new FileOutputStream(zipPath));
            addFiles(zip, dir, "");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileCopyUtils.closeQuietly(zip);
        }
    }

    private static void addFiles(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                addFiles(zip, file, name + "/");
                continue;
            }
            zip.putNextEntry(new ZipEntry(name));
            InputStream in = new FileInputStream(file);
            try {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    zip.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            zip.closeEntry();
        }
    }
}
