package com.calsalio.module.bean;

import com.calsalio.module.base.BaseModuleInterface;

/**
 * A class to build on demand with the given constructor parameters, or a ready module instance.
 */
public class ClassBean<T> {

    private Class<T> clazz;
    private Class<?>[] paramTypes = new Class<?>[0];
    private Object[] args = new Object[0];
    private BaseModuleInterface baseModuleInterface;

    public ClassBean(Class<T> clazz) {
        this.clazz = clazz;
    }

    public ClassBean(Class<T> clazz, Class<?>[] paramTypes, Object[] args) {
        this.clazz = clazz;
        this.paramTypes = paramTypes == null ? new Class<?>[0] : paramTypes;
        this.args = args == null ? new Object[0] : args;
    }

    @SuppressWarnings("unchecked")
    public ClassBean(BaseModuleInterface moduleInterface) {
        this.baseModuleInterface = moduleInterface;
        this.clazz = moduleInterface == null ? null : (Class<T>) moduleInterface.getClass();
    }

    public Class<T> getClazz() {
        return clazz;
    }

    public Class<?>[] getParamTypes() {
        return paramTypes;
    }

    public Object[] getArgs() {
        return args;
    }

    public BaseModuleInterface getBaseModuleInterface() {
        return baseModuleInterface;
    }
}
