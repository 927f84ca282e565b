/*
 * Discovers library metadata by walking the class names in the app's dex file, loading the
 * matching BuildConfig classes and reading their static string fields by reflection into LibsBean
 * objects. It also opens a library listing screen that is looked up by name through ClassRegistry.
 * The two methods are independent and share no state.
 */
package com.calsalio.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calsalio.communitybase.ClassRegistry;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 库扫描
 */
public class LibraryScanner {
    /**
     * Scans the app's own dex entries for com.calsalio BuildConfig classes and collects their library
     * metadata. Returns an empty list when the source path is missing or is a directory, and null
     * if the dex cannot be opened.
     */
    public static List<LibsBean> collectLibraries(Context context) {
        String sourceDir = null;
        try {
            ArrayList<LibsBean> list = new ArrayList();
            sourceDir = context.getApplicationInfo().sourceDir;
            if (sourceDir == null) {
                return list;
            }
            File file = new File(sourceDir);
            if (file.isDirectory()) {
                return list;
            }
            // DexFile opens the APK at sourceDir; an IOException here falls to the outer catch, so
            // the whole call returns null rather than a partial list.
            DexFile dexFile = new DexFile(sourceDir);
            Enumeration<String> entries = dexFile.entries();

            Log.d("clife", "-----------------public dependencies start------------------");
            while (entries.hasMoreElements()) {
                String className = entries.nextElement();
                //找到包名以com.het开头的BuildConfig类
                if (className != null && className.startsWith("com.calsalio")&&className.endsWith(".BuildConfig")) {
                    try {
                        // newInstance needs an accessible no-arg constructor; the fields below are
                        // then read from this instance with Field.get.
                        Object buildConfig = Class.forName(className).newInstance();
                        Field libGroupField = buildConfig.getClass().getDeclaredField("LIB_GROUP");
                        if (libGroupField == null) {
                            continue;
                        }
                        String LIB_GROUP = (String) libGroupField.get(buildConfig);
                        // A BuildConfig whose LIB_GROUP value is null adds nothing to the list.
                        if (LIB_GROUP == null) {
                            continue;
                        }
                        // If any of these fields is absent or not a String, getDeclaredField or
                        // the cast throws, the inner catch drops this one class, and the scan
                        // moves on to the next entry.
                        Field buildTimeField = buildConfig.getClass().getDeclaredField("BUILDTIME");
                        String BUILDTIME = (String) buildTimeField.get(buildConfig);
                        String APPLICATION_ID = (String) buildConfig.getClass().getDeclaredField("APPLICATION_ID").get(buildConfig);
                        String LIB_NAME = (String) buildConfig.getClass().getDeclaredField("LIB_NAME").get(buildConfig);
                        String LIB_VERSION = (String) buildConfig.getClass().getDeclaredField("LIB_VERSION").get(buildConfig);

                        LibsBean libsBean = new LibsBean();
                        libsBean.setLib_group(LIB_GROUP);
                        libsBean.setBuildtime(BUILDTIME);
                        libsBean.setAppId(APPLICATION_ID);
                        libsBean.setLib_name(LIB_NAME);
                        libsBean.setLib_version(LIB_VERSION);
                        // Only classes that got through every field read reach the list, in dex
                        // entry order.
                        list.add(libsBean);
                        libsBean.print();
                    } catch (Exception e) {
                    }
                }
            }
            Log.d("clife", "-----------------public dependencies end------------------");
            return list;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Does nothing when activity is null or ClassRegistry has no class under
     * "ReadLibraryActivity"; otherwise it starts that class as an explicit intent from the given
     * activity.
     */
    public static void openLibraryPage(Activity activity) {
        if (activity == null) return;
        Class cls = ClassRegistry.findClass("ReadLibraryActivity");
        if (cls == null) return;
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
    }
}
