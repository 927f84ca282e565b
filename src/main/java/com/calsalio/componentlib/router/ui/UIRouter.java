package com.calsalio.componentlib.router.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.componentlib.bean.EntityBody;
import com.calsalio.router.annotion.utils.RouteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one router of the app: holds the UiRouters of the registered components, by priority,
 * and hands each uri to the first one that knows it.
 */
public class UIRouter implements IUIRouter {

    private static Map<String, IComponentRouter> routerInstanceCache = new HashMap<>();

    private static volatile UIRouter instance;

    private final List<IComponentRouter> uiRouters = new ArrayList<IComponentRouter>();
    private final HashMap<IComponentRouter, Integer> priorities = new HashMap<IComponentRouter, Integer>();

    private UIRouter() {
    }

    public static UIRouter getInstance() {
        if (instance == null) {
            synchronized (UIRouter.class) {
                if (instance == null) {
                    instance = new UIRouter();
                }
            }
        }
        return instance;
    }

    /**
     * 构建一次跳转，如 build("Het://sleepplanmodule/sleepPlanMainActivity").navigate(context)
     */
    public EntityBody build(String path) {
        return new EntityBody(path);
    }

    @Override
    public void registerUI(String name) {
        registerUI(name, PRIORITY_NORMAL);
    }

    @Override
    public void registerUI(String name, int priority) {
        IComponentRouter router = fetch(name);
        if (router != null) {
            registerUI(router, priority);
        }
    }

    @Override
    public void registerUI(IComponentRouter router) {
        registerUI(router, PRIORITY_NORMAL);
    }

    @Override
    public synchronized void registerUI(IComponentRouter router, int priority) {
        if (router == null) {
            return;
        }
        if (priorities.containsKey(router) && priority == priorities.get(router)) {
            return;
        }
        uiRouters.remove(router);
        // 高优先级在前
        int i = 0;
        for (IComponentRouter registered : uiRouters) {
            Integer registeredPriority = priorities.get(registered);
            if (registeredPriority == null || registeredPriority <= priority) {
                break;
            }
            i++;
        }
        uiRouters.add(i, router);
        priorities.put(router, priority);
    }

    @Override
    public void unregisterUI(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        IComponentRouter router = routerInstanceCache.get(RouteUtils.genHostUIRouterClass(name));
        if (router != null) {
            unregisterUI(router);
        }
    }

    @Override
    public synchronized void unregisterUI(IComponentRouter router) {
        uiRouters.remove(router);
        priorities.remove(router);
    }

    @Override
    public boolean verifyUri(Uri uri) {
        for (IComponentRouter registered : snapshot()) {
            if (registered.verifyUri(uri)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean openUri(Context context, String uriString, Bundle data) {
        return openUri(context, uriString, data, 0);
    }

    @Override
    public boolean openUri(Context context, String uriString, Bundle data, Integer requestCode) {
        if (TextUtils.isEmpty(uriString)) {
            return false;
        }
        return openUri(context, Uri.parse(uriString.trim()), data, requestCode);
    }

    @Override
    public boolean openUri(Context context, Uri uri, Bundle data) {
        return openUri(context, uri, data, 0);
    }

    @Override
    public boolean openUri(Context context, Uri uri, Bundle data, Integer requestCode) {
        return openUri(context, uri, null, data, requestCode);
    }

    @Override
    public boolean openUri(Context context, Uri uri, EntityBody body, Bundle data, Integer requestCode) {
        for (IComponentRouter registered : snapshot()) {
            try {
                if (registered.verifyUri(uri) && registered.openUri(context, uri, body, data, requestCode)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private synchronized List<IComponentRouter> snapshot() {
        return new ArrayList<IComponentRouter>(uiRouters);
    }

    /**
     * 按host加载生成的UiRouter
     */
    private IComponentRouter fetch(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String path = RouteUtils.genHostUIRouterClass(host);
        if (routerInstanceCache.containsKey(path)) {
            return routerInstanceCache.get(path);
        }
        try {
            Class cla = Class.forName(path);
            IComponentRouter router = (IComponentRouter) cla.newInstance();
            routerInstanceCache.put(path, router);
            return router;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
