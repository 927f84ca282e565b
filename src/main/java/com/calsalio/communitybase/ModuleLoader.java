package com.calsalio.communitybase;

import android.app.Application;
import android.content.Context;

import com.calsalio.basic.AppDelegate;
import com.calsalio.log.Logc;
import com.calsalio.sdk.IHLifeCycle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the life cycles of library modules (such as MQTT) that another module depends on: each
 * class is made once and started with the application at once.
 */
public class ModuleLoader {
    private static final ModuleLoader INSTANCE = new ModuleLoader();
    private final Map<Class<? extends IHLifeCycle>, IHLifeCycle> loaded = new LinkedHashMap<>();

    public static ModuleLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the module unless it is loaded already; a class that cannot be made is logged.
     */
    public synchronized void load(Class<? extends IHLifeCycle> lifeCycleClass) {
        if (loaded.containsKey(lifeCycleClass)) {
            return;
        }
        try {
            IHLifeCycle lifeCycle = lifeCycleClass.newInstance();
            loaded.put(lifeCycleClass, lifeCycle);
            Context context = AppDelegate.getAppContext();
            if (context != null && context.getApplicationContext() instanceof Application) {
                lifeCycle.onCreate((Application) context.getApplicationContext());
            }
        } catch (InstantiationException | IllegalAccessException e) {
            Logc.e("ModuleLoader cannot load " + lifeCycleClass + ": " + e);
        }
    }

    /**
     * Ends every loaded module, in the order they were loaded.
     */
    public synchronized void terminate() {
        for (IHLifeCycle lifeCycle : loaded.values()) {
            lifeCycle.onTerminate();
        }
        loaded.clear();
    }
}
