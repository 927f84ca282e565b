/*
 * Lets subclasses plug into the module factory by implementing a small set of protected hooks,
 * while this class handles argument checks and shared setup. onModuleConfig resolves the QR-scan
 * and permission services from ModuleRegistry and takes the UDP socket and HTTP APIs from
 * moduleApi when it is an ApiHolder. It then stores the activity and listener, checks that the
 * argument is a ModuleBean, and passes control through startConfig to onModuleStartConfig.
 * onModuleConnect stores the register listener and forwards the bean to onModuleStartRegiter.
 * onDestroy and release both reach onModuleDestroy, and onStopConfig and stopConfig both reach
 * onModuleStopConfig.
 */
package com.calsalio.communitybase;

import android.app.Activity;

import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.ISocketUdpApi;
import com.calsalio.module.api.permission.IPermissionApi;
import com.calsalio.module.api.qr.IQrScanApi;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleConfigListener;
import com.calsalio.module.callback.OnModuleRegisterListener;
import com.calsalio.module.util.Logc;

public abstract class BaseClinkModule extends com.calsalio.module.base.AbstractModuleFactory<ModuleBean> {

    protected IQrScanApi qrScanApi;
    protected IPermissionApi permissionApi;
    protected OnModuleConfigListener onModuleConfigListener;
    protected OnModuleRegisterListener onModuleRegisterListener;
    protected Activity activity;
    protected ModuleBean moduleBean;
    protected ISocketUdpApi socketUdpApi;

    protected IHeTHttpApi httpApi;

    protected abstract int getClinkModuleId();

    protected abstract int onModuleStartConfig(Activity activity, ModuleBean moduleBean);

    protected abstract void onModuleDestroy();

    /***
     *        进行设备连接
     * @param moduleBean 调用连接方法后，需将ModuleBean传入
     */
    protected abstract int onModuleStartRegiter(ModuleBean moduleBean);

    protected abstract void onModuleStopConfig();

    @Override
    public int getModuleId() {
        return getClinkModuleId();
    }

    @Override
    public void onDestroy() {
        release();
    }

    @Override
    public int onModuleConfig(Activity activity, Object object, OnModuleConfigListener onModuleConfigListener) {
        qrScanApi = ModuleRegistry.resolve(IQrScanApi.class);
        permissionApi = ModuleRegistry.resolve(IPermissionApi.class);
        this.onModuleConfigListener = onModuleConfigListener;
        this.activity = activity;

        // moduleApi is inherited. When it is not an ApiHolder, socketUdpApi and httpApi keep their
        // earlier values, which are null on the first call.
        if (moduleApi != null && moduleApi instanceof ApiHolder) {
            ApiHolder apiHolder = (ApiHolder) moduleApi;
            socketUdpApi = apiHolder.getSocketUdpApi();
            httpApi = (IHeTHttpApi) apiHolder.getHttpApi();
            // A missing HTTP API is only logged and configuration goes on, so hooks that use
            // httpApi may see null.
            if(httpApi == null){
                Logc.error("httpApi is null");
            }
        }

        // A null argument and a non-ModuleBean argument both return 1 here, while onModuleConnect
        // returns 2 for the wrong type. On either early return the services, listener and activity
        // set above stay assigned.
        if (object == null) {
            return 1;
        } else {
            if (object instanceof ModuleBean) {
                moduleBean = (ModuleBean) object;
            } else {
                return 1;
            }
        }
        return startConfig(this.activity, moduleBean);
    }

    @Override
    public int onModuleConnect(Object object,OnModuleRegisterListener onModuleRegisterListener) {
        // The listener is replaced before the argument is checked, so it changes even when this
        // call returns 1 or 2.
        this.onModuleRegisterListener=onModuleRegisterListener;
        if (object!=null){
            if (object instanceof  ModuleBean){
                moduleBean=(ModuleBean)object;
                return onModuleStartRegiter(moduleBean);
            }else {
                return 2;
            }
        }else {
            return 1;
        }
    }
    @Override
    public void onStopConfig() {
        stopConfig();
    }

    @Override
    public int getInterval() {
        return 0;
    }

    @Override
    public void release() {
        onModuleDestroy();
    }

    @Override
    public int startConfig(Activity activity, ModuleBean moduleBean) {
        return onModuleStartConfig(activity, moduleBean);
    }

    @Override
    public void stopConfig() {
        onModuleStopConfig();
    }


}
