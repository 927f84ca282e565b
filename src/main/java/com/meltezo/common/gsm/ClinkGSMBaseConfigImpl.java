/*
 * Configuration and registration module for id 156; its constructor registers GSMBaseInterceptor
 * with ModuleRegistry. When ProductData holds a product factory, config, connect, stop and destroy
 * are handed to it. Otherwise onModuleStartConfig reads the DeviceTempBean from the module bean's
 * args, sets the identify value and reports discovery. onModuleStartRegiter then calls bind, which
 * sends the identifier through bindForCLink and polls getBindState every 500 ms. The main-thread
 * handler and the isDestory flag are shared by bind and the polling, so onModuleDestroy can stop
 * pending retries.
 */
package com.meltezo.common.gsm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.base.ProductData;
import com.meltezo.common.gsm.interceptor.GSMBaseInterceptor;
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

public class ClinkGSMBaseConfigImpl extends BaseClinkModule {
    private static final String TAG = "ClinkDirectBaseConfigImpl";
    /**
     * Package-private; filled by onModuleStartConfig, or by onModuleStartRegiter if config did not
     * run first.
     */
    DeviceTempBean deviceTempBean;
    private BaseClinkProductFactory factory;
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set on destroy and cleared at the start of each bind; only the null-response retry path
     * checks it.
     */
    protected AtomicBoolean isDestory = new AtomicBoolean(false);

    public ClinkGSMBaseConfigImpl() {
        ModuleRegistry.registerByInterface(GSMBaseInterceptor.class);
    }

    @Override
    protected void onModuleDestroy() {
        isDestory.set(true);
        // Passing null removes every pending poll runnable posted to this handler.
        handler.removeCallbacksAndMessages(null);
        factory = ProductData.getInstance().getFactory();
        if (factory != null)
            factory.onDestroy();
        factory = null;
    }

    @Override
    protected int getClinkModuleId() {
        return 156;
    }

    @Override
    protected int onModuleStartConfig(Activity context, ModuleBean bean) {
        Logc.debug(TAG, "onProductStartConfig");
        // Returns 1 as failure when the bean or either API is missing; the other paths below
        // return 0 or the factory's result.
        if (bean == null || permissionApi == null || qrScanApi == null)
            return 1;
        factory = ProductData.getInstance().getFactory();
        if (factory != null) {
            factory.setModuleApi(moduleApi);
            return factory.onModuleConfig(context, bean, onModuleConfigListener);
        } else {
            deviceTempBean = (DeviceTempBean) bean.getArgs();
            // The identify priority here is mac, then imei, then sn, then identifier; bind uses sn
            // first. If all are empty, identify is left unchanged.
            if (!TextUtils.isEmpty(deviceTempBean.mac))
                bean.setIdentify(deviceTempBean.mac);
            else if (!TextUtils.isEmpty(deviceTempBean.imei))
                bean.setIdentify(deviceTempBean.imei);
            else if (!TextUtils.isEmpty(deviceTempBean.sn))
                bean.setIdentify(deviceTempBean.sn);
            else if (!TextUtils.isEmpty(deviceTempBean.identifier))
                bean.setIdentify(deviceTempBean.identifier);
            onModuleConfigListener.onModuleDiscover(bean);
        }
        return 0;
    }

    @Override
    protected int onModuleStartRegiter(ModuleBean bean) {
        Logc.debug(TAG, "onProductStartBind");
        factory = ProductData.getInstance().getFactory();
        // Reuses the bean from the config step and falls back to the module bean's args.
        if (deviceTempBean == null)
            deviceTempBean = (DeviceTempBean) bean.getArgs();
        // Resolves the APIs lazily in case the config step returned early without them.
        if (qrScanApi == null)
            qrScanApi = ModuleRegistry.resolve(IQrScanApi.class);
        if (permissionApi == null)
            permissionApi = ModuleRegistry.resolve(IPermissionApi.class);
        // The instanceof test also excludes null; the UDP and HTTP APIs are taken from the holder.
        if (moduleApi != null && moduleApi instanceof ApiHolder) {
            socketUdpApi = ((ApiHolder) moduleApi).getSocketUdpApi();
            httpApi = (IHeTHttpApi) ((ApiHolder) moduleApi).getHttpApi();
            if (httpApi == null)
                Logc.errorMessage("httpApi is null");
        }
        // Returns the factory's result, bind's 0, or 1 when there is neither a factory nor a
        // device bean.
        if (factory != null)
            return factory.onModuleConnect(bean, onModuleRegisterListener);
        else if (deviceTempBean != null)
            return bind();
        else
            return 1;
    }

    @Override
    protected void onModuleStopConfig() {
        factory = ProductData.getInstance().getFactory();
        if (factory != null)
            factory.onStopConfig();
    }

