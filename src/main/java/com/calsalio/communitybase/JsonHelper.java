/*
 * Turns an object into a string: Gson JSON when DebugConfig.useJson is set, plain toString
 * otherwise. Null input returns null.
 */
package com.calsalio.communitybase;

import com.calsalio.basic.utils.GsonUtil;

public class JsonHelper {

    public static String toJson2(Object source) {
        if (source == null) {
            return null;
        }
        Object output = null;
        if (DebugConfig.useJson) {
            output = GsonUtil.getInstance().toJson(source);
        } else {
            output = source;
        }
        return output.toString();
    }
}
