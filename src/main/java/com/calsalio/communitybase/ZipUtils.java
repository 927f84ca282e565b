package com.calsalio.communitybase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder into a zip file for upload, and unpacks downloaded H5 plug-in packages.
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

    /**
     * Unpacks zipPath into destDir (its entries keep their paths, and entries that would land
     * outside destDir are skipped).
     *
     * @return the files and folders written, in the archive's order; null when unpacking fails
     */
    public static List<File> unzip(String zipPath, String destDir) {
        List<File> written = new ArrayList<>();
        File dest = new File(destDir);
        ZipInputStream zip = null;
        try {
            String destRoot = dest.getCanonicalPath() + File.separator;
            zip = new ZipInputStream(new FileInputStream(zipPath));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destRoot)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    OutputStream os = new FileOutputStream(out);
                    try {
                        int read;
                        while ((read = zip.read(buffer)) != -1) {
                            os.write(buffer, 0, read);
                        }
                    } finally {
                        os.close();
                    }
                }
                written.add(out);
            }
            return written;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            FileCopyUtils.closeQuietly(zip);
        }
    }

    /**
     * Unpacks zipPath into a new folder beside it, named after the archive with "_tmp".
     *
     * @return that folder, or null when unpacking fails
     */
    public static File unzipToTempDir(String zipPath) {
        File zipFile = new File(zipPath);
        File dir = new File(zipFile.getParentFile(), zipFile.getName() + "_tmp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return unzip(zipPath, dir.getAbsolutePath()) == null ? null : dir;
    }
}
