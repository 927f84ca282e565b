package com.calsalio.h5.sdk.service;

import android.content.Intent;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.communitybase.LocalBroadcastHelper;
import com.calsalio.h5.sdk.bean.DevPluginBean;
import com.calsalio.h5.sdk.bean.H5GetPlugBean;
import com.calsalio.h5.sdk.bean.H5PlugIntentBean;
import com.calsalio.h5.sdk.bean.H5UserBean;
import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.h5.sdk.down.bean.H5StatusBean;
import com.calsalio.h5.sdk.down.service.H5PlugDownloadHelper;
import com.calsalio.h5.sdk.down.service.H5PlugDownloadIntentService;
import com.calsalio.h5.sdk.manager.LoginStateManager;
import com.calsalio.log.Logc;

import rx.functions.Action1;

/**
 * H5BasePlugManager.startPlug 启动：取设备插件，按状态码广播 H5GetPlugBean
 * （1000 开始，1002 进度，1003 插件路径，1004 新版本，1005 失败，1006 结束）
 */
public class H5PlugIntentService extends H5PlugDownloadIntentService {

    public static final String PLUG_ACTION = "com.calsalio.h5.plug.receiver";
    public static final String EXTRA_STATUS = "H5_PLUG_SERVICE_MSG_STATUES_DATA";

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        H5PlugIntentBean bean = (H5PlugIntentBean) intent.getSerializableExtra("H5_PLUG_INTENT_BEAN");
        DeviceBean deviceBean = bean == null ? null : bean.getDeviceBean();
        if (deviceBean == null) {
            sendFailed(PLUG_ACTION, 300004, "device is null");
            return;
        }
        sendStatus(PLUG_ACTION, newStatus(1000));
        new H5PlugDownloadHelper(this).startDevicePlug(deviceBean, new Action1<H5StatusBean>() {
            @Override
            public void call(H5StatusBean statusBean) {
                dispatch(PLUG_ACTION, statusBean);
            }
        });
    }

    @Override
    public H5UserBean getUserBean() {
        return LoginStateManager.getInstance().getUserBean();
    }

    /**
     * 下载事件转为插件状态广播
     */
    protected void dispatch(String action, H5StatusBean statusBean) {
        if (statusBean == null) {
            return;
        }
        Logc.i("H5PlugIntentService", statusBean.toString());
        Object data = statusBean.getData();
        switch (statusBean.getSubEvent()) {
            case 200001:
                if (data instanceof H5DownBean) {
                    H5GetPlugBean pathBean = newStatus(1003);
                    pathBean.setH5PlugPath(((H5DownBean) data).getDevicePageMessBean().getH5LocalPathUrl());
                    sendStatus(action, pathBean);
                } else {
                    sendFailed(action, 300004, "local url parse failed..");
                }
                break;
            case 200002:
                sendFailed(action, data instanceof Integer ? (Integer) data : -1, statusBean.getMessage());
                break;
            case 200004:
                H5GetPlugBean progressBean = newStatus(1002);
                if (data instanceof Number) {
                    progressBean.setProgess(((Number) data).intValue());
                }
                sendStatus(action, progressBean);
                break;
            case 200005:
                if (data instanceof DevPluginBean) {
                    H5GetPlugBean versionBean = newStatus(1004);
                    versionBean.setJsDeviceVersionBean(((DevPluginBean) data).getJsDeviceVersionBean());
                    sendStatus(action, versionBean);
                }
                break;
            case 200003:
            case 200006:
                sendStatus(action, newStatus(1006));
                break;
            default:
                break;
        }
    }

    protected H5GetPlugBean newStatus(int status) {
        H5GetPlugBean bean = new H5GetPlugBean();
        bean.setStatus(status);
        return bean;
    }

    protected void sendFailed(String action, int errId, String errMsg) {
        H5GetPlugBean bean = newStatus(1005);
        bean.setErrId(errId);
        bean.setErrMsg(errMsg);
        sendStatus(action, bean);
    }

    protected void sendStatus(String action, H5GetPlugBean bean) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_STATUS, bean);
        LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}
