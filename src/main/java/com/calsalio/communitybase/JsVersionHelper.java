/*
 * parseJsVersion ignores its argument and returns null, saveJsVersion returns false, and the file
 * name constant is only declared.
 */
package com.calsalio.communitybase;

import com.calsalio.h5.sdk.bean.JsVersionBean;

public class JsVersionHelper {

    public static final String JS_VERSION_FILE_NAME = "jsversion.json";

    public static JsVersionBean parseJsVersion(String productName){
        return null;
    }

    public static boolean saveJsVersion(String productName, JsVersionBean jsVersionBean){
        return false;
    }
}
