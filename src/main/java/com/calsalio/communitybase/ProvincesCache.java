/*
 * Caches the province list on disk as one Java-serialized ArrayList. The file lives in the app's
 * external files directory when storage is mounted or not removable, else in internal files.
 * saveProvinces replaces the file whole; readProvinces reads it back and hasCache only checks it
 * exists.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.os.Environment;

import com.calsalio.hetloginbizsdk.bean.ProvincesBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ProvincesCache {
    private static final String CACHE_FILE_NAME = "provinces_cache";

    private static String getCacheFilePath(Context context) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalFilesDir(null).getAbsolutePath();
        } else {
            cachePath = context.getFilesDir().getAbsolutePath();
        }
        return cachePath + CACHE_FILE_NAME;
    }

    public static List<ProvincesBean> readProvinces(Context context) {
        String cacheFilePath = getCacheFilePath(context);
        // Stays null when the file is missing or cannot be read back, because every exception is
        // swallowed; callers must handle null.
        ArrayList<ProvincesBean> cache = null;
        try {
            ObjectInputStream oind = new ObjectInputStream(new FileInputStream(cacheFilePath));
            // The cast checks ArrayList at run time, so a list of another List class saved by
            // saveProvinces reads back as null.
            cache = (ArrayList<ProvincesBean>) oind.readObject();
            oind.close();
        } catch (Exception e) {
        }
        return cache;
    }

    public static boolean hasCache(Context context) {
        String cacheFilePath = getCacheFilePath(context);
        File cacheFile = new File(cacheFilePath);
        // Only existence is checked; a damaged file still counts, and readProvinces may return
        // null for it.
        return cacheFile.exists();
    }

    public static void saveProvinces(Context context, List<ProvincesBean> provinces) {
        String cacheFilePath = getCacheFilePath(context);
        File cacheFile = new File(cacheFilePath);
        try {
            // The old file is deleted and recreated so nothing of the previous list remains; I/O
            // errors are only printed, which can leave no file at all.
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            cacheFile.createNewFile();
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(cacheFilePath));
            oos.writeObject(provinces);
            oos.flush();
            oos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