    /**
     * 按sn、mac、imei的优先级取设备标识并发起绑定
     */
    private int bind() {
        Logc.progressMessage("bind====: onProductStartBind");
        // Cleared so that retries for this bind are not suppressed by an earlier destroy.
        isDestory.set(false);
        String identifier = null;
        String params = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Example: with sn "SN0001" and a mac set, params becomes
            // {"sn":"SN0001","wifiId":"SN0001","deviceId":"SN0001"}, and identifier is "SN0001".
            // With only identifier set, no sn, mac or imei key is written.
            if (!TextUtils.isEmpty(deviceTempBean.sn))
                jsonObject.put("sn", identifier = deviceTempBean.sn);
            else if (!TextUtils.isEmpty(deviceTempBean.mac))
                jsonObject.put("mac", identifier = deviceTempBean.mac);
            else if (!TextUtils.isEmpty(deviceTempBean.imei))
                jsonObject.put("imei", identifier = deviceTempBean.imei);
            else if (!TextUtils.isEmpty(deviceTempBean.identifier))
                identifier = deviceTempBean.identifier;
            // The same identifier fills sn/mac/imei, wifiId and deviceId. If all of them are empty
            // it stays null.
            jsonObject.put("wifiId", identifier);
            jsonObject.put("deviceId", identifier);
            params = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            onModuleRegisterListener.onRegisterFailed(1, e);
        }
        // Resolves the HTTP API from the registry when the ApiHolder did not supply one.
        if (httpApi == null)
            httpApi = ModuleRegistry.resolve(IHeTHttpApi.class);
        // Final copy so that the anonymous callback can pass it on to getBindState.
        final String finalIdentifier = identifier;
        ModuleBean moduleBean = this.moduleBean;
        // The product id goes as a string; identifier may be null when every field was empty.
        httpApi.bindForCLink(String.valueOf(moduleBean.getProductId()),
                identifier, params,
                new IHttpCallback<BindSucessBean>() {
                    @Override
                    public void onFailed(int code, Throwable throwable) {
                        // Reports the state first and then the failure; both guard against a
                        // missing listener.
                        if (onModuleRegisterListener != null)
                            onModuleRegisterListener.onRegiterState(code, throwable.getMessage());
                        if (onModuleRegisterListener != null)
                            onModuleRegisterListener.onRegisterFailed(code, throwable);
                    }

                    @Override
                    public void onResponse(BindSucessBean result) {
                        if (result == null) {
                            Logc.failureMessage("bind====: bind failed : BindSucessBean is null");
                            Logc.recordThrowable(new Throwable("BindSucessBean is null"));
                            onModuleRegisterListener.onRegisterFailed(1, new Exception("BindSucessBean is null"));
                            return;
                        }
                        //成功重置
                        count = 0;
                        Logc.progressMessage("bind====: bind success");
                        // Starts polling with the device id from the bind response. count was
                        // reset just above so this bind gets the full retry budget.
                        getBindState(result, finalIdentifier);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return 0;
    }

    /**
     * Example with 10: the first request plus retries while ++count stays below 10 gives 10
     * requests, with 500 ms before each retry and before the final failure report.
     */
    private static final int GET_BIND_STATE_COUNT = 10;
    /**
     * Static, so it is shared by all instances and by both retry paths of a poll.
     */
    private static int count = 0;

    private void getBindState(final BindSucessBean bindSucessBean, final String identifier) {
        httpApi.getBindState(bindSucessBean.getDeviceId(),
                new IHttpCallback<DeviceBean>() {
                    @Override
                    public void onFailed(final int code, final Throwable throwable) {
                        // This retry does not check isDestory; onModuleDestroy drops it through
                        // removeCallbacksAndMessages while it is still pending.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Shares count with the null-response path, so any mix of the two
                                // still stops at GET_BIND_STATE_COUNT.
                                if (++count < GET_BIND_STATE_COUNT) {
                                    getBindState(bindSucessBean, identifier);
                                } else {
                                    Logc.failureMessage("bind====: getBindState failed : " + throwable.getMessage());
                                    onModuleRegisterListener.onRegiterState(code, throwable.getMessage());
                                    onModuleRegisterListener.onRegisterFailed(code, throwable);
                                    Logc.recordThrowable(throwable);
                                }

                            }
                        }, 500);
                    }

                    @Override
                    public void onResponse(final DeviceBean deviceBean) {
                        if (deviceBean == null) {
                            Logc.error(TAG, "onResponse: getBindState return null");
                            // Checked here and again inside the runnable, because destroy may
                            // happen during the 500 ms delay.
                            if (isDestory.get() ) {
                                return;
                            }

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isDestory.get() ) {
                                        return;
                                    }
                                    if (++count < GET_BIND_STATE_COUNT) {
                                        getBindState(bindSucessBean, identifier);
                                    } else {
                                        Logc.failureMessage("bind====: getBindState failed : DeviceBean is null");
                                        Logc.recordThrowable(new Throwable("DeviceBean is null"));
                                        // A null result from every attempt is reported as code 1.
                                        onModuleRegisterListener.onRegisterFailed(1, new Exception("getBindState is null"));
                                    }
                                }
                            }, 500);
                        }else
                            onModuleRegisterListener.onRegisterSucess(deviceBean);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
