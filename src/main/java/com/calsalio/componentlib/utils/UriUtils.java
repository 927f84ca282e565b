/*
 * Helpers for route URIs: query names and values are read into maps, decimal-like strings become
 * ints with a fallback, and string values become typed Bundle entries. The numeric type codes are
 * matched against the ordinal of each Type constant.
 */
package com.calsalio.componentlib.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.router.annotion.enums.Type;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class UriUtils {

    /**
     * A null uri gives an empty mutable map. For a repeated name, Android's getQueryParameter
     * returns the first value.
     */
    public static HashMap<String,String> parseParams(Uri uri){
        if(null ==uri){
            return new HashMap<>();
        }
        //按照?id=3&pos=4&name=1 这种方式进行分割为key  value格式
        final HashMap<String, String> dataMap = new HashMap<String, String>();
        final Set<String> queryParamNames = getQueryParameterNames(uri);
        for (String queryParamName : queryParamNames) {
            String queryParamValue = uri
                    .getQueryParameter(queryParamName);
            dataMap.put(queryParamName, queryParamValue);
        }

        return dataMap;
    }

    /**
     * 返回URI属性名
     */
    public static Set<String> getQueryParameterNames(Uri uri) {
        // The query is cut into '&' segments, and each segment's name ends at its first '=' or at
        // the segment end. For "id=3&flag": the first pass has end 4 and '=' at 2, giving "id";
        // start becomes 5; no '=' follows, so the separator moves to 9, giving "flag"; start
        // becomes 10 and the loop stops. Duplicate names collapse while order is kept, and a name
        // that fails to decode is left out.
        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptySet();
        }

        Set<String> names = new LinkedHashSet<String>();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }

            //解码属性名，解决中文乱码问题
            String name = query.substring(start, separator);
            try {
                name = URLDecoder.decode(name, "UTF-8");
                names.add(name);
            }catch (Exception e){
                e.printStackTrace();
            }


            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableSet(names);
    }

    /**
     * 数据转换成int类型，转换异常给数字0
     *
     * @param strVal 需要转换对象
     * @return
     */
    public static int parseInt(String strVal) {
        return parseInt(strVal, 0);
    }

    /**
     * 数据转换成int类型，转换异常返回默认值
     *
     * @param strVal    需要转换对象
     * @param defaultVa 默认值
     * @return
     */
    public static int parseInt(String strVal, int defaultVa) {
        // The string is cut at its first '.' only when that dot is not at index 0. So "3.9" gives
        // 3, "-2.7" gives -2, and ".5" stays whole, fails to parse and returns the default.
        // Non-numeric or out-of-range text also returns the default.
        int result = defaultVa;
        if (TextUtils.isEmpty(strVal))
            return result;
        int num = strVal.indexOf(".");

        if (num > 0) {
            strVal = strVal.substring(0, num);
        }
        try {
            result = Integer.parseInt(strVal);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 循环将map中的数据放入bundle
     *
     * @param bundle 循环填充进去的bundle
     * @param objs   bundle的数据来源
     * @param types  填充数据类型
     */
    public static void setBundleValue(Bundle bundle, Map<String, String> objs, Map<String, Integer> types) {
        // Only keys listed in types are visited. A key missing from objs yields a null value that
        // the single-value overload skips, and entries found only in objs are ignored.
        if (types == null || objs == null || types.isEmpty() || objs.isEmpty())
            return;
        for (Map.Entry<String, Integer> entry : types.entrySet()) {
            String key = entry.getKey();
            Integer type = entry.getValue();
            String value = objs.get(key);
            setBundleValue(bundle, type, key, value);
        }
    }

    /**
     * 按类型将单个值放入bundle
     *
     * @param bundle 填充进去的bundle
     * @param value   bundle的数据来源
     */
    public static void setBundleValue(Bundle bundle, Integer type, String key, String value) {
        // Parse errors such as "abc" for an int type are swallowed, so that key is simply not
        // added. A null type, an unrecognised code, and the OBJECT code all store the raw string,
        // while the PARCELABLE code stores nothing.
        if (TextUtils.isEmpty(key)||TextUtils.isEmpty(value))
            return;
        try {
            if (type == null) {
                bundle.putString(key, value);
            } else if (type == Type.BOOLEAN.ordinal()) {
                // parseBoolean gives true only for "true" in any letter case; any other text
                // becomes false.
                bundle.putBoolean(key, Boolean.parseBoolean(value));
            } else if (type == Type.BYTE.ordinal()) {
                bundle.putByte(key, Byte.valueOf(value));
            } else if (type == Type.SHORT.ordinal()) {
                bundle.putShort(key, Short.valueOf(value));
            } else if (type == Type.INT.ordinal()) {
                bundle.putInt(key, Integer.valueOf(value));
            } else if (type == Type.LONG.ordinal()) {
                bundle.putLong(key, Long.valueOf(value));
            } else if (type == Type.FLOAT.ordinal()) {
                bundle.putFloat(key, Float.valueOf(value));
            } else if (type == Type.DOUBLE.ordinal()) {
                bundle.putDouble(key, Double.valueOf(value));
            } else if (type == Type.STRING.ordinal()) {
                bundle.putString(key, value);
            } else if (type == Type.PARCELABLE.ordinal()) {

            } else if (type == Type.OBJECT.ordinal()) {
                bundle.putString(key, value);
            }else {
                bundle.putString(key, value);
            }
        } catch (Throwable throwable) {
        }
    }

}
