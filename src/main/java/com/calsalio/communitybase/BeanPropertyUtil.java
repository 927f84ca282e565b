/*
 * Sets and reads bean properties by reflection. It builds the accessor name from the property name
 * and invokes the first public method with that name.
 */
package com.calsalio.communitybase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BeanPropertyUtil {

    public static void setProperty(Object obj, String property, Object value) {
        Class clazz = obj.getClass();
        StringBuffer sb = new StringBuffer();

        sb.append("set");
        sb.append(TextUtil.capitalize(property)); // 方法名由set 加属性名(首字母大写);

        // getMethods lists only public methods, inherited ones included. If TextUtil.capitalize
        // turns "age" into "Age", the name sought is "setAge". When nothing matches, the call does
        // nothing. When invoke fails with one of the two caught exceptions, the loop goes on to
        // the next method with that name.
        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            if (method.getName().equals(sb.toString())) { // 遍历方法名
                try {
                    method.invoke(obj, value);
                    return;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static String getProperty(Object obj, String property) {
        Class clazz = obj.getClass();
        StringBuffer sb = new StringBuffer();

        sb.append("get");
        sb.append(TextUtil.capitalize(property)); // 方法名由get加属性名大写

        String value = null;
        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            if (method.getName().equals(sb.toString())) {
                try {
                    // The result is cast to String, so a getter returning another type throws
                    // ClassCastException. When no getter matches, null is returned.
                    value = (String) method.invoke(obj);
                    return value;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }
}
