/*
 * Gives direct-connection product factories a shared setup and bind flow that reports their module
 * type as DIRECT. Start-config stores the device arguments, picks the identity and reports
 * discovery at once. Start-bind reuses those arguments, builds the JSON payload, resolves any
 * missing APIs from the registry and passes everything to bindForCLink. Subclasses add to the
 * payload through fillDeviceId.
 */
package com.meltezo.common.direct.factory;

import android.text.TextUtils;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.base.ModuleType;
import com.calsalio.communitybase.ModuleRegistry;
import com.calsalio.log.Logc;
import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.permission.IPermissionApi;
import com.calsalio.module.api.qr.IQrScanApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     @description: 直连方式的通用接口
 * </pre>
 */
public abstract class BaseClinkDirectProductFactory extends BaseClinkProductFactory {

    /**
     * Device arguments stored by onProductStartConfig and reused by onProductStartBind.
     */
    private DeviceTempBean deviceTempBean;

    @Override
    public ModuleType getModuleType() {
        return ModuleType.DIRECT;
    }

    @Override
    public int onProductStartConfig() {
            // The identity is the first non-empty value of mac, imei, sn and identifier, in that
            // order, and discovery is reported synchronously.
            deviceTempBean = (DeviceTempBean) moduleBean.getArgs();
         if (!TextUtils.isEmpty(deviceTempBean.mac)) {
            moduleBean.setIdentify(deviceTempBean.mac);
        } else if (!TextUtils.isEmpty(deviceTempBean.imei)) {
            moduleBean.setIdentify(deviceTempBean.imei);
        } else if (!TextUtils.isEmpty(deviceTempBean.sn)) {
            moduleBean.setIdentify(deviceTempBean.sn);
        } else if (!TextUtils.isEmpty(deviceTempBean.identifier)) {
            moduleBean.setIdentify(deviceTempBean.identifier);
        }
        onModuleConfigListener.onModuleDiscover(moduleBean);
        return 0;
    }

    @Override
    public int onProductStartBind() {
        Logc.info("bind====: onProductStartBind");
        // Bind still works when start-config did not run on this instance.
        if (deviceTempBean == null) {
            deviceTempBean = (DeviceTempBean) moduleBean.getArgs();
        }
        // Cleared so that a factory destroyed earlier can bind again.
        isDestory.set(false);
        String identify = null;
        String params = null;
        try {
            // The payload holds one key named after the chosen identifier, for example "sn" when
            // mac and imei are empty. fillDeviceId then receives both the JSON object and the
            // value.
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(deviceTempBean.mac)) {
                identify = deviceTempBean.mac;
                jsonObject.put("mac", identify);
            } else if (!TextUtils.isEmpty(deviceTempBean.imei)) {
                identify = deviceTempBean.imei;
                jsonObject.put("imei", identify);
            } else if (!TextUtils.isEmpty(deviceTempBean.sn)) {
                identify = deviceTempBean.sn;
                jsonObject.put("sn", identify);
            } else if (!TextUtils.isEmpty(deviceTempBean.identifier)) {
                identify = deviceTempBean.identifier;
                jsonObject.put("identifier", identify);
            }
            fillDeviceId(jsonObject, identify);
            params = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            onModuleRegisterListener.onRegisterFailed(1, e);
        }
        // Resolves APIs lazily, only when none was injected.
        if (qrScanApi == null) {
            qrScanApi = ModuleRegistry.resolve(IQrScanApi.class);
        }
        if (permissionApi == null) {
            permissionApi = ModuleRegistry.resolve(IPermissionApi.class);
        }
        if (httpApi == null) {
            httpApi = ModuleRegistry.resolve(IHeTHttpApi.class);
        }
        // Passes the identity, the payload and the device's ifSaveIdentifier setting to the shared
        // bind call, then returns 0.
        bindForCLink(identify, params,deviceTempBean.ifSaveIdentifier);
        return 0;
    }

}
