/*
 * Copies a directory tree file by file, creating target folders as needed and recursing into
 * subfolders. Files that already exist at the target are skipped, not overwritten. A read or write
 * error is printed, and the copy then moves on to the next entry.
 */
package com.calsalio.communitybase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /**
     * 复制文件夹
     * @param srcDirName  源文件夹路径
     * @param destDirName 目标文件夹路径
     */
    public static void copyDirectory(String srcDirName, String destDirName) {
        //判断目标文件是否存在，如果不存在则创建
        File destDirFile = new File(destDirName);
        if (!destDirFile.exists()) {
            destDirFile.mkdirs();
        }
        File fileDir = new File(srcDirName);
        // list returns null when the source is not a readable directory; nothing is copied then,
        // although the target folder has already been created.
        String[] files = fileDir.list();
        if (files != null && files.length > 0)
            for (String fileName : files) {
                File fileO;
                // Avoids a doubled separator when the source path already ends with one, so a/
                // plus x.txt gives a/x.txt.
                if (srcDirName.endsWith(File.separator)) {
                    fileO = new File(srcDirName + fileName);
                } else {
                    fileO = new File(srcDirName + File.separator + fileName);
                }
                if (fileO.isFile()) {
                    String targetPath = destDirName + "/"
                            + fileO.getName().toString();
                    FileInputStream inputStream = null;
                    FileOutputStream outputStream = null;
                    try {
                        inputStream = new FileInputStream(fileO);
                        File related_TargetPath = new File(targetPath);
                        // The source stream is already open at this point; continue still runs the
                        // finally block, which closes it.
                        if (related_TargetPath.exists()) {
                            // existing targets are left untouched
                            continue;
                        }
                        outputStream = new FileOutputStream(targetPath);
                        // Copies in 5 KB chunks; write uses size because the last read may fill
                        // only part of the buffer.
                        byte[] buffer = new byte[1024 * 5];
                        int size;
                        while ((size = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, size);
                        }
                        outputStream.flush();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Subfolders are copied recursively.
                if (fileO.isDirectory()) {
                    // The subfolder's target is its own name under destDirName, so src/sub goes to
                    // dest/sub, and the recursive call creates that folder.
                    copyDirectory(fileO.getPath(), destDirName + "/" + fileO.getName());
                }
            }
    }
}
