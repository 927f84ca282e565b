/*
 * Finds application meta-data entries whose keys end in ".injection", turns each string value into
 * a LibInfo with the configured parser, and reflectively calls each app-scope library's init
 * method with the stored Context. init must run first, because it sets the static context, parser
 * and list that collection, injection and destroy all share. destroy later calls the optional
 * destroy methods and then clears that state.
 */
package com.zalrivia.library.basecore.lib.injector;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:  第三方库初始化注入框架启动类。
 */
public class Injector {

    private static final String TAG = Injector.class.getName();

    private static final String IDENTIFIER = ".injection";


    /**
     * Filled by collectLibInfos and read by both injection passes; null before init and after
     * destroy.
     */
    private static List<LibInfo> libInfos;

    private static Context context;

    private static ILibInfoParser parser;

    //收集扫描到的第三方库信息
    private static void collectLibInfos(Context context) {
        Bundle metaData = null;
        try {
            // GET_META_DATA is needed, otherwise the returned ApplicationInfo carries no metaData
            // bundle.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "load meta data error " + e.getCause().getMessage());
        }
        if (metaData == null) {
            Log.d(TAG, "there is no lib that need to be loaded");
            return;
        }
        for (String key : metaData.keySet()) {
            if (key.endsWith(IDENTIFIER)) {
                Log.d(TAG, "scan the lib : " + key + "=" + metaData.getString(key, "null"));
                // Values that are not strings, such as integer meta-data, come back as the null
                // default and are skipped.
                String libInfoString = metaData.getString(key, null);
                if (libInfoString == null) {
                    continue;
                }
                LibInfo info = parser.parseLibInfo(libInfoString);
                if (null != info) {
                    libInfos.add(info);
                }
            }
        }
    }

    private static void debugShowLibsInfo() {
        Log.d(TAG, "扫描到要注入的库： ");
        for (LibInfo info : libInfos) {
            Log.d(TAG, info.toString());
        }
    }

    /**
     * Runs each destroy method on a new instance of the init class, not the one used by init, then
     * nulls the shared state so init must be called again.
     */
    public static void destroy() {
        if (libInfos == null) {
            collectLibInfos(context);
        }
        injectDestroyMethod();

        context = null;
        libInfos = null;
        parser = null;
    }


    /**
     * 第三方库注册的库初始化类
     *
     * @param context Application的上下文
     */
    public static void init(Context context) {
        init(context, new DefaultLibInfoParser());
    }

    /**
     * 第三方库注册的库初始化类
     *
     * @param context Application的上下文
     * @param parser  ILibInfoParser 的实现类，用户定制自己的解析器
     */
    public static void init(Context context, ILibInfoParser parser) {
        // Parser and list must be assigned before collectLibInfos, which uses both.
        Injector.context = context;
        Injector.parser = parser;
        Injector.libInfos = new ArrayList<>();
        collectLibInfos(context);
        debugShowLibsInfo();
        injectInitInApplication();
    }

    /**
     * Looks up a public method taking a Context, creates a fresh instance through the no-argument
     * constructor and invokes the method on it; any failure is logged and swallowed, so one broken
     * library does not stop the rest.
     */
    private static void inject(String initClassName, String initMethodName) {
        try {
            Class<?> initClass = Class.forName(initClassName);
            Method initMethod = initClass.getMethod(initMethodName, Context.class);
            if (null != initMethod) {
                Object object = initClass.newInstance();//创建Class的实例对象。
                initMethod.invoke(object, context);//调用该方法
                Log.d(TAG, "【" + initClassName + "】." + "【" + initMethodName + "()】" + "------------  inject success  ------------");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "【" + initClassName + "】." + "【" + initMethodName + "()】" + "------------  inject failed  ------------" + e.getMessage());
        }
    }

    private static void injectInitInApplication() {
        if (libInfos != null && libInfos.size() > 0) {
            for (LibInfo info : libInfos) {
                if (LibInfo.TYPE_SCOPE_APPLICATION.equals(info.getScope())) {
                    inject(info.getInitClassName(), info.getInitMethodName());
                }
            }
        }
    }

    private static void injectDestroyMethod() {
        if (libInfos != null && libInfos.size() > 0) {
            for (LibInfo info : libInfos) {
                // Entries without a destroy name are skipped.
                if (info.getDestroyMethodName() != null && LibInfo.TYPE_SCOPE_APPLICATION.equals(info.getScope())) {
                    inject(info.getInitClassName(), info.getDestroyMethodName());
                }
            }
        }
    }

}
