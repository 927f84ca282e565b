/*
 * Base for Wi-Fi products: it reports ModuleType.WIFI and, when binding starts, picks a device
 * identifier and sends it with a JSON parameter string to bindForCLink.
 */
package com.meltezo.common.wifi.factory;

import android.text.TextUtils;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ModuleType;
import com.calsalio.log.Logc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用Wi-Fi配网模块
 */
public abstract class BaseClinkWifiProductFactory extends BaseClinkProductFactory {


    @Override
    public ModuleType getModuleType() {
        return ModuleType.WIFI;
    }

    private String identifier = null;


    @Override
    public int onProductStartBind() {
        Logc.d("bind====: onProductStartBind");
        String jsonParams = null;
        // The MAC address is preferred; getIdentify is used only when the MAC is null or empty,
        // since TextUtils.isEmpty treats both as empty.
        identifier = moduleBean.getDevMacAddr();
        if (TextUtils.isEmpty(identifier)) {
            identifier = moduleBean.getIdentify();
        }
        try {
            JSONObject jsonObject = new JSONObject();
            fillDeviceId(jsonObject, identifier);
            jsonParams = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure is reported to the register listener with code 1 and the exception
            // itself.
            onModuleRegisterListener.onRegisterFailed(1, e);
        }
        bindForCLink(identifier, jsonParams);
        return 0;
    }





}
