/*
 * Process-wide holder for an optional ITransDevName translator, created on first use with
 * double-checked locking. transDevName returns null when no translator is set or the name is null
 * or empty, so callers fall back to the original name.
 */
package com.calsalio.device.language;

import android.text.TextUtils;

public class HeTDeviceLanguageSDK {

    private static HeTDeviceLanguageSDK instance;


    private ITransDevName transDevName;


    public static HeTDeviceLanguageSDK getInstance(){
        if (instance== null ){
            synchronized (HeTDeviceLanguageSDK.class){
                if (instance == null){
                    instance = new HeTDeviceLanguageSDK();
                }
            }
        }
        return instance;
    }

    public void setTransDevName(ITransDevName transDevName){
        this.transDevName = transDevName;

    }

    public String transDevName(String devName){
        if (transDevName!= null &&!TextUtils.isEmpty(devName)){
            return transDevName.onTransName(devName);
        }

        return null;
    }



}
