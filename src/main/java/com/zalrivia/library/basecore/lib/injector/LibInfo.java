/*
 * Holds one library's registration: the class to instantiate, the names of Context-taking methods
 * to call on init and destroy, and a scope string.
 */
package com.zalrivia.library.basecore.lib.injector;

/**
 * @Description:  第三方库信息类
 */
public class LibInfo {


    /**
     * Injector runs init and destroy only for entries whose scope equals this value exactly.
     */
    public static final String TYPE_SCOPE_APPLICATION = "app";


    private String initClassName;

    private String initMethodName;

    private String destroyMethodName;

    private String scope;

    /**
     * Defaults scope to application, so such an entry is injected.
     */
    public LibInfo(String initClassName, String initMethodName, String desctroyMethodName) {
        this(initClassName, initMethodName, desctroyMethodName, TYPE_SCOPE_APPLICATION);
    }

    public LibInfo(String initClassName, String initMethodName, String desctroyMethodName, String scope) {
        this.initClassName = initClassName;
        this.initMethodName = initMethodName;
        this.destroyMethodName = desctroyMethodName;
        this.scope = scope;
    }

    /**
     * May be null, in which case Injector calls nothing at destroy time.
     */
    public String getDestroyMethodName() {
        return destroyMethodName;
    }

    public String getInitClassName() {
        return initClassName;
    }

    public String getInitMethodName() {
        return initMethodName;
    }

    public String getScope() {
        return scope;
    }

    public void setDestroyMethodName(String destroyMethodName) {
        this.destroyMethodName = destroyMethodName;
    }

    public void setInitClassName(String initClassName) {
        this.initClassName = initClassName;
    }

    public void setInitMethodName(String initMethodName) {
        this.initMethodName = initMethodName;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * Skips null names but always appends scope, so a scope-less entry prints "null" there.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (initClassName != null) {
            builder.append("LibInfo： initClass =【" + initClassName + "】");
        }
        if (initMethodName != null) {
            builder.append(" initMethod =【" + initMethodName + "】");
        }
        if (destroyMethodName != null) {
            builder.append(" desctroyMethod = 【" + destroyMethodName + "】");
        }
        builder.append(" scope = 【" + scope + "】");
        return builder.toString();
    }
}
