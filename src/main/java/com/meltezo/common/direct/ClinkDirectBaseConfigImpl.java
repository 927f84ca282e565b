/*
 * Connects a directly connected device to the platform, either by handing the work to a product
 * factory from ProductData or by doing the steps itself. Without a factory, start-config picks the
 * device identity and reports discovery straight away. Start-register then resolves any missing
 * APIs, sends a bind request over HTTP and, once that succeeds, polls the bind status every 500
 * ms, up to GET_BIND_STATE_COUNT times in all. Results go back through onModuleRegisterListener.
 * The destroy flag and the main-thread handler together stop polls that are still queued.
 */
package com.meltezo.common.direct;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.base.ProductData;
import com.meltezo.common.direct.interceptor.DirectBaseInterceptor;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.communitybase.ApiHolder;
import com.calsalio.communitybase.BaseClinkModule;
import com.calsalio.communitybase.ModuleRegistry;
import com.calsalio.log.Logc;
import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.api.permission.IPermissionApi;
import com.calsalio.module.api.qr.IQrScanApi;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ClinkDirectBaseConfigImpl extends BaseClinkModule {
    private static final String TAG = "ClinkDirectBaseConfigImpl";

    /**
     * Device arguments read from the module bean. Start-config sets this on the path without a
     * factory, and registration reads the arguments again only when it is still null.
     */
    private DeviceTempBean deviceTempBean;
    /**
     * Cap on status polls. With count reset to 0, each failed or empty poll raises it and polls
     * again while it is below 10, so at most 10 polls are made, 500 ms apart.
     */
    private static final int GET_BIND_STATE_COUNT = 10;
    /**
     * This counter is static, so every instance shares it; the bind success callback resets it to
     * 0 before polling starts.
     */
    private static int count;
    private BaseClinkProductFactory factory;
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by onModuleDestroy and cleared at the start of every bind, so a module can poll again
     * after a new bind.
     */
    protected AtomicBoolean isDestory = new AtomicBoolean(false);

    public ClinkDirectBaseConfigImpl() {
        // Registers the interceptor type with the module registry as soon as the module is
        // constructed.
        ModuleRegistry.registerByInterface(DirectBaseInterceptor.class);
    }

    @Override
    protected int getClinkModuleId() {
        return 156;
    }

    @Override
    protected void onModuleDestroy() {
        // The flag is set before the handler is emptied; a null token removes every pending
        // callback, so no queued retry runs after destruction.
        isDestory.set(true);
        handler.removeCallbacksAndMessages(null);
        // Reads the factory from ProductData instead of the field, so the current factory is
        // destroyed even if this instance never cached it.
        factory=ProductData.getInstance().getFactory();
        if (factory != null) {
            factory.onDestroy();
        }
        factory=null;
    }

    @Override
    protected int onModuleStartConfig(Activity activity, ModuleBean moduleBean) {
        Logc.debug(TAG, "onProductStartConfig");
        // Returns 1 when the bean is missing or either API was not injected. The factory path
        // returns the factory's own code, and the fallback returns 0.
        if (moduleBean == null) {
            return 1;
        }
        if (permissionApi == null || qrScanApi == null) {
            return 1;
        }
        factory = ProductData.getInstance().getFactory();
        if (factory != null) {
            factory.setModuleApi(moduleApi);
            return factory.onModuleConfig(activity, moduleBean, onModuleConfigListener);
        } else {
            // Identity priority is mac, then imei, then sn, then identifier, and the first
            // non-empty one wins. For example, an empty mac with imei "X" gives identify "X".
            // Discovery is reported synchronously.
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
        }
        return 0;
    }

    @Override
    protected int onModuleStartRegiter(ModuleBean moduleBean) {
        Logc.debug(TAG, "onProductStartBind");
        factory = ProductData.getInstance().getFactory();
        if (factory != null) {
            return factory.onModuleConnect(moduleBean, onModuleRegisterListener);
        } else {
            // Uses the arguments kept from start-config, or reads them now if config ran on
            // another path.
            if (deviceTempBean == null) {
                deviceTempBean = (DeviceTempBean) moduleBean.getArgs();
            }
            if (qrScanApi == null) {
                qrScanApi = ModuleRegistry.resolve(IQrScanApi.class);
            }
            if (permissionApi == null) {
                permissionApi = ModuleRegistry.resolve(IPermissionApi.class);
            }
            // Takes the UDP socket and HTTP APIs from the ApiHolder when the module API is one.
            // httpApi may still be null afterwards, and bind resolves it again.
            if(this.moduleApi != null && this.moduleApi instanceof ApiHolder){
                ApiHolder apiHolder = (ApiHolder) this.moduleApi;
                socketUdpApi=apiHolder.getSocketUdpApi();
                httpApi=(IHeTHttpApi)apiHolder.getHttpApi();
                if(httpApi == null){
                    Logc.warn("httpApi is null");
                }
            }
            // Returns bind's 0 once the request has been issued, and 1 only when there are no
            // device arguments.
            if(deviceTempBean != null){
                return bind();
            }
        }
        return 1;
    }

    @Override
    protected void onModuleStopConfig() {
        // Stopping is only passed on to a product factory; without one this does nothing.
        factory = ProductData.getInstance().getFactory();
        if (factory != null) {
            factory.onStopConfig();
        }
    }

    /**
     * 向平台绑定
     */
    private int bind() {
        Logc.info("bind====: onProductStartBind");

        isDestory.set(false);
        String identify = null;
        String params = null;
        try {

            // Same priority as start-config. The chosen value is also written as wifiId and
            // deviceId, so a set mac appears under "mac", "wifiId" and "deviceId".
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
            jsonObject.put("wifiId", identify);// 添加默认wifiId
            jsonObject.put("deviceId",identify);
            params = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON build error is reported as registration failure code 1.
            onModuleRegisterListener.onRegisterFailed(1, e);
        }
        if (httpApi == null) {
            httpApi = ModuleRegistry.resolve(IHeTHttpApi.class);
        }
        final String finalIdentifier = identify;
        // The product id is sent as a string; the callback arrives asynchronously.
        httpApi.bindForCLink(String.valueOf(moduleBean.getProductId()), identify, params, new IHttpCallback<BindSucessBean>() {
            @Override
            public void onFailed(int i, Throwable throwable) {
                 // On failure the state message is sent first and the failure second, each only if
                 // a listener is set.
                 if (onModuleRegisterListener != null) {
                    onModuleRegisterListener.onRegiterState(i, throwable.getMessage());
                }
                if (onModuleRegisterListener != null) {
                    onModuleRegisterListener.onRegisterFailed(i, throwable);
                }
             }

            @Override
            public void onResponse(final BindSucessBean result) {
               // A null body counts as failure code 1. Otherwise the shared counter is reset and
               // status polling begins with the device id from the bind result.
               if (result == null) {
                    Logc.error("bind====: bind failed : BindSucessBean is null");
                    Logc.logThrowable(new Throwable("BindSucessBean is null"));
                    onModuleRegisterListener.onRegisterFailed(1, new Exception("BindSucessBean is null"));
                } else {
                    count = 0;
                   Logc.info("bind====: bind success");
                    getBindState(result, finalIdentifier);
                }
            }

            @Override
            public void onComplete() {

            }
        });
        return 0;
    }

    /**
     * 获取绑定状态
     */
    private void getBindState(final BindSucessBean result, final String finalIdentifier) {
        // Queries bind status by device id; a non-null DeviceBean finishes with onRegisterSucess.
        httpApi.getBindState(result.getDeviceId(), new IHttpCallback<DeviceBean>() {
            @Override
            public void onFailed(final int code,final Throwable e) {
                 //推迟重新获取绑定状态
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                         count++;
                        if (count < GET_BIND_STATE_COUNT) {
                            getBindState(result, finalIdentifier);
                        } else {
                            Logc.error("bind====: getBindState failed : " + e.getMessage());
                            onModuleRegisterListener.onRegiterState(code, e.getMessage());
                            onModuleRegisterListener.onRegisterFailed(code, e);
                            Logc.logThrowable(e);
                        }
                    }
                }, 500);
            }

            @Override
            public void onResponse(final DeviceBean bean) {
                // An empty response uses the same retry budget, but it neither schedules nor runs
                // a retry once destroyed. The final failure uses code 1.
                if (bean == null) {
                    //推迟重新获取绑定状态
                    Logc.warn(TAG, "onResponse: getBindState return null");
                    if (isDestory.get()) {
                        return;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestory.get()) {
                                return;
                            }
                            count++;
                            if (count < GET_BIND_STATE_COUNT) {
                                getBindState(result, finalIdentifier);
                            } else {
                                Logc.error("bind====: getBindState failed : DeviceBean is null");
                                Logc.logThrowable(new Throwable("DeviceBean is null"));
                                onModuleRegisterListener.onRegisterFailed(1, new Exception("getBindState is null"));
                            }
                        }
                    }, 500);
                } else {
                    onModuleRegisterListener.onRegisterSucess(bean);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
