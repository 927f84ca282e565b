/*
 * Keeps its own map from integer ids to BaseModule instances, with the same registration, lookup
 * and id-generation steps as ModuleRegistry. Modules can be added ready-made, under an explicit
 * id, or built by reflection from a class or a ClassBean. An insert under an existing id replaces
 * the old entry. Any failure during registration is printed rather than thrown.
 */
package com.calsalio.module;

import com.calsalio.module.base.BaseModule;
import com.calsalio.module.bean.ClassBean;
import com.calsalio.module.util.NetworkUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class ProductRegistry {

    private static ModuleRegistry instance = null;
    /**
     * Registrations through this object's instance methods land here, one module per id.
     */
    private Map<Integer, BaseModule> products = new HashMap<>();

    ProductRegistry() {
    }
    /**
     * Lazily creates one ModuleRegistry kept in this class's own static field, checking again
     * under the ModuleRegistry class lock.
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
        // A null module is ignored; an exception from getModuleId or the map is printed and not
        // rethrown.
        if (module != null) {
            try {
                final int moduleId = module.getModuleId();
                if (products.containsKey(moduleId)) {
                    products.remove(moduleId);
                }
                products.put(moduleId, module);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }



    /** 增加moduleId与module手动绑定 */
    public void registerModuleAt(int moduleId, BaseModule module){
        if (module != null) {
            try {
                if (products.containsKey(moduleId)) {
                    products.remove(moduleId);
                }
                products.put(moduleId, module);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Builds the module through its public no-argument constructor and files it under its own
     * getModuleId.
     */
    public void registerModuleClass(Class moduleClass) {
        try {
            final BaseModule module = (BaseModule) getConstructor(moduleClass).newInstance();
            if (module == null) {
                throw new Exception("registerProductId failed.");
            }
            registerModuleAt(module.getModuleId(), module);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like registerModuleClass, but the caller's id is the key regardless of what the module
     * reports.
     */
    public void registerModuleClassAt(int moduleId, Class moduleClass) {
        try {
            final BaseModule module = (BaseModule) getConstructor(moduleClass).newInstance();
            if (module == null) {
                throw new Exception("registerProductId failed.");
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
        // Returns null for an unknown id; the unchecked cast means a wrong T fails only where the
        // caller uses the value.
        return (T) products.get(moduleId);
    }

    /**
     * 产生一个模块的moduleId，目前通过算法产生
     */
    public int generateModuleId() {
        // Repeats the draw until it finds an id not yet in products; ModuleRegistry's map is not
        // consulted.
        int moduleId = NetworkUtils.randomSmallInt();
        while (products.containsKey(moduleId)) {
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
                // The ClassBean supplies the class, the constructor parameter types and the
                // matching arguments.
                final BaseModule module = (BaseModule) newInstance(getConstructor(moduleClassBean.getClazz(), moduleClassBean.getParamTypes()), moduleClassBean.getArgs());
                if (module == null) {
                    throw new Exception("registerProductId failed.");
                }
                registerModuleAt(module.getModuleId(), module);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    private static Constructor<?> getConstructor(Class moduleClass, Class<?>... parameterTypes) throws ClassNotFoundException, NoSuchMethodException {
        // Resolves the class again by name before asking for the public constructor with these
        // parameter types.
        return Class.forName(moduleClass.getName()).getConstructor(parameterTypes);
    }

    private static Constructor<?> getConstructor(String moduleClassName, Class<?>... parameterTypes) throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(moduleClassName).getConstructor(parameterTypes);
    }

    private static Object newInstance(Constructor<?> constructor, Object... args) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        return constructor.newInstance(args);
    }

}
