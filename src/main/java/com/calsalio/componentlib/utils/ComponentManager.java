/*
 * Loads component entry classes by reflection, runs their onCreate or onStop, and keeps a
 * name-keyed registry of named service objects that components publish and look up. The component
 * maps are static and shared by every caller, while services live on the single instance returned
 * by getInstance. init reads the comma-separated DP_COMPONENT manifest value, instantiates the
 * class RouteUtils derives for each name, then mounts every class name AbsAppLike.getAppLikes
 * reports, passing the stored context. The first context given to getInstance must therefore be
 * usable for package lookups before init is called.
 */
package com.calsalio.componentlib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.calsalio.componentlib.callback.IApplicationLike;
import com.calsalio.componentlib.router.ui.AbsAppLike;
import com.calsalio.router.annotion.utils.RouteUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理模块之间的启动初始化、传递数据、调用其他模块的方法
 *
 */
public class ComponentManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile ComponentManager instance;
    private volatile Context mContext;
    /**
     * Keyed by fully qualified class name; holds only components whose onCreate finished without
     * an exception.
     */
    private static HashMap<String, IApplicationLike> components = new HashMap<String, IApplicationLike>();
    private static HashMap<String, AbsAppLike> mAbsAppLikes = new HashMap<String, AbsAppLike>();
    //存储模块对外提供的方法
    private HashMap<String, Object> services = new HashMap<String, Object>();

    private ComponentManager(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static ComponentManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ComponentManager.class) {
                if (instance == null) {
                    instance = new ComponentManager(context);
                }
            }
        }
        return instance;
    }

    @Deprecated
    public static void mountComponent(@Nullable String name) {
        mountComponent(name, null);
    }

    /**
     * 组件加载里的具体实现
     *
     * @param name    具体的Subcomponent必须为完整的包名类名（通过AppLike的getCanonicalName获取）
     * @param context 上下文
     */
    public static void mountComponent(@Nullable String name, Context context) {
        // A name already in the map is skipped, so each class is created and started at most once.
        // If loading, casting or onCreate throws, the stack trace is printed and the name is not
        // stored, so a later call tries again.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (components.keySet().contains(name)) {
            //已经挂载过了
            return;
        }
        try {
            Class<?> clazz = Class.forName(name);
            Object instance = clazz.newInstance();
            IApplicationLike app = (IApplicationLike) instance;
            // The application context is passed rather than the caller's context.
            app.onCreate(context == null ? null : context.getApplicationContext());
            components.put(name, app);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void mountComponent(Context context, String... names) {
        if (names != null && names.length > 0) {
            for (String name : names) {
                mountComponent(name, context);
            }
        }
    }

    /**
     * 组件解除加载
     */
    public static void unmountComponent(@Nullable String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (components.keySet().contains(name)) {
            IApplicationLike applicationLike = components.get(name);
            applicationLike.onStop();
            components.remove(name);
        } else {
            try {
                Class<?> clazz = Class.forName(name);
                Object instance = clazz.newInstance();
                IApplicationLike app = (IApplicationLike) instance;
                app.onStop();
                components.remove(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 添加模块对外提供的方法
     */
    public synchronized void addService(String name, Object service) {
        if (name == null || service == null) {
            return;
        }
        services.put(name, service);
    }

    /**
     * 获取添加模块的方法（外部模块可以但不建议使用），建议通过路由调用
     */
    public synchronized Object getService(String name) {
        if (name == null) {
            return null;
        }
        return services.get(name);
    }

    /**
     * 移除模块对外提供的方法
     */
    public synchronized void removeService(String name) {
        if (name == null) {
            return;
        }
        services.remove(name);
    }

    /**
     * 获取组件信息。
     */
    private void loadAppProcessor() {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The meta-data bundle is null when the application declares no meta-data at all.
        Bundle metaData = applicationInfo.metaData;

        if (null == metaData) {
            Log.e("DolpinComponent", "You must set<meta-data\n" +
                    "            android:name=\"DP_COMPONENT\"\n" +
                    "            android:value=\"${DP_COMPONENT}\" /> in AndroidManifest.xml");
            return;
        }

        String host = metaData.getString("DP_COMPONENT");
        if (!TextUtils.isEmpty(host)) {
            // The value is split on commas without trimming, so "home,user" gives the two names
            // "home" and "user", each mapped by genAppLikeTable to a class name. Each failure to
            // find or instantiate a class is printed and the loop continues with the next name.
            String[] hosts = host.split(",");
            if (hosts != null && hosts.length > 0) {
                for (String name : hosts) {
                    Log.e(">>>>", "host:" + name);
                    String classAppLike = RouteUtils.genAppLikeTable(name);
                    try {
                        Class clazz = Class.forName(classAppLike);
                        AbsAppLike appLike = (AbsAppLike) clazz.newInstance();
                        appLike.putAppLikeName("");
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                }


            }

        }
        Log.e(">>>>>", "metaData:" + host);
    }

    /**
     * 加载注册的组件
     */
    public void init() {
        loadAppProcessor();
        // Each entry's value is treated as a class name to mount; the map keys are not used.
        Map<String, String> appLikes = AbsAppLike.getAppLikes();
        if (appLikes != null && appLikes.size() > 0) {
            for (Map.Entry<String, String> entry : appLikes.entrySet()) {
                Log.e(">>>>", "挂载组件：" + entry.getValue());
                mountComponent(entry.getValue(), mContext);
            }
        }
    }

}
