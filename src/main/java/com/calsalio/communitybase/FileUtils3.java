/*
 * Static helpers for local files: checking for a marker file under the storage root, parsing names
 * and extensions out of path strings, listing, collecting, creating and recursively deleting
 * files, and measuring sizes. Size measuring walks directories recursively and sums per-file
 * sizes. getFormattedSize turns the total into text with an automatically chosen unit, while
 * getFileSizeInUnit returns a number in the unit the caller picks. Both log a failure and fall
 * back to a size of 0 when measuring throws.
 */
package com.calsalio.communitybase;

import com.calsalio.log.Logc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileUtils3 {

    /**
     * Unit codes accepted by getFileSizeInUnit; any other value yields 0.
     */
    public static  final  int UNIT_B=1;
    public static  final  int UNIT_KB=2;
    public static  final  int UNIT_MB=3;
    public static  final  int UNIT_GB=4;

    /**
     * 标志文件名
     */
    private static final String markerFileName = "HetAbcDEfghijklmnopqrsTuvwxYz.tag";


    /**
     * 判断标志文件是否存在
     */
    public static boolean hasMarkerFile() {
        // Only existence is checked, so any file or directory with this name under StoragePath's
        // root counts.
        String path = StoragePath.getRootDir() + "/" + markerFileName;
        File file2 = new File(path);
        if (file2.exists()) {
            return true;
        }
        return false;
    }


    /**
     * 删除文件
     */
    public static boolean deleteFile(File f) throws IOException {
        // Returns false for null or when the delete fails; a directory is only removed if it is
        // empty.
        return f != null && f.delete();
    }

    /**
     * 获取文件大小
     */
    public static String getFormattedSize(String path) {
        File file = new File(path);
        long size = 0;
        try {
            if (file.isDirectory()) {
                size = getDirectorySize(file);
            } else {
                size = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logc.logWithTag("HetLogSdk", "获取文件大小失败!");
        }
        return formatSize(size);
    }


    /**
     * 返回文件的扩展名(无 .)
     */
    public static String getExtension(String file) {
        // With no dot, or a dot as the last character, the input comes back unchanged: "a.txt"
        // gives "txt", while "a." stays "a."; null and empty input are returned as they are.
        String extension = file;
        if (extension != null && extension.length() > 0) {
            final int lastPeriodPos = extension.lastIndexOf('.');
            if (lastPeriodPos > -1 && lastPeriodPos < extension.length() - 1) {
                extension = extension.substring(lastPeriodPos + 1);
            }
        }
        return extension;
    }

    /**
     * 获取无扩展名无前缀路径的名字
     *
     * @param path 文件路径
     * @return 文件名字
     */
    public static String getFileName(String path) {
        // Uses the last slash and the last dot, so "/x/y.tar.gz" gives "y.tar"; returns null when
        // either is missing.
        int start = path.lastIndexOf("/");
        int end = path.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return path.substring(start + 1, end);
        } else {
            return null;
        }
    }

    /**
     * 获取最后一个下划线之后、扩展名之前的部分
     */
    public static String getNameAfterUnderscore(String path) {
        // Example: "dir/img_2_x.png" gives "x"; returns null when there is no underscore or no
        // dot.
        int start = path.lastIndexOf("_");
        int end = path.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return path.substring(start + 1, end);
        } else {
            return null;
        }
    }

    /**
     * 根据路径获取子文件
     */
    public static List<File> listFiles2(String path) {
        File parent = new File(path);
        File[] files = parent.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read; otherwise the
        // list wraps the array directly.
        if (files == null) {
            return null;
        } else {
            return Arrays.asList(files);
        }
    }

    /**
     * 创建目录
     */
    public static void createDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 收集文件
     */
    public static boolean collectFiles(String path, List<File> fileList) {
        File basePath = new File(path);
        // Walks subdirectories depth-first, adding only regular files; fileList is appended to,
        // not cleared. Returns false only when path is missing or is not a directory.
        if (basePath.exists() && basePath.isDirectory()) {
            for (File tmp : basePath.listFiles()) {
                if (tmp.isDirectory()) {

                    collectFiles(tmp.getAbsolutePath(), fileList);
                } else if (tmp.isFile()) {
                    fileList.add(tmp.getAbsoluteFile());
                }
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Sums the sizes of every file below f, recursing into subdirectories.
     */
    private static long getDirectorySize(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    private static long getFileSize(File f) throws Exception {
        long size = 0;
        // The size is the stream's available() count. A missing file is created empty and reported
        // as 0; exceptions propagate to the caller.
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }

        } else {
            f.createNewFile();
        }
        return size;
    }

    /**
     * 递归删除文件
     *
     * @param dir 将要删除的文件目录
     * @return boolean Returns "true" if all deletions were successful.
     * If a deletion fails, the method stops attempting to delete and returns "false".
     */
    public static boolean deleteRecursively(File dir) {
        // Children are deleted first because File.delete fails on a non-empty directory; the first
        // failure stops the walk and leaves earlier deletions in place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                boolean success = deleteRecursively(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }

        }
        return dir.delete();
    }

    /**
     * 创建文件
     */
    public static void createFileIfAbsent(String path) {
        // path must contain a '/', otherwise lastIndexOf gives -1 and substring throws; parent
        // folders are created only when the file is missing.
        String directory = path.substring(0, path.lastIndexOf("/"));
        File folder = new File(directory);
        File file = new File(path);

        if (!file.exists()) {
            folder.mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取不同单位的缓存大小
     *
     * @param unit 1:B,2:KB,3:MB,4:GB
     */
    public static double getFileSizeInUnit(String path, int unit) {
        // Measured the same way as getFormattedSize, but returns a number; see convertSize for
        // rounding.
        File file = new File(path);
        long size = 0;
        try {
            if (file.isDirectory()) {
                size = getDirectorySize(file);
            } else {
                size = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logc.logWithTag("HetLogSdk", "获取文件大小失败!");
        }
        return convertSize(size, unit);
    }

    /**
     * 转换文件大小
     */
    private static String formatSize(long size) {
        // Each threshold is the next power of 1024, so 1536 bytes gives "1.50KB"; the default
        // locale picks the decimal separator.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size == 0) {
            fileSizeString = "0B";
        } else if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / (1048576)) + "MB";
        } else {
            fileSizeString = df.format((double) size / (1073741824)) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 转换文件大小
     *
     * @param unit 1:B,2:KB,3:MB,4:GB
     */
    private static double convertSize(long size, int unit) {
        // Rounds to two decimals by formatting and parsing back; US symbols keep a dot as the
        // decimal separator so Double.valueOf can parse the result. An unknown unit
        // gives 0.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        double fileSize = 0;
        switch (unit) {
            case UNIT_B: {
                fileSize = Double.valueOf(df.format((double) size)).doubleValue();
                break;
            }
            case UNIT_KB: {

                // Example: 1536 bytes formats to "1.50" and parses back to 1.5.
                fileSize = Double.valueOf(df.format((double) size / 1024)).doubleValue();
                break;
            }
            case UNIT_MB: {
                fileSize = Double.valueOf(df.format((double) size / (1048576))).doubleValue();
                break;
            }
            case UNIT_GB: {
                fileSize = Double.valueOf(df.format((double) size / (1073741824))).doubleValue();
                break;
            }
            default: {
                fileSize = 0;
            }
        }

        return fileSize;
    }


}
