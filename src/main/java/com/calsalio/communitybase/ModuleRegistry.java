/*
 * Maps an interface class to a list of ClassBean entries in one static HashMap and turns those
 * entries into objects. The register methods append to a key's list, creating it on first use, and
 * several take the key from the first interface the class directly implements. resolve looks only
 * at the first entry for a key, returning its stored module object or building one by reflection,
 * while createAll builds one object per entry. Entries are never removed, and duplicates are kept.
 */
package com.calsalio.communitybase;

import com.calsalio.module.api.log.IHeTLogApi;
import com.calsalio.module.base.BaseModuleInterface;
import com.calsalio.module.bean.ClassBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModuleRegistry {

    /**
     * List order is registration order, which decides what resolve returns.
     */
    private static HashMap<Class<?>, List<ClassBean<?>>> beanRegistry = new HashMap<>();

    /**
     * Loads and initializes the class by name, then returns its public constructor with exactly
     * these parameter types. getConstructor finds only public constructors, so a non-public one
     * raises NoSuchMethodException.
     */
    private static Constructor<?> findConstructorByName(String className, Class<?>... paramTypes) throws ClassNotFoundException,
            NoSuchMethodException {
        Class<?> clazz = Class.forName(className);
        return clazz.getConstructor(paramTypes);
    }

    private static Constructor<?> findConstructor(Class clazz, Class<?>... paramTypes) throws ClassNotFoundException,
            NoSuchMethodException {
        // Looks the class up again by its name through Class.forName, which uses the caller's
        // class loader, then finds a public constructor as above.
        clazz = Class.forName(clazz.getName());
        return clazz.getConstructor(paramTypes);
    }


    private static Object newInstance(Constructor<?> constructor, Object... args) throws IllegalAccessException,
            InvocationTargetException, InstantiationException {
        return constructor.newInstance(args);
    }


    /**
     * Returns null, not an empty list, when nothing is registered or every entry failed. A failing
     * entry is printed and skipped, so the result can be shorter than the list. The cast to T is
     * unchecked, so an entry of the wrong type fails only when the caller uses it.
     */
    public static <T> List<T> createAll(Class<T> cls) {
        List<ClassBean<?>> beans = beanRegistry.get(cls);
        if (beans == null || beans.isEmpty()) {
            return null;
        }
        List<T> values = new ArrayList<T>();
        Constructor<?> constructor;
        Object result;
        for (ClassBean<?> bean : beans) {
            try {
                if (bean == null) {
                    continue;
                }
                constructor = findConstructor(bean.getClazz(), bean.getParamTypes());
                result = newInstance(constructor, bean.getArgs());
                values.add((T) result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (values.isEmpty()) {
            return null;
        }
        return values;
    }

    /**
     * A null cls is ignored, but a null bean is still appended. Registering the same bean twice
     * stores it twice.
     */
    public static <T> void registerBean(Class<T> cls, ClassBean<?> bean) {
        if (cls == null) {
            return;
        }
        List<ClassBean<?>> beans = beanRegistry.get(cls);
        if (beans == null || beans.isEmpty()) {
            beans = new ArrayList<ClassBean<?>>();
            beanRegistry.put(cls, beans);
        }
        beans.add(bean);
    }

    /**
     * Only interClas[0], the first interface in the class's own implements clause, is used. For
     * class X implements A, B, the entry goes under A, and interfaces inherited from a superclass
     * are not considered.
     */
    public static void registerByInterface(Class<?> clazz) {

        Class<?>[] interClas = clazz.getInterfaces();
        if (interClas == null || interClas.length <= 0) {
            return;
        }
        Class<?> cls = interClas[0];
        if (cls == null) {
            return;
        }
        List<ClassBean<?>> beans = beanRegistry.get(cls);
        if (beans == null || beans.isEmpty()) {
            beans = new ArrayList<ClassBean<?>>();
            beanRegistry.put(cls, beans);
        }
        beans.add(new ClassBean(clazz));
    }


    public static <T> void registerClass(Class<T> cls, Class<?> clazz) {
        ClassBean bean = new ClassBean(clazz);
        registerBean(cls, bean);
    }

    /**
     * A Map holds one bean per key, so each call adds at most one entry per key. Pairs with a null
     * key or null bean are skipped.
     */
    public static void registerAll(Map<Class<?>, ClassBean<?>> beanMap) {

        if (beanMap == null || beanMap.isEmpty()) {
            return;
        }
        Set<Class<?>> clazzSet = beanMap.keySet();
        if (clazzSet == null) {
            return;
        }
        Iterator<Class<?>> iterator = clazzSet.iterator();
        if (iterator == null) {
            return;
        }
        Class<?> cls;
        ClassBean<?> bean;
        while (iterator.hasNext()) {
            cls = iterator.next();
            bean = beanMap.get(cls);
            if (cls == null || bean == null) {
                continue;
            }
            registerBean(cls, bean);
        }
    }

    /**
     * Keys the bean by its class's first interface, like registerByInterface, but stores the given
     * bean with its parameter types and arguments.
     */
    public static void registerBeanByInterface(ClassBean<?> classBean) {
        if (classBean == null) {
            return;
        }
        if (classBean.getClazz() == null) {
            return;
        }
        Class<?>[] interClas = classBean.getClazz().getInterfaces();
        if (interClas == null || interClas.length <= 0) {
            return;
        }
        Class<?> cls = interClas[0];
        if (cls == null) {
            return;
        }
        List<ClassBean<?>> beans = beanRegistry.get(cls);
        if (beans == null || beans.isEmpty()) {
            beans = new ArrayList<ClassBean<?>>();
            beanRegistry.put(cls, beans);
        }
        beans.add(classBean);
    }

    /**
     * When the first entry holds a module object, every call returns that same object. Otherwise
     * each call builds a new instance. Construction errors print a stack trace and give null.
     */
    public static <T> T resolve(Class<T> cls) {
        List<ClassBean<?>> beans = beanRegistry.get(cls);
        if (beans == null || beans.isEmpty()) {
            return null;
        }
        Constructor<?> constructor;
        Object ta;
        try {
            final ClassBean<?> bean = beans.get(0);
            if (bean.getBaseModuleInterface() != null) {
                return (T) bean.getBaseModuleInterface();
            }
            constructor = findConstructor(bean.getClazz(), bean.getParamTypes());

            ta = newInstance(constructor, bean.getArgs());

            return (T) ta;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The runtime class's first interface is the key and the instance itself is stored, so resolve
     * returns it unchanged when it is the first entry for that interface.
     */
    public static void registerModule(BaseModuleInterface moduleInterface) {
        if (moduleInterface == null) {
            return;
        }
        if (moduleInterface.getClass() == null) {
            return;
        }
        Class<?>[] interClas = moduleInterface.getClass().getInterfaces();
        if (interClas == null || interClas.length <= 0) {
            return;
        }
        Class<?> cls = interClas[0];
        if (cls == null) {
            return;
        }
        ClassBean classBean = new ClassBean(moduleInterface);
        List<ClassBean<?>> beans = beanRegistry.get(cls);
        if (beans == null || beans.isEmpty()) {
            beans = new ArrayList<ClassBean<?>>();
            beanRegistry.put(cls, beans);
        }
        beans.add(classBean);
    }
    //    ------------------------------------  test  --------------------------------

    public static void main(String[] args) {
        // Registers DemoModule under its first declared interface, so the next line reaches it
        // only if that interface is IHeTLogApi and no earlier entry exists for it.
        registerByInterface(DemoModule.class);

        resolve(IHeTLogApi.class).i("wahahahahahah....");
    }
}
