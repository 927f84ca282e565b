/*
 * Supplies the GSM module type plus the bind and config steps for its products. Both steps read a
 * DeviceTempBean from moduleBean's args and pick the first non-empty of mac, imei, sn and
 * identifier. onProductStartConfig stores that value on moduleBean and reports the bean as
 * discovered at once. onProductStartBind wraps the value in a one-key JSON object, resolves any
 * missing QR, permission and HTTP APIs from ModuleRegistry, and hands the value, the JSON and the
 * bean's ifSaveIdentifier flag to bindForCLink.
 */
package com.meltezo.common.gsm.factory;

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

public abstract class BaseClinkGSMProductFactory extends BaseClinkProductFactory {
    private DeviceTempBean deviceTempBean;

    @Override
    public ModuleType getModuleType() {
        return ModuleType.GSM;
    }

    @Override
    public int onProductStartBind() {
        Logc.debug("bind====: onProductStartBind");
        // The bean is cached here, so a bind reuses the one already held, while
        // onProductStartConfig re-reads it from moduleBean every time.
        if (deviceTempBean == null) {
            deviceTempBean = (DeviceTempBean) moduleBean.getArgs();
        }
        isDestory.set(false);
        String identify = null;
        String jspn = null;
        try {
            JSONObject json  = new JSONObject();
            // 依次取 mac、imei、sn、identifier 中第一个非空值作为设备标识
            if (!TextUtils.isEmpty(deviceTempBean.mac)) {
                identify = deviceTempBean.mac;
                json.put("mac",identify);
            } else if (!TextUtils.isEmpty(deviceTempBean.imei)) {
                identify = deviceTempBean.imei;
                json.put("imei",identify);
            } else if (!TextUtils.isEmpty(deviceTempBean.sn)) {
                identify = deviceTempBean.sn;
                json.put("sn",identify);
            } else if (!TextUtils.isEmpty(deviceTempBean.identifier)) {
                identify = deviceTempBean.identifier;
                json.put("identifier",identify);
            }
            // The JSON key records which field won. For example, a bean with empty mac and imei
            // "123" gives identify "123" and {"imei":"123"}. If all four are empty, identify stays
            // null and fillDeviceId receives an empty object.
            fillDeviceId(json,identify);
             jspn = json.toString();
         } catch (JSONException e) {
            e.printStackTrace();
            // After a JSON error the failure listener gets code 1, and the method still goes on to
            // bindForCLink with jspn null.
            onModuleRegisterListener.onRegisterFailed(1,e);
        }
        // Each API is resolved only while its inherited field is null, so a repeated bind reuses
        // what was found before.
        if (qrScanApi == null) {
            qrScanApi = ModuleRegistry.resolve(IQrScanApi.class);
        }
        if (permissionApi == null) {
            permissionApi = ModuleRegistry.resolve(IPermissionApi.class);
        }
        if (httpApi == null) {
            httpApi = ModuleRegistry.resolve(IHeTHttpApi.class);
        }
        bindForCLink(identify,jspn, deviceTempBean.ifSaveIdentifier);
        // Returns 0 on every path; the JSON failure above is reported only through
        // onRegisterFailed.
        return 0;
    }

    @Override
    public int onProductStartConfig() {
        // The same priority as in bind is applied here. If all four fields are empty, the identify
        // on moduleBean is left as it was.
        deviceTempBean = (DeviceTempBean) moduleBean.getArgs();
        if (!TextUtils.isEmpty(deviceTempBean.mac)) {
            moduleBean.setIdentify(deviceTempBean.mac);
        }else if (!TextUtils.isEmpty(deviceTempBean.imei)) {
            moduleBean.setIdentify(deviceTempBean.imei);
        } else if (!TextUtils.isEmpty(deviceTempBean.sn)) {
            moduleBean.setIdentify(deviceTempBean.sn);
        }else if (!TextUtils.isEmpty(deviceTempBean.identifier)) {
            moduleBean.setIdentify(deviceTempBean.identifier);
        }
        onModuleConfigListener.onModuleDiscover(moduleBean);
        return 0;
    }
}
