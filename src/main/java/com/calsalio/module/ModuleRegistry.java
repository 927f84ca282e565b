/*
 * Keeps a map from integer module ids to BaseModule instances behind a lazily created shared
 * instance. Modules enter either as ready objects or by reflection from a class or ClassBean
 * through a public constructor. Each insert replaces any module held under the same id. getModule
 * casts the stored value to the caller's chosen type, and generateModuleId draws random small ints
 * until it finds one that is not yet a key.
 */
package com.calsalio.module;

import com.calsalio.module.base.BaseModule;
import com.calsalio.module.bean.ClassBean;
import com.calsalio.module.util.NetworkUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class ModuleRegistry {

    private static ModuleRegistry instance = null;
    /**
     * Keyed by module id, with one module per id; a later registration under the same id replaces
     * the earlier one.
     */
    private Map<Integer, BaseModule> modules = new HashMap<>();

    ModuleRegistry() {
    }

    /**
     * Creates the shared instance on the first call, checking again inside the class lock so that
     * two threads racing here build only one.
     */
    public static ModuleRegistry getInstance() {
        if (instance == null) {
            synchronized (ModuleRegistry.class) {
                if (instance == null) {
                    instance = new ModuleRegistry();
                }
            }
        }
        return instance;
    }


    /**
     * 注册生成的模块
     */
    public void registerModule(BaseModule module) {
        // A null module is ignored; any exception, such as one from getModuleId, is printed and
        // not rethrown.
        if (module != null) {
            try {
                final int moduleId = module.getModuleId();
                if (modules.containsKey(moduleId)) {
                    modules.remove(moduleId);
                }
                modules.put(moduleId, module);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }



    /** 增加moduleId与module手动绑定 */
    public void registerModuleAt(int moduleId, BaseModule module){
        if (module != null) {
            try {
                if (modules.containsKey(moduleId)) {
                    modules.remove(moduleId);
                }
                modules.put(moduleId, module);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Needs a public no-argument constructor; the module's own getModuleId decides the key, and
     * any reflection failure is only printed.
     */
    public void registerModuleClass(Class moduleClass) {
        try {
            final BaseModule module = (BaseModule) getConstructor(moduleClass).newInstance();
            if (module == null) {
                throw new Exception("registerModule failed.");
            }
            registerModuleAt(module.getModuleId(), module);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as registerModuleClass, but the given id is the key whatever getModuleId returns.
     */
    public void registerModuleClassAt(int moduleId, Class moduleClass) {
        try {
            final BaseModule module = (BaseModule) getConstructor(moduleClass).newInstance();
            if (module == null) {
                throw new Exception("registerModule failed.");
            }
            registerModuleAt(moduleId, module);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取生成的Module模块
     */
    public <T extends BaseModule> T getModule(int moduleId) {
        // Unchecked cast to the caller's type: it returns null for an unknown id, and a wrong type
        // fails with ClassCastException where the caller uses the result.
        return (T) modules.get(moduleId);
    }

    /**
     * 产生一个模块的moduleId，目前通过算法产生
     */
    public int generateModuleId() {
        // Draws again until the value is not yet a key; the id is not reserved, so two calls made
        // before registering may return the same value.
        int moduleId = NetworkUtils.randomSmallInt();
        while (modules.containsKey(moduleId)) {
            moduleId = NetworkUtils.randomSmallInt();
        }
        return moduleId;
    }

    /**
     * 通过ClassBean反射构造并注册模块
     */
    public void registerModuleBean(ClassBean<?> moduleClassBean) {
        if (moduleClassBean != null) {
            try {
                // paramTypes pick the public constructor and args are passed to it, so the two
                // must match in count and type.
                final BaseModule module = (BaseModule) newInstance(getConstructor(moduleClassBean.getClazz(), moduleClassBean.getParamTypes()), moduleClassBean.getArgs());
                if (module == null) {
                    throw new Exception("registerModule failed.");
                }
                registerModuleAt(module.getModuleId(), module);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    private static Constructor<?> getConstructor(Class moduleClass, Class<?>... parameterTypes) throws ClassNotFoundException, NoSuchMethodException {
        // Looks the class up again by name through Class.forName before taking the constructor.
        return Class.forName(moduleClass.getName()).getConstructor(parameterTypes);
    }

    private static Constructor<?> getConstructor(String moduleClassName, Class<?>... parameterTypes) throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(moduleClassName).getConstructor(parameterTypes);
    }

    private static Object newInstance(Constructor<?> constructor, Object... args) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        return constructor.newInstance(args);
    }

}
