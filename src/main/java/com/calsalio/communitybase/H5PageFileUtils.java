/*
 * Manages downloaded H5 page packages on device storage. It picks a root folder under the app's
 * external files directory, or under the data directory when no SD card is mounted, and compares a
 * zip's MD5 hex digest with an expected value. A matching zip is unpacked either straight into
 * that root (unzipPage, checkAndGetPageDirName) or into a temporary folder that is then moved
 * under the root (installPage, installPageToDir). Each of these returns the first path segment of
 * the unpacked content as the page's folder name. The unpacking entry points are synchronized on
 * the class, so two packages are never written into the shared root at the same time. Helpers also
 * total folder sizes, read text files and load a page's libVersion and description from
 * projectCfg.json.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.log.Logc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class H5PageFileUtils {

    /**
     * The SDK tag prefix plus the full class name, used for every Logc call here.
     */
    public static final String TAG = H5SdkManager.SDK_TAG + H5PageFileUtils.class.getName();
    /**
     * readPageMessage removes this segment from a page path to reach the package folder that holds
     * projectCfg.json.
     */
    public static final String PAGE_PATH = "/page";

    /**
     * SD卡是否存在
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static String getH5RootDir(Context mContext) {
        String rootPath = "";
        if (isExternalStorageMounted()) {
            // The trailing slash lets callers append zip entry names directly, as unzipPage does
            // with rootPath + entry.getName().
            rootPath = mContext.getExternalFilesDir(null) + "/h5/";
        } else {
            rootPath = Environment.getDataDirectory().getAbsolutePath() + "/h5/";
        }
        return rootPath;
    }

    /**
     * 判断文件是否存在
     *
     * @param path
     */
    public static boolean fileExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 获取指定文件的md5
     */
    public static String getFileMd5(File file) {
        String MD5 = "";
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only and digests it in one update. Any failure, such as a
            // missing file, is logged and leaves MD5 empty, so the caller's comparison fails
            // unless the expected value is also empty.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            byte[] b = md5.digest();
            for (byte byte0 : b) {
                // The & 0xFF mask turns a signed byte into 0..255: byte -1 gives "ff", and byte 10
                // gives "a", which is padded to "0a". The result is 32 lowercase hex characters.
                String str = Integer.toHexString(byte0 & 0xFF);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                MD5 += str;
            }
        } catch (Exception e) {
            Logc.e(TAG, e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logc.e(TAG, e.toString());
                }
            }
        }
        return MD5;
    }

    public static String getCacheDirPath(Context context) {
        // Context.getDir creates the folder if needed and keeps it private to the app.
        return context.getDir("cache", Context.MODE_PRIVATE).getPath();
    }

    /**
     * 获取缓存文件大小(WEB)
     */
    public static Long getSize(Context context, String strPath) {
        // -1 means strPath was empty or getDirSize threw. A path that does not exist yields 0
        // instead.
        Long size = -1l;
        try {
            if (!TextUtils.isEmpty(strPath)) {
                File dir = new File(strPath);
                size = getDirSize(dir);
            }
        } catch (Exception e) {
            Logc.e(TAG, e.toString());
        }
        return size;
    }

    /**
     * 校验md5后解压,返回第一个解压文件的首层目录名
     *
     * @param zipPath
     * @param mContext
     * @throws IOException
     */
    public synchronized static String checkAndGetPageDirName(Context mContext, String zipPath, String zipMd5) throws IOException {
        String confirPath = null;
        if (TextUtils.isEmpty(zipPath) || mContext == null) {
            return confirPath;
        }

        String rootPath = getH5RootDir(mContext);

        // The local digest must equal zipMd5 exactly; case is not ignored.
        String nativeMD5 = getFileMd5(new File(zipPath));
        boolean isMatch = false;
        isMatch = nativeMD5.equals(zipMd5);
        if (!isMatch) return confirPath;

        // The first element of the returned list is cast to File and used to find the top-level
        // folder name.
        List<?> list = ZipUtils.unzip(zipPath, rootPath);
        if (list != null && list.size() > 0) {
            File file = (File) list.get(0);
            if (file != null) {
                //获取首层目录
                String[] tmpArray = file.getAbsolutePath().replaceAll(rootPath, "").split("/");
                confirPath = tmpArray[0];
                return confirPath;
            }
        }
        System.out.println("====" + list);
        return confirPath;
    }

    /**
     * 解压zip,返回最后一个条目的首层目录名;解压失败返回null
     *
     * @param zipPath
     * @param mContext
     * @throws IOException
     */
    public synchronized static String unzipPage(Context mContext, String zipPath, String zipMd5) throws IOException {
        String confirPath = null;
        if (TextUtils.isEmpty(zipPath) || mContext == null) {
            return confirPath;
        }

        String rootPath = getH5RootDir(mContext);

        ZipFile zipFile = null;
        ZipEntry lastEntry = null;
        File zipSrc = null;

        try {
            zipSrc = new File(zipPath);

            String zipNmd5 = getFileMd5(zipSrc);

            // On a digest mismatch the zip is deleted here and null is returned. The finally block
            // also deletes it on every other exit.
            if (!zipNmd5.equals(zipMd5)) {
                if (zipSrc != null) {
                    zipSrc.delete();
                }
                return confirPath;
            }

            zipFile = new ZipFile(zipSrc);

            Enumeration<?> entries = zipFile.entries();

            File dstFile = new File(rootPath);
            // mkdir creates only the last level, so the parent of rootPath must already exist.
            if (!dstFile.exists()) {
                dstFile.mkdir();
            }

            while (entries.hasMoreElements()) {

                ZipEntry entry = (ZipEntry) entries.nextElement();
                // Every entry is recorded before any skip or check, so the returned name comes
                // from the last entry in enumeration order.
                lastEntry = entry;
                if ("/".equals(entry.getName()))
                    continue;
                // A folder entry is checked against the root first. Any existing contents are then
                // wiped before it is recreated, so files from an older page version do not
                // survive.
                if (entry.isDirectory() || entry.getName().endsWith(File.separator)) {
                    String name = rootPath + entry.getName();
                    //目录则删除后重建
                    File tmpFile = new File(name);
                    // An entry that resolves outside the root stops the whole unzip with null.
                    // Entries already extracted stay on disk.
                    if (!isInsideDir(dstFile, tmpFile))
                        return confirPath;
                    deleteRecursively(tmpFile);
                    tmpFile.mkdir();
                } else {
                    // One failed file entry also stops the unzip. This includes an entry whose
                    // name has no "/", because createFileForPath returns null for it.
                    boolean extractSuccess = extractEntry(rootPath, entry, zipFile);
                    if (!extractSuccess)
                        return confirPath;
                }
            }
        } catch (FileNotFoundException e) {
            Logc.e(TAG, e.toString());
            return confirPath;
        } finally {
            // The zip is closed and then deleted on success and on failure alike, so a caller
            // cannot reuse zipPath afterwards.
            if (zipFile != null) {
                zipFile.close();
            }
            if (zipSrc != null) {
                zipSrc.delete();
            }
        }
        if (null == lastEntry) {
            return confirPath;
        }
        String name = lastEntry.getName();
        if (TextUtils.isEmpty(name)) {
            return confirPath;
        }
        // For example, a last entry of "demo/page/index.html" yields "demo".
        String[] tmpArray = name.split("/");
        confirPath = tmpArray[0];
        return confirPath;
    }

    /**
     * 移动目录文件,并且将第一级名称返回
     *
     * @param srcFile 源文件
     * @param tagPath 目标路径
     */
    private static String moveDirAndGetName(File srcFile, String tagPath) {
        String dirName = null;
        if (srcFile == null || tagPath == null) {
            return null;
        }
        File[] files = srcFile.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null && file.exists()) {
                    String fileName = file.getName();
                    File desFile = new File(tagPath + File.separator + fileName);
                    if (file.exists()) {
                        Logc.e("del:" + file.getAbsolutePath());
                        file.deleteOnExit();
                    }
                }
            }

            // The name comes from the first element of listFiles(). File does not guarantee any
            // order, so with several top-level items the choice depends on the filesystem.
            if (files.length > 0) {
                File firstFile = files[0];
                if (firstFile != null) {
                    //获取首层目录名
                    dirName = firstFile.getName();
                    if (dirName.contains("/")) {
                        dirName = dirName.split("/")[0];
                    }
                    Logc.e("dirName:" + dirName);
                }
            }
        }
        // The move runs even when srcFile had no children. Its result is only logged, and dirName
        // is returned whether or not the move succeeded.
        boolean moveRes = DirUtils.moveDir(srcFile, new File(tagPath));
        Logc.e("mvDir:" + moveRes + ",srcFile:" + srcFile.getAbsolutePath() + ",dstPath:" + tagPath);
        return dirName;
    }

    /**
     * 获取目录文件大小
     *
     * @param dir
     */
    public static long getDirSize(File dir) throws Exception {
        // A null or missing folder counts as size 0.
        if (dir == null || !dir.exists())
            return 0;

        long dirSize = 0;
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                dirSize += getDirSize(file);
            } else {
                // Recurses into subfolders and adds plain file lengths, so the total covers the
                // whole tree.
                dirSize += getFileLength(file);
            }
        }
        return dirSize;
    }

    /**
     * 校验md5后将解压目录移动到H5根目录,返回首层目录名
     *
     * @param zipPath
     * @param mContext
     * @param zipMd5
     * @throws IOException
     */
    public synchronized static String installPage(Context mContext, String zipPath, String zipMd5) throws IOException {
        String confirPath = null;
        if (TextUtils.isEmpty(zipPath) || mContext == null) {
            return confirPath;
        }

        String rootPath = getH5RootDir(mContext);

        String nativeMD5 = getFileMd5(new File(zipPath));
        boolean isMatch = false;
        isMatch = nativeMD5.equals(zipMd5);
        if (isMatch) {
            // Unpacks to a temporary folder supplied by ZipUtils. moveDirAndGetName then moves
            // that folder to rootPath and names its first child.
            File parentFile = ZipUtils.unzipToTempDir(zipPath);
            System.out.println("====" + parentFile);
            confirPath = moveDirAndGetName(parentFile, rootPath);
        } else {
            // The Exception is created only to print a stack trace showing both digests. Nothing
            // is thrown and null is returned.
            new Exception(zipPath + " \r\nmd5 err,localmd5:" + nativeMD5 + ",servermd5:" + zipMd5).printStackTrace();
        }


        return confirPath;
    }

    /**
     * 校验md5后将解压目录移动到H5根目录下的子目录,返回首层目录名
     *
     * @param zipPath
     * @param mContext
     * @param zipMd5
     * @throws IOException
     */
    public synchronized static String installPageToDir(Context mContext, String zipPath, String subDir, String zipMd5) throws IOException {
        String confirPath = null;
        if (TextUtils.isEmpty(zipPath) || mContext == null) {
            return confirPath;
        }

        String rootPath = getH5RootDir(mContext);
        // subDir is appended right after "/h5/" with no separator added, so "apps" gives
        // ".../h5/apps". A null or empty subDir keeps the plain root.
        if (subDir != null && !subDir.equalsIgnoreCase("")) {
            rootPath = rootPath + subDir;
        }
        String nativeMD5 = getFileMd5(new File(zipPath));
        boolean isMatch = false;
        isMatch = nativeMD5.equals(zipMd5);
        if (isMatch) {
            File parentFile = ZipUtils.unzipToTempDir(zipPath);
            System.out.println("====" + parentFile);
            confirPath = moveDirAndGetName(parentFile, rootPath);
        } else {
            new Exception(zipPath + " \r\nmd5 err,localmd5:" + nativeMD5 + ",servermd5:" + zipMd5).printStackTrace();
        }


        return confirPath;
    }

    // 获取文件Size
    public static long getFileLength(File tempFile) {
        if (tempFile != null && tempFile.exists()) {
            FileInputStream fis = null;
            long length = 0;
            try {
                fis = new FileInputStream(tempFile);
                // available() on a freshly opened stream serves as the file's byte count.
                length = fis.available();
            } catch (Exception e) {
                Logc.e(TAG, e.toString());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return length;
        } else {
            try {
                // A missing file is created empty, and 0 is returned.
                tempFile.createNewFile();
            } catch (IOException e) {
                Logc.e(TAG, e.toString());
            }
        }
        return 0l;
    }

    /**
     * Copies one entry's stream to disk in 1024-byte chunks. It returns true only if the copy
     * finished and every close succeeded.
     */
    public static boolean extractEntry(String dstDir, ZipEntry entry, ZipFile zipFile) {
        boolean isSuccess = false;
        byte buffer[] = new byte[1024];
        if (dstDir == null || entry == null || zipFile == null) {
            return isSuccess;
        }
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            // A null result means the entry name had no "/" or resolved outside dstDir. In that
            // case nothing is written and false is returned.
            File file = createFileForPath(dstDir, entry.getName());
            if (file == null) {
                return isSuccess;
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bis = new BufferedInputStream(zipFile.getInputStream(entry));
            int count = 0;
            while ((count = bis.read(buffer, 0, 1024)) != -1) {
                bos.write(buffer, 0, count);
            }
            isSuccess = true;
        } catch (FileNotFoundException ex) {
            Logc.e(TAG, ex.toString());
        } catch (IOException ex) {
            Logc.e(TAG, ex.toString());
        } finally {
            // bis is closed first, then bos, whose close flushes buffered bytes into fos, then
            // fos. A close failure turns the result false, because buffered data may not have
            // reached the file.
            try {
                if (bis != null)
                    bis.close();
                if (bos != null)
                    bos.close();
                if (fos != null)
                    fos.close();
            } catch (IOException ex) {
                Logc.e(TAG, ex.toString());
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * Read the text data in a txt file
     *
     * @param infoPath
     */
    public static String readFileToString(String infoPath) {
        // Lines are appended without separators, so a multi-line file comes back as one trimmed
        // line. A missing or unreadable file returns null.
        StringBuilder s = new StringBuilder();
        File fileInfo = new File(infoPath);
        InputStreamReader isr = null;
        BufferedReader bis = null;
        try {
            isr = new InputStreamReader(new FileInputStream(fileInfo));
            bis = new BufferedReader(isr);
            String content = null;
            while ((content = bis.readLine()) != null) {
                s.append(content);
            }
        } catch (IOException e) {
            Logc.w(TAG, e.toString());
            return null;
        } finally {
            try {
                if (isr != null)
                    isr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (bis != null)
                    bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return s.toString().trim();
    }

    /**
     * Children are deleted before their folder because File.delete cannot remove a non-empty
     * folder. A path that is neither a file nor a folder is left alone.
     */
    public static void deleteRecursively(File f) {
        if (f.isFile()) {
            f.delete();
            return;
        } else if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files == null || files.length == 0) {
                f.delete();
                return;
            }
            for (File file : files) {
                deleteRecursively(file);
            }
            f.delete();
        }
    }

    public static String renameFile(String oldFilePath, String newFilePath) {
        File oldFile = new File(oldFilePath);
        File newFile = new File(newFilePath);
        // The rename outcome is not reported: newFilePath is returned either way.
        boolean flag = oldFile.renameTo(newFile);
        return newFilePath;
    }

    /**
     * Traverse all the folders in the path:if the folder does not exist, create the folder
     *
     * @param parent File parsed path
     * @param path   path
     */
    public static File createFileForPath(String parent, String path) {
        File newFile = null;
        if (parent == null || path == null) {
            return newFile;
        }
        String[] dirArr = null;
        try {
            // For example, parent "/x/h5/" and path "demo/page/index.html" produce the folders
            // demo/page and the target index.html. A path with no "/", or one like "demo/" whose
            // trailing empty part split drops, has length 1 and returns null.
            dirArr = path.split("/");
            File file = new File(parent);
            int len = dirArr.length;
            if (len > 1) {
                for (int i = 0; i < len - 1; i++) {
                    String dir = dirArr[i];
                    file = new File(file, dir);
                }
                String dirName = dirArr[dirArr.length - 1];
                File target = new File(file, dirName);
                // The check runs before mkdirs, so a name like "../a.js" creates no folder outside
                // parent.
                if (!isInsideDir(new File(parent), target)) {
                    return newFile;
                }
                if (!file.exists()) {
                    file.mkdirs();
                }
                newFile = target;
            }
        } catch (Exception e) {
            Logc.e(TAG, e.toString());
        }
        return newFile;
    }

    private static boolean isInsideDir(File base, File target) throws IOException {
        // Canonical paths resolve ".." and symbolic links. Adding the separator to the prefix
        // stops a sibling such as "/x/h5other" from matching a base of "/x/h5".
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    public static H5DevicePageMessBean readPageMessage(String path) {
        H5DevicePageMessBean h5DevicePageMessBean = new H5DevicePageMessBean();
        h5DevicePageMessBean.setH5LocalPathUrl(path);
        // "/x/h5/demo/page" becomes "/x/h5/demo/projectCfg.json". replace removes every "/page" in
        // the path, not only the last one.
        String projectCfgStr = readFileToString(path.replace(PAGE_PATH, "") + "/projectCfg.json");
        if (!TextUtils.isEmpty(projectCfgStr)) {
            H5DevicePageMessBean projectCfg = null;
            String libVersion = "";
            String description = "";
            try {
                // 获取版本号，描述
                projectCfg = GsonUtil.getInstance().toObject(
                        projectCfgStr, H5DevicePageMessBean.class);
                if (projectCfg != null) {
                    libVersion = projectCfg.getLibVersion();
                    if (!TextUtils.isEmpty(libVersion)) {
                        h5DevicePageMessBean.setLibVersion(libVersion);
                    }

                    description = projectCfg.getDescription();
                    if (!TextUtils.isEmpty(description)) {
                        h5DevicePageMessBean.setDescription(description);
                    }
                }
            } catch (Exception e) {
                Logc.e(TAG, e.toString());
            }
        }
        return h5DevicePageMessBean;
    }
}
