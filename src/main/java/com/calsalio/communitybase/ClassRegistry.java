/*
 * Process-wide static lookup from a class's simple name to the class; a later class with the same
 * simple name replaces the earlier one, and unknown names give null.
 */
package com.calsalio.communitybase;

import java.util.HashMap;
import java.util.Map;

public class ClassRegistry {
    private static Map<String,Class> classes = new HashMap<String,Class>();

    /**
     * 注册类，以类的简单名称为键
     */
    public static void register(Class clz){
        if(clz ==null){return;}
        classes.put(clz.getSimpleName() , clz);
    }

    /**
     * 根据类的简单名称找到已注册的类
     */
    public static Class findClass(String name){
        return classes.get(name);
    }
}
